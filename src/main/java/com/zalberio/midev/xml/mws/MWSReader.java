/*
 * Reads a workspace XML document through an IXmlReader into a Workspace, and offers static helpers
 * that turn connection and data source XML, or already-read MWS definitions, into connection maps
 * and DataSourceDefinitionSets. The static parse(File) opens the file, gives the file's parent
 * directory to a new reader instance and closes the stream afterwards. The instance parse reads
 * the root attributes, then data sources, then map definitions, and skips two optional trailing
 * sections. A single TableDepot is filled while data sources are parsed and then handed to
 * MapReader, so map definitions can look tables up by name. readConnectionSet yields the
 * connection map that readDataSourceDefinitionSet takes, and ToConnectionsMap does the same job
 * for buildDataSourceDefinitionSet.
 */
package com.zalberio.midev.xml.mws;

import com.zalberio.midev.data.IConnection;
import com.zalberio.midev.data.IDataSourceDefinition;
import com.zalberio.midev.data.ITable;
import com.zalberio.midev.data.ITableDefinition;
import com.zalberio.midev.dp.viewdatasource.ViewTableDefinition;
import com.zalberio.midev.mapping.IMapAndView;
import com.zalberio.midev.mapping.mws.DataSourceReader;
import com.zalberio.midev.mapping.mws.MapReader;
import com.zalberio.midev.mapping.mws.PersistenceException;
import com.zalberio.midev.repository.Repository;
import com.zalberio.midev.repository.Session;
import com.zalberio.midev.repository.utils.RepositoryUtilities;
import com.zalberio.midev.tabledepot.TableDepot;
import com.zalberio.midev.type.MIDateTimeZone;
import com.zalberio.midev.xml.XmlConvert;
import com.zalberio.midev.xml.read.IXmlReader;
import com.zalberio.midev.xml.read.XmlReaderImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.apache.commons.io.IOUtils;

/**
 * Parse MapInfo Workspace (.mws) files, returning a <code>Workspace</code>
 * object. It uses the IXmlReader interface to read the source.
 * 
 * @see XmlReaderImpl
 * 
 */
public final class MWSReader {
	/**
	 * The working directory of this MWSReader.
	 */
	private final File m_workingDir;

	/**
	 * Constructs a MWSReader object with a specified directory.
	 * 
	 * @param workingDir
	 *            the directory in which to look for files referenced in the MWS
	 *            file. This is used to resolve relative paths.
	 */
	public MWSReader(File workingDir) {
		m_workingDir = workingDir;
	}

	/**
	 * Parses a MWS file returning a MWS object.
	 * 
	 * @param mwsFile
	 *            the MWS file to parse.
	 * @return the newly created workspace.
	 * @throws PersistenceException
	 *             if there was an error parsing the workspace.
	 */
	public static Workspace parse(File mwsFile) throws FileNotFoundException {
		// getParentFile returns null for a bare file name such as "a.mws", and the reader then has
		// no working directory for resolving relative paths.
		File workingDirectory = mwsFile.getParentFile();
		InputStream inputStream = new FileInputStream(mwsFile);
		try {
			IXmlReader reader = new XmlReaderImpl(inputStream, false);
			MWSReader mwsReader = new MWSReader(workingDirectory);
			return mwsReader.parse(reader);
		} finally {
			// Runs whether parsing succeeds or throws; closeQuietly ignores any error raised while
			// closing.
			IOUtils.closeQuietly(inputStream);
		}
	}

	/**
	 * Parses the given <code>IXmlReader</code> containing the MWS file
	 * contents.
	 * 
	 * @param r
	 *            the reader that encapsulates an XML string representing the
	 *            contents of a MWS file.
	 * @return the <code>Workspace</code> object represented by the specified
	 *         XML string.
	 */
	public Workspace parse(IXmlReader r) {
		// The attributes are read before readStartElement, so the reader must already be
		// positioned on the WorkSpace start element.
		String version = r.getAttribute("version");

		if (version == null) {
			throw new PersistenceException("MissingVersionAttribute");
		}

		String strDate = r.getAttribute("date");
		if (strDate == null) {
			throw new PersistenceException("MissingDateAttribute");
		}
		MIDateTimeZone date = XmlConvert.parseDateTimeZone(strDate);

		// Unlike version and date, name and application are optional and may reach the Workspace
		// as null.
		String name = r.getAttribute("name");
		String application = r.getAttribute("application");

		// After this start tag the children are expected in a fixed order: data sources, then
		// MapDefinitionSet, then MapinfoApplicationData, then UserData.
		r.readStartElement("WorkSpace", "http://www.zalberio.com/mxp");

		// Parse the DataSources.
		TableDepot tableDepot = new TableDepot();

		// Fills tableDepot with the parsed tables; the same depot goes to MapReader so that tables
		// referenced in map definitions resolve against it.
		DataSourceDefinitionSet dataSourceDefinitionSet = MapReader
				.parseDataSourceDefinitionSet(r, tableDepot, m_workingDir);

		MapReader mapReader = new MapReader(m_workingDir, tableDepot,
				dataSourceDefinitionSet);

		// Parse the Maps in MapDefinitionSet.
		List<IMapAndView> result = new ArrayList<IMapAndView>();

		// MapDefinitionSet is optional; when it is absent the workspace is built with an empty map
		// list.
		if (r.isStartElement("MapDefinitionSet",
				"http://www.zalberio.com/mxp")) {
			r.readStartElement("MapDefinitionSet",
					"http://www.zalberio.com/mxp");

			// Stops at the set's end tag, so each parseMapDefinition call has to consume one whole
			// child element or the loop would not advance.
			while (r.isStartElement()) {
				result.add(mapReader.parseMapDefinition(r));
			}
			r.readEndElement();
		}

		// Skip MapinfoApplicationData and UserData for now
		if (r.isStartElement("MapinfoApplicationData",
				"http://www.zalberio.com/mxp")) {
			r.skip();
		}

		if (r.isStartElement("UserData", "http://www.zalberio.com/mxp")) {
			r.skip();
		}

		r.readEndElement();
		r.close();

		// The metadata is set after construction, using values read from the root element before
		// it was consumed.
		Workspace workspace = new Workspace(tableDepot, result);
		workspace.setDate(date);
		workspace.setName(name);
		workspace.setVersion(version);
		workspace.setApplication(application);

		return workspace;
	}

	/**
	 * Reads a DataSourceDefinitionSet element and returns its definitions in document order.
	 * NamedDataSourceDefinitionRef children need a repository session; others are parsed without
	 * one. The TableDepot lives only for this call and lets later definitions see tables
	 * registered by earlier ones.
	 */
	public static DataSourceDefinitionSet readDataSourceDefinitionSet(
			IXmlReader r, Map<String, IConnection> connectionSet,
			File workingDir) {
		List<DataSourceDefinitionEx> dataSourceDefinitions = new ArrayList<DataSourceDefinitionEx>();
		TableDepot tableDepot = new TableDepot();

		r.readStartElement("DataSourceDefinitionSet",
				"http://www.zalberio.com/mxp");

		DataSourceReader dataSourceReader = new DataSourceReader(workingDir,
				connectionSet);

		Session session = null;
		try {
			while (r.isStartElement()) {
				DataSourceDefinitionEx def;
				if (r.isStartElement("NamedDataSourceDefinitionRef",
						"http://www.zalberio.com/mxp")) {
					// getSession receives the current session, so one session can serve every
					// reference in the set; it stays null when there are no references.
					session = RepositoryUtilities.getSession(session);

					def = dataSourceReader.parseDataSourceDefinition(r,
							session, tableDepot);

					dataSourceDefinitions.add(def);
				} else {
					def = dataSourceReader.parseDataSourceDefinition(r,
							tableDepot);

					dataSourceDefinitions.add(def);
				}

				// add the named definitions for table lookup in MapDefinition;
				// only the first definition registered under a name is kept
				if (!tableDepot.contains(def.getName())) {
					tableDepot.add(def.getName(), def.getTable());
				}

			}
		} finally {
			// In finally so the session is released even when a definition fails to parse.
			Repository.logout(session);
		}

		r.readEndElement();

		return new DataSourceDefinitionSet(dataSourceDefinitions);
	}

	/**
	 * Builds a case-insensitive name-to-connection map. Definitions without a data source
	 * definition are resolved from the repository by their path; the others are wrapped in a new
	 * Connection named after the definition. Names differing only in case share one entry, so with
	 * "Roads" then "ROADS" the map holds only the second connection.
	 */
	public static Map<String, IConnection> ToConnectionsMap(
			List<MWSConnectionDefinition> connectionDefinitions) {
		// The mws uses named connection, so the map should ignore case.
		Map<String, IConnection> connectionSet = new CaseInsensitiveMap<String, IConnection>();

		for (MWSConnectionDefinition connectionDefinition : connectionDefinitions) {
			if (connectionDefinition.getDataSourceDefinition() == null) {
				IConnection connection = (IConnection) RepositoryUtilities
						.getResource(connectionDefinition.getPath(), null);
				connectionSet.put(connectionDefinition.getName(), connection);
			} else {
				IDataSourceDefinition dsd = connectionDefinition
						.getDataSourceDefinition();
				connectionSet.put(connectionDefinition.getName(),
						new com.zalberio.midev.data.Connection(connectionDefinition.getName(), dsd));
			}
		}

		return connectionSet;
	}

	/**
	 * Turns pre-read MWS definitions into a DataSourceDefinitionSet in their given order. A
	 * definition with a resource id is loaded from the repository; any other goes to
	 * MWSDataSourceReaderRegistry along with the connection map and parentDir.
	 */
	public static DataSourceDefinitionSet buildDataSourceDefinitionSet(
			MWSNamedDataSourceDefinition definitions, String parentDir) {
		List<DataSourceDefinitionEx> dataSourceDefinitions = new ArrayList<DataSourceDefinitionEx>();
		TableDepot tableDepot = new TableDepot();

		Map<String, IConnection> connectionSet = ToConnectionsMap(definitions
				.getConnectionDefinitions());

		for (MWSDataSourceDefinition definition : definitions
				.getDataSourceDefinitions()) {

			if (definition.getResourceId() != null) {
				ITable table = (ITable) RepositoryUtilities.getResource(
						definition.getResourceId(), null);

				ITableDefinition tableDefinition = table.getBaseTable()
						.getDefinition();
				// For a view table the resource id becomes the data source name, otherwise the
				// base table definition's own name is used.
				String tableName = (tableDefinition instanceof ViewTableDefinition) ? definition
						.getResourceId() : tableDefinition.getName();

				definition.setDataSourceName(tableName);
				definition.setTableDefinition(tableDefinition);

				com.zalberio.midev.data.Connection connection = new com.zalberio.midev.data.Connection(
						definition.getDataSourceName(), table.getBaseTable()
								.getDataSource().getDefinition());

				DataSourceDefinitionEx def = new DataSourceDefinitionEx(
						tableName, table, connection, definition.getId());

				dataSourceDefinitions.add(def);

				// In this branch the depot is keyed by resource id, while the other branch keys it
				// by definition name; in both only the first entry under a key is kept.
				if (!tableDepot.contains(definition.getResourceId())) {
					tableDepot.add(definition.getResourceId(), def.getTable());
				}
			} else {
				DataSourceDefinition dsd = MWSDataSourceReaderRegistry
						.loadDataFromDefinitions(definition, connectionSet,
								tableDepot, parentDir);

				DataSourceDefinitionEx def = new DataSourceDefinitionEx(dsd,
						null);
				dataSourceDefinitions.add(def);

				if (!tableDepot.contains(def.getName())) {
					tableDepot.add(def.getName(), def.getTable());
				}
			}
		}

		return new DataSourceDefinitionSet(dataSourceDefinitions);
	}

	/**
	 * Reads a ConnectionSet element into a case-insensitive map. NamedConnectionRef children are
	 * resolved from the repository; every other child is read by MWSDataSourceReaderRegistry and
	 * keyed by the connection's own name, so a later connection with the same name, ignoring case,
	 * replaces an earlier one.
	 */
	public static Map<String, IConnection> readConnectionSet(IXmlReader r) {
		// The mws uses named connection, so the map should ignore case.
		Map<String, IConnection> connectionSet = new CaseInsensitiveMap<String, IConnection>();

		r.readStartElement("ConnectionSet", "http://www.zalberio.com/mxp");

		while (r.isStartElement()) {
			if (r.isStartElement("NamedConnectionRef",
					"http://www.zalberio.com/mxp")) {
				String resource = r.getAttribute("resourceID");
				r.readStartElement("NamedConnectionRef",
						"http://www.zalberio.com/mxp");
				String connectionName = r.readElementString(
						"ConnectionName", "http://www.zalberio.com/mxp");
				// The fallback Resource element is looked for only after ConnectionName, so it
				// must follow it; an empty resourceID attribute counts as missing, and if neither
				// source gives a value a PersistenceException is thrown.
				if (resource == null || resource.isEmpty()) {
					if (r.isStartElement("Resource",
							"http://www.zalberio.com/mxp")) {
						resource = r.readElementString("Resource",
								"http://www.zalberio.com/mxp");
					}

					if (resource == null || resource.isEmpty()) {
						throw new PersistenceException("MissingResourceID");
					}
				}

				IConnection connection = (IConnection) RepositoryUtilities
						.getResource(resource, null);

				connectionSet.put(connectionName, connection);

				r.readEndElement();
			} else {
				IConnection connection = MWSDataSourceReaderRegistry
						.readConnection(r);
				connectionSet.put(connection.getName(), connection);
			}
		}

		r.readEndElement();

		return connectionSet;
	}
}
