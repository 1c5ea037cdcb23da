package com.zalberio.midev.data;

/**
 * A data source opened from its definition. Opening a table reads nothing: the table is a handle on its
 * definition and this data source.
 */
public class DataSource implements IDataSource {
    private final IDataSourceDefinition m_definition;

    public DataSource(IDataSourceDefinition definition) {
        m_definition = definition;
    }

    @Override
    public IDataSourceDefinition getDefinition() {
        return m_definition;
    }

    @Override
    public ITable openTable(ITableDefinition definition) {
        return new Table(definition, this);
    }
}
