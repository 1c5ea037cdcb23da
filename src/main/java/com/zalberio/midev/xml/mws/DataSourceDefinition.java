package com.zalberio.midev.xml.mws;

import com.zalberio.midev.data.IConnection;
import com.zalberio.midev.data.ITableDefinition;

/** A workspace data source: its name and id, its table definition and the connection it is opened through. */
public class DataSourceDefinition {
    private final String m_name;
    private final ITableDefinition m_tableDefinition;
    private final Connection m_connection;
    private final String m_id;

    /**
     * @param connection wrapped in a {@link Connection} unless it is one already
     */
    public DataSourceDefinition(String name, ITableDefinition tableDefinition, IConnection connection, String id) {
        m_name = name;
        m_tableDefinition = tableDefinition;
        m_connection = connection == null || connection instanceof Connection ? (Connection) connection
                : new Connection(connection);
        m_id = id;
    }

    public String getName() {
        return m_name;
    }

    public ITableDefinition getTableDefinition() {
        return m_tableDefinition;
    }

    public Connection getConnection() {
        return m_connection;
    }

    public IConnection getInnerConnection() {
        return m_connection == null ? null : m_connection.getInnerConnection();
    }

    public String getID() {
        return m_id;
    }
}
