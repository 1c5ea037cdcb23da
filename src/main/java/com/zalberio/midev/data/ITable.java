package com.zalberio.midev.data;

public interface ITable {
    ITableDefinition getDefinition();

    IDataSource getDataSource();

    /** The table this one is built on; a plain table is its own base. */
    ITable getBaseTable();
}
