/*
 * An open data source that opens tables from their definitions.
 */
package com.zalberio.midev.data;

public interface IDataSource {
    IDataSourceDefinition getDefinition();

    ITable openTable(ITableDefinition definition);
}
