/*
 * Reads and writes the connection-level part of a file data provider in an MWS document. An
 * unnamed connection is written as an InlineFileConnection, and a named one as a FileConnection
 * holding a ConnectionName; both forms hold a FilePath. writeConnection emits one of these when
 * the connection's provider is an IFileDataProvider. readConnectionDefinition parses either form,
 * and also accepts XDPConnection, into a FileDataSourceDefinition made by the FileDataProvider
 * instance. The data-source-level methods do nothing and return false or null.
 */
package com.zalberio.midev.xml.mws;

import com.zalberio.midev.data.IConnection;
import com.zalberio.midev.dp.file.FileConnectionDefinition;
import com.zalberio.midev.dp.file.FileDataProvider;
import com.zalberio.midev.dp.file.FileDataSourceDefinition;
import com.zalberio.midev.dp.file.IFileDataProvider;
import com.zalberio.midev.tabledepot.TableDepot;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.xml.read.IXmlReader;
import com.zalberio.midev.xml.write.IXmlWriter;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Responsible for loading and saving all Connection-level data from a {@link com.zalberio.midev.dp.file.FileDataProvider}
 */
public final class FileDataProviderHandler implements IMWSDataProviderDefinitionHandler
{
    @Override
    public boolean writeConnection(final IXmlWriter w, final Connection connection)
    {
        // Returning false reports that this handler wrote nothing for a connection of another
        // provider.
        if(!(connection.getDataSourceDefinition().getDataProvider() instanceof IFileDataProvider))
        {
            return false;
        }
        // The cast assumes that any definition whose provider is an IFileDataProvider is a
        // FileDataSourceDefinition.
        FileDataSourceDefinition fileDataSourceDefinition = (FileDataSourceDefinition) connection.getDataSourceDefinition();
        FileConnectionDefinition parentDef = fileDataSourceDefinition.getConnectionDefinition();
        
        //Without a connection definition there is nothing to write, but the connection counts as handled
        if (parentDef == null)
        {
            return true;
        }
        
        // A null name picks the inline form, which carries no ConnectionName;
        // readConnectionDefinition relies on the same split.
        final String name = connection.getName();
        if (name == null)
        {   // anonymous connection, write inline
            w.writeStartElement("InlineFileConnection", "http://www.zalberio.com/mxp");
        }
        else
        {
            w.writeStartElement("FileConnection", "http://www.zalberio.com/mxp");
        }
        if (name != null)
        {
            w.writeElementString("ConnectionName", "http://www.zalberio.com/mxp", name);
        }
        // The directory is written as an absolute path, so reading it back through new File does
        // not depend on the directory that is current at that time.
        final String path = parentDef.getDirectory().getAbsolutePath();
        w.writeElementString("FilePath", "http://www.zalberio.com/mxp", path);
        w.writeEndElement();
        
        return true;
    }

    @Override
    public boolean writeDataSourceDefinition(final IXmlWriter w,
                                             final DataSourceDefinition dataSourceDefinition,
                                             final File workingDir)
    {
        // Data source definitions are not handled here
        return false;
    }

    @Override
    public MWSDataSourceDefinition readDataSourceDefinition(final IXmlReader xmlReader,
                                                            final List<MWSConnectionDefinition> connectionSet)
    {
        // Data source definitions are not handled here
        return null;
    }

    @Override
    public DataSourceDefinition loadDataFromDefinitions(final MWSDataSourceDefinition definition,
                                                        final Map<String, IConnection> connectionSet,
                                                        final TableDepot tableDepot,
                                                        final String parentDir)
    {
        // Data source definitions are not handled here
        return null;
    }

    @Override
    public MWSConnectionDefinition readConnectionDefinition(final IXmlReader xmlReader)
    {
        ArgumentValidator.assertNotNullReference("xmlReader", xmlReader);

        String connectionName = null;

        // Element order matters: the start element, then ConnectionName for the named forms only,
        // then FilePath, then the end element.
        if (xmlReader.isStartElement("InlineFileConnection", "http://www.zalberio.com/mxp"))
        {
            xmlReader.readStartElement("InlineFileConnection", "http://www.zalberio.com/mxp");
        }
        else if (xmlReader.isStartElement("FileConnection", "http://www.zalberio.com/mxp")
                 || xmlReader.isStartElement("XDPConnection", "http://www.zalberio.com/mxp"))
        {
            // An XDPConnection holds what a FileConnection does.
            xmlReader.readStartElement();
            connectionName = xmlReader.readElementString("ConnectionName", "http://www.zalberio.com/mxp");
        }
        else
        {
            // Any other element is left unread and null is returned.
            return null;
        }

        // FilePath is read in both forms and passed to new File unchanged.
        final String filePath = xmlReader.readElementString("FilePath", "http://www.zalberio.com/mxp");
        xmlReader.readEndElement(); // Connection definition.

        // Create a connect definition.
        final FileConnectionDefinition parentDef = new FileConnectionDefinition(new File(filePath));
        // Create the data source definition.
        FileDataProvider dp = FileDataProvider.getInstance();

        FileDataSourceDefinition dataSourceDef = dp.createDataSourceDefinition(parentDef);
        // For an InlineFileConnection, connectionName is still null here, so the returned
        // definition is anonymous, matching how writeConnection writes unnamed connections.
        return new MWSConnectionDefinition(dataSourceDef, connectionName);
    }

}
