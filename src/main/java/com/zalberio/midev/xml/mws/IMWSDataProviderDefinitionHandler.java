package com.zalberio.midev.xml.mws;

import com.zalberio.midev.data.IConnection;
import com.zalberio.midev.tabledepot.TableDepot;
import com.zalberio.midev.xml.read.IXmlReader;
import com.zalberio.midev.xml.write.IXmlWriter;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Reads, loads and writes the workspace elements of one kind of data provider. Each method declines what is
 * not its kind by returning null or false, without moving the reader or writing anything.
 */
public interface IMWSDataProviderDefinitionHandler {
    boolean writeConnection(IXmlWriter w, Connection connection);

    boolean writeDataSourceDefinition(IXmlWriter w, DataSourceDefinition dataSourceDefinition, File workingDir);

    MWSDataSourceDefinition readDataSourceDefinition(IXmlReader xmlReader,
                                                     List<MWSConnectionDefinition> connectionSet);

    /**
     * @param connectionSet the workspace's connections by name
     * @param parentDir     the folder relative file names are resolved against, null or empty for none
     */
    DataSourceDefinition loadDataFromDefinitions(MWSDataSourceDefinition definition,
                                                 Map<String, IConnection> connectionSet,
                                                 TableDepot tableDepot, String parentDir);

    MWSConnectionDefinition readConnectionDefinition(IXmlReader xmlReader);
}
