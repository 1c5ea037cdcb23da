package com.zalberio.midev.xml.mws;

import com.zalberio.midev.data.IConnection;
import com.zalberio.midev.data.IDataSource;
import com.zalberio.midev.data.IDataSourceDefinition;

/**
 * The connection of a workspace data source definition: it hands every call on to the connection the definition
 * was built with, which {@link #getInnerConnection()} gives back.
 */
public final class Connection implements IConnection {
    private final IConnection m_inner;

    public Connection(IConnection inner) {
        m_inner = inner;
    }

    public IConnection getInnerConnection() {
        return m_inner;
    }

    @Override
    public String getName() {
        return m_inner.getName();
    }

    @Override
    public IDataSourceDefinition getDataSourceDefinition() {
        return m_inner.getDataSourceDefinition();
    }

    @Override
    public boolean isModified() {
        return m_inner.isModified();
    }

    @Override
    public IDataSource getDataSource() {
        return m_inner.getDataSource();
    }
}
