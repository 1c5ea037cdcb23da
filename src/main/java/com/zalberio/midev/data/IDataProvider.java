/*
 * Turns a data source definition into an open data source.
 */
package com.zalberio.midev.data;

public interface IDataProvider {
    IDataSource openDataSource(IDataSourceDefinition definition);
}
