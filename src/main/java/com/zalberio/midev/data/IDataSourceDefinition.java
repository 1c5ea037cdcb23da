/*
 * Settings of a data source, naming the provider that opens them.
 */
package com.zalberio.midev.data;

public interface IDataSourceDefinition {
    IDataProvider getDataProvider();
}
