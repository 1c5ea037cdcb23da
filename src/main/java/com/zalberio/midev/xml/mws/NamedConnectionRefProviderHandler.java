/*
 * Reads a NamedConnectionRef element into an MWSConnectionDefinition holding the connection name
 * and the resource reference, without resolving it from the repository. Every other handler method
 * returns null or false and does no work.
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

public class NamedConnectionRefProviderHandler implements
		IMWSDataProviderDefinitionHandler {

	@Override
	public MWSDataSourceDefinition readDataSourceDefinition(
			IXmlReader xmlReader, List<MWSConnectionDefinition> connectionSet) {
		return null;
	}

	@Override
	public DataSourceDefinition loadDataFromDefinitions(
			MWSDataSourceDefinition definition,
			Map<String, IConnection> connectionSet, TableDepot tableDepot,
			String parentDir) {

		return null;
	}

	@Override
	public MWSConnectionDefinition readConnectionDefinition(
			IXmlReader xmlReader) {
		ArgumentValidator.assertNotNullReference("xmlReader", xmlReader);

		// Stays null, with nothing consumed from the reader, when the current element is not a
		// NamedConnectionRef.
		MWSConnectionDefinition connectionDefinition = null;
		if (xmlReader.isStartElement("NamedConnectionRef",
				"http://www.zalberio.com/mxp")) {
			String resource = xmlReader.getAttribute("resourceID");

			xmlReader.readStartElement("NamedConnectionRef",
					"http://www.zalberio.com/mxp");

			String connectionName = xmlReader.readElementString(
					"ConnectionName", "http://www.zalberio.com/mxp");
			
			// An empty or absent resourceID attribute falls back to an optional Resource element,
			// which has to come after ConnectionName; without either a PersistenceException is
			// thrown.
			if (resource == null || resource.isEmpty()) {
				if (xmlReader.isStartElement("Resource",
						"http://www.zalberio.com/mxp")) {
					resource = xmlReader.readElementString("Resource",
							"http://www.zalberio.com/mxp");
				}

				if (resource == null || resource.isEmpty()) {
					throw new PersistenceException("MissingResourceID");
				}
			}
			// Closes NamedConnectionRef, so any child after ConnectionName and the optional
			// Resource would be met here instead of the end tag.
			xmlReader.readEndElement();

			connectionDefinition = new MWSConnectionDefinition(connectionName,
					resource);
		}

		return connectionDefinition;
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
