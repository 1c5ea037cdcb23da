/*
 * Reads only a GridFileDataSourceDefinition element: it takes the id and hands the inner content,
 * with the definition, to a NativeDataProviderHandler. Writing definitions or connections always
 * reports false, and loading and reading connections always return null.
 */
package com.zalberio.midev.xml.mws;

import com.zalberio.midev.data.IConnection;
import com.zalberio.midev.tabledepot.TableDepot;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.xml.read.IXmlReader;
import com.zalberio.midev.xml.write.IXmlWriter;

import java.io.File;
import java.util.List;
import java.util.Map;

public final class GridFileDataProviderHandler implements IMWSDataProviderDefinitionHandler
{

    //
    // IMWSDataProviderDefinitionHandler implementation
    //

    public boolean writeDataSourceDefinition(IXmlWriter w,
                                             DataSourceDefinition mwsDataSourceDefinition,
                                             File workingDir) {
        // Grid file definitions are never written by this handler.
        return false;
    }

    public boolean writeConnection(IXmlWriter w, Connection connection) {
        return false;
    }

    public MWSDataSourceDefinition readDataSourceDefinition(IXmlReader xmlReader,
                                                            List<MWSConnectionDefinition> connectionSet)
    {
        ArgumentValidator.assertNotNullReference("xmlReader", xmlReader);
        ArgumentValidator.assertNotNullReference("connectionSet", connectionSet);

        // Returns null without consuming anything unless the reader is on a
        // GridFileDataSourceDefinition start element.
        if (!xmlReader.isStartElement("GridFileDataSourceDefinition", "http://www.zalberio.com/mxp")) {
            return null;
        }
        MWSDataSourceDefinition definition = new MWSDataSourceDefinition();
        // The id is read while the reader is still on the start element that carries it.
        String id = xmlReader.getAttribute("id");
        definition.setId(id);

        xmlReader.readStartElement("GridFileDataSourceDefinition", "http://www.zalberio.com/mxp");
        // A new native handler is made per call and given the reader after the start tag is
        // consumed; this method does not read the end tag itself.
        NativeDataProviderHandler ndh = new NativeDataProviderHandler();
        ndh.getInnerTableDefinition(xmlReader, definition);

        return definition;
    }

    public DataSourceDefinition loadDataFromDefinitions(MWSDataSourceDefinition definition,
                                                        Map<String, IConnection> connectionSet,
                                                        TableDepot tableDepot,
                                                        String parentDir)
    {
        // No DataSourceDefinition is ever built here, whatever the definition holds.
        return null;
    }

    public MWSConnectionDefinition readConnectionDefinition(IXmlReader xmlReader)
    {
        return null;
    }

}
