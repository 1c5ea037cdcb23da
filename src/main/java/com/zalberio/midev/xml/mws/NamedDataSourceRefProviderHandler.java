/*
 * Reads a NamedDataSourceDefinitionRef element into an MWSDataSourceDefinition that carries only
 * an id and a repository resource id. MWSReader.buildDataSourceDefinitionSet loads definitions
 * with a resource id from the repository, so nothing else is read here; the other handler methods
 * return null or false.
 */
package com.zalberio.midev.xml.mws;

import com.zalberio.midev.data.IConnection;
import com.zalberio.midev.mapping.mws.PersistenceException;
import com.zalberio.midev.tabledepot.TableDepot;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.xml.read.IXmlReader;
import com.zalberio.midev.xml.write.IXmlWriter;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class NamedDataSourceRefProviderHandler implements IMWSDataProviderDefinitionHandler {

	@Override
	public MWSDataSourceDefinition readDataSourceDefinition(IXmlReader xmlReader, List<MWSConnectionDefinition> connectionSet) {
		ArgumentValidator.assertNotNullReference("xmlReader", xmlReader);
		ArgumentValidator.assertNotNullReference("connectionSet", connectionSet);

		if (!xmlReader.isStartElement("NamedDataSourceDefinitionRef", "http://www.zalberio.com/mxp"))
        {
            // Returns null without consuming anything, leaving the element for another reader.
            return null;
        }

        MWSDataSourceDefinition definition = new MWSDataSourceDefinition();

        String resourceID = xmlReader.getAttribute("resourceID");
        
        // StringUtils.isEmpty treats both a missing attribute and "" as absent.
        if (StringUtils.isEmpty(resourceID))
        {
        	
             throw new PersistenceException("MissingResourceID");
        }

        // The id attribute is optional and may be stored as null.
        String id = xmlReader.getAttribute("id");

        xmlReader.readStartElement("NamedDataSourceDefinitionRef", "http://www.zalberio.com/mxp");

		// The end tag is read straight after the start tag, so the reference is expected to have
		// no child elements.
		xmlReader.readEndElement();

		definition.setId(id);
		definition.setResourceId(resourceID);

		return definition;   
	}

	@Override
	public MWSConnectionDefinition readConnectionDefinition(IXmlReader xmlReader) {
		return null;
	}

	@Override
	public DataSourceDefinition loadDataFromDefinitions(MWSDataSourceDefinition definition,
	        Map<String, IConnection> connectionSet, TableDepot tableDepot, String parentDir) {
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
