/*
 * Reads and writes native table data source definitions. Writing emits a
 * TABFileDataSourceDefinition whose file path is made relative to the connection's directory or to
 * the working directory, with forward slashes. Reading accepts TABFileDataSourceDefinition or
 * XDPDataSourceDefinition and keeps the file path as written. loadDataFromDefinitions later
 * resolves relative paths against parentDir or the connection's directory and pairs the table with
 * a connection. getInnerTableDefinition parses the shared body and is also used by
 * RasterFileDataProviderHandler.
 */
package com.zalberio.midev.xml.mws;

import com.zalberio.midev.data.IConnection;
import com.zalberio.midev.data.ITableDefinition;
import com.zalberio.midev.dp.file.FileConnectionDefinition;
import com.zalberio.midev.dp.file.FileDataSourceDefinition;
import com.zalberio.midev.dp.tab.NativeDataSourceDefinition;
import com.zalberio.midev.dp.tab.NativeTableDefinition;
import com.zalberio.midev.io.FileUtilities;
import com.zalberio.midev.tabledepot.TableDepot;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.xml.read.IXmlReader;
import com.zalberio.midev.xml.write.IXmlWriter;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public final class NativeDataProviderHandler implements IMWSDataProviderDefinitionHandler {

	@Override
	public boolean writeConnection(IXmlWriter w, Connection connection) {
		return false;
	}

	@Override
	public boolean writeDataSourceDefinition(IXmlWriter w,
			DataSourceDefinition dataSourceDefinition, File workingDir) {

		ITableDefinition tableDef = dataSourceDefinition.getTableDefinition();
		// Any other kind of table definition makes this method write nothing and return false.
		if (!(tableDef instanceof NativeTableDefinition)) {
			return false;
		}
		NativeTableDefinition nativeTableDefinition = (NativeTableDefinition) tableDef;

		w.writeStartElement("TABFileDataSourceDefinition",
				"http://www.zalberio.com/mxp");
		// The id, volatile and readOnly attributes must be written before any child element of the
		// start tag.
		w.writeAttributeString("id", dataSourceDefinition.getID());

		w.writeAttributeString("volatile",
				String.valueOf(nativeTableDefinition.isVolatile()));
		w.writeAttributeString("readOnly",
				String.valueOf(nativeTableDefinition.isReadOnly()));

		w.writeElementString("DataSourceName",
				"http://www.zalberio.com/mxp",
				dataSourceDefinition.getName());

		String filePath = null;
		IConnection connection = dataSourceDefinition.getInnerConnection();
		if (connection != null && connection.getName() != null) {
			// A named connection's data source definition has to be a FileDataSourceDefinition,
			// otherwise this cast throws ClassCastException.
			FileDataSourceDefinition fileDataSourceDefinition = (FileDataSourceDefinition) connection
					.getDataSourceDefinition();
			FileConnectionDefinition connectionDefinition = fileDataSourceDefinition
					.getConnectionDefinition();
			if (connectionDefinition != null) {
				w.writeStartElement("ConnectionMember",
						"http://www.zalberio.com/mxp");

				String connectionName = connection.getName();

				w.writeElementString("ConnectionName",
						"http://www.zalberio.com/mxp", connectionName);
				w.writeEndElement(); // ConnectionMember

				// When the table lies in the connection's own directory the bare name is written,
				// so table "roads" gives "roads.tab".
				filePath = nativeTableDefinition.getTableName() + ".tab";
				if (connectionDefinition.getDirectory() != null
						&& !connectionDefinition.getDirectory().equals(
								nativeTableDefinition.getDirectory())) {
					// the table is not in the connection's directory, so the
					// path is written relative to that directory
					File fullPath = new File(
							nativeTableDefinition.getDirectory(), filePath);

					filePath = getFilePath(fullPath,
							connectionDefinition.getDirectory());
				}
			}
		}
		// Reached when there is no named connection or it has no connection definition; the path
		// is then made relative to workingDir.
		if (filePath == null) {
			File tabFile = new File(nativeTableDefinition.getDirectory(),
					nativeTableDefinition.getTableName() + ".tab");
			filePath = getFilePath(tabFile, workingDir);
		}

		w.writeElementString("FileName", "http://www.zalberio.com/mxp",
				filePath);

		w.writeEndElement();

		return true;
	}

	/**
	 * Uses the path relative to workingDir when FileUtilities gives one, otherwise the file's full
	 * path, and always turns backslashes into forward slashes, so maps\roads.tab becomes
	 * maps/roads.tab.
	 */
	private static String getFilePath(File file, File workingDir) {
		String result = file.getPath();
		if (workingDir != null) {
			file = FileUtilities.getRelativePath(file, workingDir);
			if (file != null) {
				result = file.getPath();
			}
		}

		result = result.replaceAll("\\\\", "/");

		return result;
	}

	@Override
	public MWSDataSourceDefinition readDataSourceDefinition(
			IXmlReader xmlReader, List<MWSConnectionDefinition> connectionSet) {
		ArgumentValidator.assertNotNullReference("xmlReader", xmlReader);
		ArgumentValidator.assertNotNullReference("connectionSet", connectionSet);

		// An XDPDataSourceDefinition has the id attribute and the body of a TAB definition.
		if (!xmlReader.isStartElement("TABFileDataSourceDefinition",
				"http://www.zalberio.com/mxp")
				&& !xmlReader.isStartElement("XDPDataSourceDefinition",
						"http://www.zalberio.com/mxp")) {
			return null;
		}

		MWSDataSourceDefinition definition = new MWSDataSourceDefinition();

		String id = xmlReader.getAttribute("id");
		String volatileString = xmlReader.getAttribute("volatile");
        String readOnlyString = xmlReader.getAttribute("readOnly");

		// volatile defaults to true when the attribute is absent; readOnly defaults to false,
		// since parseBoolean(null) is false. Only "true" in any letter case parses as true, so
		// "yes" gives false.
		boolean isVolatile = volatileString == null ? true :
		    Boolean.parseBoolean(volatileString);
        
		boolean isReadOnly = Boolean.parseBoolean(readOnlyString);

		definition.setId(id);
		definition.setVolatile(isVolatile);
		definition.setReadOnly(isReadOnly);

		// The unnamed form consumes whichever of the two accepted start tags matched.
		xmlReader.readStartElement();

		getInnerTableDefinition(xmlReader, definition);

		return definition;
	}

	@Override
	public DataSourceDefinition loadDataFromDefinitions(
			MWSDataSourceDefinition definition,
			Map<String, IConnection> connectionSet, TableDepot tableDepot,
			String parentDir) {

		ArgumentValidator.assertNotNullReference("definition", definition);

		if (definition.getTableDefinition() instanceof NativeTableDefinition) {
			// The key is the connection name read from ConnectionMember, and the lookup ignores
			// case when the map comes from ToConnectionsMap or readConnectionSet.
			IConnection connection = connectionSet.get(definition
					.getConnectionMember());

			File workingDir = null;
			// A named connection that is missing from the map is an error; when no connection is
			// named, an unnamed connection over a new NativeDataSourceDefinition is used and there
			// is no base directory.
			if (connection == null) {
				if (definition.getConnectionMember() != null) {
					throw new DataProviderHandlerException(
							"ReferencedConnectionNotFound",
							new Object[] { definition.getConnectionMember() });
				}
				connection = new com.zalberio.midev.data.Connection(null, new NativeDataSourceDefinition());
			} else {
				FileDataSourceDefinition nativeDataSourceDefinition = (FileDataSourceDefinition) connection
						.getDataSourceDefinition();
				
				workingDir = nativeDataSourceDefinition
						.getConnectionDefinition().getDirectory();
			}
			// A non-empty parentDir replaces the connection's directory as the base.
			if (StringUtils.isNotEmpty(parentDir))
				workingDir = new File(parentDir);

			File file = ((NativeTableDefinition) definition
					.getTableDefinition()).getFile();

			// Absolute paths are kept; relative ones are joined to the base, so parentDir "/ws"
			// and "data/roads.tab" give "/ws/data/roads.tab".
			if (workingDir != null && !file.isAbsolute()) {
				file = new File(workingDir, file.getPath());
			}

			// The parsed table definition is replaced by one built on the resolved file, so
			// volatile and readOnly are copied onto the new one from the definition.
			definition.setTableDefinition(new NativeTableDefinition(file));

			((NativeTableDefinition) definition.getTableDefinition())
			        .setVolatile(definition.isVolatile());
			((NativeTableDefinition) definition.getTableDefinition())
			        .setReadOnly(definition.isReadOnly());

			return new DataSourceDefinition(definition.getDataSourceName(),
					definition.getTableDefinition(), connection,
					definition.getId());
		}

		// Definitions whose table is not native are left to other handlers by returning null.
		return null;
	}

	@Override
	public MWSConnectionDefinition readConnectionDefinition(
			IXmlReader xmlReader) {
		return null;
	}

	/**
	 * Expects the reader just past the enclosing start tag. It reads DataSourceName, an optional
	 * ConnectionMember with an optional ConnectionName, then FileName, in that order, and finally
	 * consumes the enclosing end tag, so callers must not read it again. The file path is kept
	 * exactly as written.
	 */
	public void getInnerTableDefinition(IXmlReader xmlReader,
			MWSDataSourceDefinition definition) {

		String dataSourceName = xmlReader.readElementString("DataSourceName",
				"http://www.zalberio.com/mxp");

		if (xmlReader.isStartElement("ConnectionMember",
				"http://www.zalberio.com/mxp")) {

			xmlReader.readStartElement("ConnectionMember",
					"http://www.zalberio.com/mxp");

			if (xmlReader.isStartElement("ConnectionName",
					"http://www.zalberio.com/mxp")) {
				String connectionName = xmlReader.readElementString(
						"ConnectionName", "http://www.zalberio.com/mxp");

				definition.setConnectionMember(connectionName);
			}
			
			xmlReader.readEndElement();
		}
		
		File file = new File(xmlReader.readElementString("FileName",
				"http://www.zalberio.com/mxp"));

		NativeTableDefinition tableDefinition = new NativeTableDefinition(file);

		xmlReader.readEndElement();

		definition.setDataSourceName(dataSourceName);
		definition.setTableDefinition(tableDefinition);

	}

}
