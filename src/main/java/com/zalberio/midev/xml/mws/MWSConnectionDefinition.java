package com.zalberio.midev.xml.mws;

import com.zalberio.midev.data.IDataSourceDefinition;

/**
 * A connection as read from a workspace: either a name and the data source definition it connects to, or a
 * name and the repository path of a connection resource (then the definition is null).
 */
public final class MWSConnectionDefinition {
    private final String m_name;
    private final IDataSourceDefinition m_dataSourceDefinition;
    private final String m_path;

    public MWSConnectionDefinition(IDataSourceDefinition dataSourceDefinition, String name) {
        m_dataSourceDefinition = dataSourceDefinition;
        m_name = name;
        m_path = null;
    }

    public MWSConnectionDefinition(String name, String path) {
        m_name = name;
        m_path = path;
        m_dataSourceDefinition = null;
    }

    public String getName() {
        return m_name;
    }

    public String getPath() {
        return m_path;
    }

    public IDataSourceDefinition getDataSourceDefinition() {
        return m_dataSourceDefinition;
    }
}
