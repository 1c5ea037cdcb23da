/*
 * Reads a RasterFileDataSourceDefinition element into an MWSDataSourceDefinition with its id and
 * the same body layout as a TAB definition, which is parsed by NativeDataProviderHandler. Every
 * other handler method returns null or false.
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

public final class RasterFileDataProviderHandler implements IMWSDataProviderDefinitionHandler {

    @Override
    public MWSDataSourceDefinition readDataSourceDefinition(IXmlReader xmlReader, List<MWSConnectionDefinition> connectionSet)
    {
        ArgumentValidator.assertNotNullReference("xmlReader", xmlReader);
        ArgumentValidator.assertNotNullReference("connectionSet", connectionSet);

        if (!xmlReader.isStartElement("RasterFileDataSourceDefinition", "http://www.zalberio.com/mxp"))
        {
            // Returns null without consuming anything when the current element is a different
            // kind.
            return null;
        }

        MWSDataSourceDefinition definition = new MWSDataSourceDefinition();
        String id = xmlReader.getAttribute("id");
        definition.setId(id);

        xmlReader.readStartElement("RasterFileDataSourceDefinition", "http://www.zalberio.com/mxp");

        NativeDataProviderHandler nativeHandler = new NativeDataProviderHandler();
        // Parses DataSourceName, the optional ConnectionMember and FileName into a
        // NativeTableDefinition and also consumes the end tag; volatile and readOnly attributes
        // are not read for raster sources.
        nativeHandler.getInnerTableDefinition(xmlReader,definition);
        
        return definition;
    }

    @Override
    public MWSConnectionDefinition readConnectionDefinition(IXmlReader xmlReader)
    {
        return null;
    }

    @Override
    public DataSourceDefinition loadDataFromDefinitions(MWSDataSourceDefinition definition,
            Map<String, IConnection> connectionSet, TableDepot tableDepot, String parentDir)
    {
        return null;
    }

	@Override
	public boolean writeConnection(IXmlWriter w, Connection connection) {
		return false;
	}

	@Override
	public boolean writeDataSourceDefinition(IXmlWriter w,
			DataSourceDefinition mwsDataSourceDefinition, File workingDir) {
		return false;
	}
}
