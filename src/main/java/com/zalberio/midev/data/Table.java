/*
 * A plain table pairs a definition with the data source that opened it. Since it is built on no
 * other table, it reports itself as its base.
 */
package com.zalberio.midev.data;

public final class Table implements ITable {
    private final ITableDefinition m_definition;
    private final IDataSource m_dataSource;

    public Table(ITableDefinition definition, IDataSource dataSource) {
        m_definition = definition;
        m_dataSource = dataSource;
    }

    @Override
    public ITableDefinition getDefinition() {
        return m_definition;
    }

    @Override
    public IDataSource getDataSource() {
        return m_dataSource;
    }

    @Override
    public ITable getBaseTable() {
        return this;
    }
}
