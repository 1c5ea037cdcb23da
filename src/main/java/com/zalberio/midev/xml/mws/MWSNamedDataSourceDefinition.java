package com.zalberio.midev.xml.mws;

import java.util.List;

/** The connections and data source definitions of a workspace or named data source, as read. */
public final class MWSNamedDataSourceDefinition {
    private List<MWSConnectionDefinition> m_connections;
    private List<MWSDataSourceDefinition> m_dataSources;
    private String m_dataSourceRefId;

    public List<MWSConnectionDefinition> getConnectionDefinitions() {
        return m_connections;
    }

    public void setConnections(List<MWSConnectionDefinition> connections) {
        m_connections = connections;
    }

    public List<MWSDataSourceDefinition> getDataSourceDefinitions() {
        return m_dataSources;
    }

    public void setDataSources(List<MWSDataSourceDefinition> dataSources) {
        m_dataSources = dataSources;
    }

    /** The id of the definition a named data source stands for, null where not given. */
    public String getDataSourceRefId() {
        return m_dataSourceRefId;
    }

    public void setDataSourceRefId(String dataSourceRefId) {
        m_dataSourceRefId = dataSourceRefId;
    }
}
