package com.zalberio.midev.data;

/**
 * A named connection to a data provider, described by its data source definition.
 */
public interface IConnection {
    String getName();

    IDataSourceDefinition getDataSourceDefinition();

    boolean isModified();

    IDataSource getDataSource();
}
