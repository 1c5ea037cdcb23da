package com.zalberio.midev.data;

/**
 * The plain connection: a name (null for an unnamed one) and the definition its data source is opened from.
 */
public final class Connection implements IConnection {
    private final String m_name;
    private final IDataSourceDefinition m_definition;

    public Connection(String name, IDataSourceDefinition definition) {
        m_name = name;
        m_definition = definition;
    }

    @Override
    public String getName() {
        return m_name;
    }

    @Override
    public IDataSourceDefinition getDataSourceDefinition() {
        return m_definition;
    }

    @Override
    public boolean isModified() {
        return false;
    }

    @Override
    public IDataSource getDataSource() {
        return m_definition.getDataProvider().openDataSource(m_definition);
    }
}
