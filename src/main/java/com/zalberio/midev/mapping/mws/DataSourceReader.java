package com.zalberio.midev.mapping.mws;

import com.zalberio.midev.data.Connection;
import com.zalberio.midev.data.IConnection;
import com.zalberio.midev.data.ITable;
import com.zalberio.midev.data.ITableDefinition;
import com.zalberio.midev.dp.viewdatasource.ViewTableDefinition;
import com.zalberio.midev.repository.Session;
import com.zalberio.midev.tabledepot.TableDepot;
import com.zalberio.midev.xml.mws.DataSourceDefinition;
import com.zalberio.midev.xml.mws.DataSourceDefinitionEx;
import com.zalberio.midev.xml.mws.MWSDataSourceDefinition;
import com.zalberio.midev.xml.mws.MWSDataSourceReaderRegistry;
import com.zalberio.midev.xml.read.IXmlReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Reads one data source definition at a time against a map of connections that have been read
 * already (the XDP pass of MapReader.parseDataSourceDefinitionSet).
 */
public final class DataSourceReader {
    private final File m_workingDir;
    private final Map<String, IConnection> m_connectionSet;

    public DataSourceReader(File workingDir, Map<String, IConnection> connectionSet) {
        m_workingDir = workingDir;
        m_connectionSet = connectionSet;
    }

    /** Reads the definition at the reader and loads it, relative files resolved against the working folder. */
    public DataSourceDefinitionEx parseDataSourceDefinition(IXmlReader r, TableDepot tableDepot) {
        MWSDataSourceDefinition definition = MWSDataSourceReaderRegistry.readDataSourceDefinition(r, new ArrayList<>());
        String parentDir = m_workingDir == null ? null : m_workingDir.getAbsolutePath();
        DataSourceDefinition dsd = MWSDataSourceReaderRegistry.loadDataFromDefinitions(definition, m_connectionSet,
                tableDepot, parentDir);
        return new DataSourceDefinitionEx(dsd, null);
    }

    /**
     * Reads a NamedDataSourceDefinitionRef and fetches its table through the session, named as
     * MWSReader.buildDataSourceDefinitionSet names a resource's table.
     */
    public DataSourceDefinitionEx parseDataSourceDefinition(IXmlReader r, Session session, TableDepot tableDepot) {
        MWSDataSourceDefinition definition = MWSDataSourceReaderRegistry.readDataSourceDefinition(r, new ArrayList<>());
        ITable table = (ITable) session.getResource(definition.getResourceId(), tableDepot);
        ITable baseTable = table.getBaseTable();
        ITableDefinition tableDefinition = baseTable.getDefinition();
        String name = tableDefinition instanceof ViewTableDefinition ? definition.getResourceId() : tableDefinition.getName();
        IConnection connection = new Connection(name, baseTable.getDataSource().getDefinition());
        return new DataSourceDefinitionEx(name, table, connection, definition.getId());
    }
}
