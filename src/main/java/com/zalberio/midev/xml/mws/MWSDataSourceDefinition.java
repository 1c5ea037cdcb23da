package com.zalberio.midev.xml.mws;

import com.zalberio.midev.data.ITableDefinition;

/** A data source definition as read from a workspace, before a handler loads it. */
public final class MWSDataSourceDefinition {
    private String m_id;
    private boolean m_volatile;
    private boolean m_readOnly;
    private String m_connectionMember;
    private String m_dataSourceName;
    private ITableDefinition m_tableDefinition;
    private String m_resourceId;

    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        m_id = id;
    }

    public boolean isVolatile() {
        return m_volatile;
    }

    public void setVolatile(boolean isVolatile) {
        m_volatile = isVolatile;
    }

    public boolean isReadOnly() {
        return m_readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        m_readOnly = readOnly;
    }

    /** The name of the connection the definition uses, null where it names none. */
    public String getConnectionMember() {
        return m_connectionMember;
    }

    public void setConnectionMember(String connectionMember) {
        m_connectionMember = connectionMember;
    }

    public String getDataSourceName() {
        return m_dataSourceName;
    }

    public void setDataSourceName(String dataSourceName) {
        m_dataSourceName = dataSourceName;
    }

    public ITableDefinition getTableDefinition() {
        return m_tableDefinition;
    }

    public void setTableDefinition(ITableDefinition tableDefinition) {
        m_tableDefinition = tableDefinition;
    }

    /** The repository path of a named data source reference, null for any other definition. */
    public String getResourceId() {
        return m_resourceId;
    }

    public void setResourceId(String resourceId) {
        m_resourceId = resourceId;
    }
}
