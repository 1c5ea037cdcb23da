/*
 * Converts a GeoPackage table definition to and from a GeoPackageDataSourceDefinition element in
 * the mxp namespace, then turns the parsed result into a DataSourceDefinition by opening the
 * GeoPackage file. Writing emits DataSourceName, an optional ConnectionMember, FileName, DBTable
 * and optional column-hint metadata, and reading expects those elements in that same order.
 * Loading resolves a relative file name against the document's parent directory, finds or creates
 * the connection, opens the data source and asks it for the final named table definition. The
 * metadata parser built in the constructor is the only instance state and is reused on every read.
 * Connections themselves are neither written nor read here.
 */
package com.zalberio.midev.xml.mws;

import com.zalberio.midev.data.IConnection;
import com.zalberio.midev.data.ITableDefinition;
import com.zalberio.midev.dp.common.ColumnHint;
import com.zalberio.midev.dp.file.FileConnectionDefinition;
import com.zalberio.midev.dp.file.FileDataSourceDefinition;
import com.zalberio.midev.dp.geopackage.GeoPackageDataProvider;
import com.zalberio.midev.dp.geopackage.GeoPackageDataSource;
import com.zalberio.midev.dp.geopackage.GeoPackageDataSourceDefinition;
import com.zalberio.midev.dp.geopackage.GeoPackageNamedTableDefinition;
import com.zalberio.midev.dp.geopackage.GeoPackageTableDefinition;
import com.zalberio.midev.dp.jdbc.JDBCNamedTableDefinition;
import com.zalberio.midev.logging.Logger;
import com.zalberio.midev.logging.LoggerFactory;
import com.zalberio.midev.tabledepot.TableDepot;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.xml.read.IXmlReader;
import com.zalberio.midev.xml.write.IXmlWriter;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public final class GeoPackageDataProviderHandler implements IMWSDataProviderDefinitionHandler
{

    //
    // Construction
    //

    public GeoPackageDataProviderHandler() {
        // Created once per handler and used only by readDataSourceDefinition to turn a
        // DBDataSourceMetadata element into column hints.
        m_dbDataSourceMetadataParser = new DBDataSourceMetadataParser();
    }

    //
    // IMWSDataProviderDefinitionHandler implementation
    //

    public boolean writeDataSourceDefinition(IXmlWriter w,
                                             DataSourceDefinition dataSourceDefinition,
                                             File workingDir) {

        ITableDefinition tableDef = dataSourceDefinition.getTableDefinition();
        // Any table definition that is not a GeoPackage named table writes nothing and reports
        // false.
        if (!(tableDef instanceof GeoPackageNamedTableDefinition)) {
            return false;
        }
        try {
            w.writeStartElement("GeoPackageDataSourceDefinition", "http://www.zalberio.com/mxp");

            if (dataSourceDefinition.getID() != null) {
                w.writeAttributeString("id", dataSourceDefinition.getID());
            }
            // The readOnly and volatile attributes are written only when the table is also a JDBC
            // named table; on read a missing readOnly gives false and a missing volatile gives
            // true.
            if (tableDef instanceof JDBCNamedTableDefinition) {
                JDBCNamedTableDefinition namedTableDefinition = (JDBCNamedTableDefinition) tableDef;
                w.writeAttributeString("readOnly", String.valueOf(namedTableDefinition.isReadOnly()));
                w.writeAttributeString("volatile", String.valueOf(namedTableDefinition.isVolatile()));
            }

            w.writeElementString("DataSourceName", "http://www.zalberio.com/mxp", dataSourceDefinition.getName());

            // if there is a connection then write it (the filename then references the connection member name),
            // otherwise the filename is all the connection data
            String filePath = null;
            // With a connection that has both a connection definition and a name, a
            // ConnectionMember is written and FileName holds the table definition's own file name;
            // in every other case FileName holds the absolute path of the table's file.
            IConnection connection = dataSourceDefinition.getInnerConnection();
            if (connection != null) {
                // The connection's data source definition must be a FileDataSourceDefinition; any
                // other type raises ClassCastException, which the catch below logs and rethrows.
                FileDataSourceDefinition fileDataSourceDefinition = (FileDataSourceDefinition) connection.getDataSourceDefinition();
                FileConnectionDefinition connectionDefinition = fileDataSourceDefinition.getConnectionDefinition();
                String connName = connection.getName();

                // the file name written is not always the actual file name of the data source
                // its the file name of the table definition
                GeoPackageNamedTableDefinition gpkgTableDef = (GeoPackageNamedTableDefinition) tableDef;
                // This name comes from the table definition and can differ from the actual file
                // name of the data source.
                String fileName = gpkgTableDef.getFileName();

                if (connectionDefinition != null) {
                    if (connName != null) {
                        w.writeStartElement("ConnectionMember", "http://www.zalberio.com/mxp");
                        w.writeElementString("ConnectionName", "http://www.zalberio.com/mxp", connName);
                        w.writeEndElement();
                        filePath = fileName;
                    }
                    else {
                        filePath = gpkgTableDef.getFile().getAbsolutePath();
                    }
                }
                else {
                    filePath = gpkgTableDef.getFile().getAbsolutePath();
                }
            }
            else {
                filePath = ((GeoPackageNamedTableDefinition) tableDef).getFile().getAbsolutePath();
            }
            // always use forward slashes to be consistent with other providers
            filePath = filePath.replaceAll("\\\\", "/");

            w.writeElementString("FileName", "http://www.zalberio.com/mxp", filePath);
            // readDataSourceDefinition rejects input that has no DBTable, so this element is
            // always written.
            w.writeElementString("DBTable", "http://www.zalberio.com/mxp", tableDef.getName());

            if (tableDef instanceof JDBCNamedTableDefinition) {
                JDBCNamedTableDefinition namedTableDefinition = (JDBCNamedTableDefinition) tableDef;
                List<ColumnHint> hints = namedTableDefinition.getColumnHints();
                // An empty or null hint list writes no DBDataSourceMetadata element, and such
                // input reads back with null hints.
                if (hints != null && hints.size() > 0) {
                    DBDataSourceMetadataWriter.writeColumnHintsAsDBDataSourceMetadata(namedTableDefinition.getColumnHints(), w);
                }
            }

            w.writeEndElement();
            return true;
        }
        catch (RuntimeException ex) {
            // Runtime failures are logged and rethrown unchanged, so the writer can be left inside
            // an open element.
            LOG.error(ex);

            throw ex;
        }
    }

    public boolean writeConnection(IXmlWriter w, Connection connection) {
        return false;
    }

    /**
     * Returns null without consuming anything unless the reader is on a
     * GeoPackageDataSourceDefinition start element. Otherwise it reads the child elements in the
     * writer's order and ends positioned after the closing tag.
     */
    public MWSDataSourceDefinition readDataSourceDefinition(IXmlReader xmlReader,
                                                            List<MWSConnectionDefinition> connectionSet)
    {
        ArgumentValidator.assertNotNullReference("xmlReader", xmlReader);
        ArgumentValidator.assertNotNullReference("connectionSet", connectionSet);

        if (!xmlReader.isStartElement("GeoPackageDataSourceDefinition", "http://www.zalberio.com/mxp")) {
            return null;
        }
        MWSDataSourceDefinition definition = new MWSDataSourceDefinition();
        // Attributes are read before readStartElement because they belong to the start element the
        // reader is still on.
        String id = xmlReader.getAttribute("id");
        definition.setId(id);

        // Boolean.parseBoolean gives false for null or any text other than "true" (case ignored),
        // so a missing readOnly means writable.
        boolean isReadOnly = Boolean.parseBoolean(xmlReader.getAttribute("readOnly"));
        definition.setReadOnly(isReadOnly);

        String volatileString = xmlReader.getAttribute("volatile");
        boolean isVolatile = volatileString == null ? true : Boolean.parseBoolean(volatileString); // volatile is optional and is set to true as default.
        definition.setVolatile(isVolatile);

        xmlReader.readStartElement("GeoPackageDataSourceDefinition", "http://www.zalberio.com/mxp");

        String dataSourceName = xmlReader.readElementString("DataSourceName", "http://www.zalberio.com/mxp");

        definition.setDataSourceName(dataSourceName);

        // ConnectionMember is optional; if it is present but has no ConnectionName, it is still
        // consumed and the connection member stays unset.
        if (xmlReader.isStartElement("ConnectionMember", "http://www.zalberio.com/mxp")) {
            xmlReader.readStartElement("ConnectionMember", "http://www.zalberio.com/mxp");
            if (xmlReader.isStartElement("ConnectionName", "http://www.zalberio.com/mxp")) {
                String connectionName = xmlReader.readElementString("ConnectionName", "http://www.zalberio.com/mxp");
                definition.setConnectionMember(connectionName);
            }
            xmlReader.readEndElement();
        }

        String fileName = xmlReader.readElementString("FileName", "http://www.zalberio.com/mxp");
        // The file name is stored exactly as written; resolving a relative name is left to
        // loadDataFromDefinitions.
        GeoPackageTableDefinition tableDefinition = new GeoPackageTableDefinition(fileName);

        if (xmlReader.isStartElement("DBTable", "http://www.zalberio.com/mxp")) {
            // The optional owner attribute must be read before readElementString moves past
            // DBTable; it becomes the schema and may be null.
            String owner = xmlReader.getAttribute("owner");
            String tableName = xmlReader.readElementString("DBTable", "http://www.zalberio.com/mxp");

            List<ColumnHint> hints = null;
            if (xmlReader.isStartElement("DBDataSourceMetadata", "http://www.zalberio.com/mxp")) {
                hints = m_dbDataSourceMetadataParser.parse(xmlReader);
            }

            tableDefinition.setSchema(owner);
            tableDefinition.setName(tableName);
            tableDefinition.setColHints(hints);

            definition.setTableDefinition(tableDefinition);

            // This closes the GeoPackageDataSourceDefinition element itself, after DBTable and the
            // optional metadata.
            xmlReader.readEndElement();

        }
        else {
            // GeoPackageTableDefinition requires a tableName to be set.
            LOG.error("Invalid xml, element 'DBTable' not found.");
            // Without DBTable no definition is returned; the error is logged and
            // UnsupportedOperationException is thrown.
            throw new UnsupportedOperationException();
        }

        return definition;
    }

    /**
     * Only definitions whose table is a GeoPackageTableDefinition are handled; it resolves the
     * file path, picks a connection, opens the data source and returns a DataSourceDefinition that
     * uses the opened source's named table definition.
     */
    public DataSourceDefinition loadDataFromDefinitions(MWSDataSourceDefinition definition,
                                                        Map<String, IConnection> connectionSet,
                                                        TableDepot tableDepot,
                                                        String parentDir) {

        ArgumentValidator.assertNotNullReference("definition", definition);

        if (definition.getTableDefinition() instanceof GeoPackageTableDefinition) {
            // The lookup key is the connection member name, which is null when the document had no
            // ConnectionMember.
            IConnection connection = connectionSet.get(definition.getConnectionMember());
            GeoPackageTableDefinition tableDefinition = (GeoPackageTableDefinition) definition.getTableDefinition();

            FileDataSourceDefinition dataSourceDefinition = null;
            File workingDir = null;

            if (connection != null) {
                dataSourceDefinition = (FileDataSourceDefinition)connection.getDataSourceDefinition();
            }

            // A null or empty parentDir leaves a relative file name unresolved.
            if (StringUtils.isNotEmpty(parentDir)) {
                workingDir = new File(parentDir);
            }

            // only if path is relative to document
            // will continue to operate the same way even if passing in absolute path (to the parent dir)
            File file = new File(tableDefinition.getFileName());
            // For example, parentDir /docs with FileName data/roads.gpkg becomes
            // /docs/data/roads.gpkg and is stored back into the table definition; an absolute name
            // is left unchanged.
            if (workingDir != null && !file.isAbsolute()) {
                file = new File(workingDir, file.getPath());
                tableDefinition.setFileName(file.getAbsolutePath());
            }

            // Built before the connection check because a missing unnamed connection is replaced
            // by one wrapping this definition; the file definition passed in is null when no
            // connection was found.
            GeoPackageDataSourceDefinition geoPackageDataSourceDefinition = GeoPackageDataProvider.getInstance().createDataSourceDefinition(tableDefinition.getFileName(),
                                                                                                                                              dataSourceDefinition);
            if (connection == null) {
                // A connection name that is not in the set is an error rather than a fallback to a
                // default connection.
                if (definition.getConnectionMember() != null) {
                    throw new DataProviderHandlerException("ReferencedConnectionNotFound",
                                                           new Object[] { definition.getConnectionMember() });
                }

                // An unnamed connection is created around the GeoPackage definition just built.
                connection = new com.zalberio.midev.data.Connection(null, geoPackageDataSourceDefinition);
            }

            GeoPackageDataSource dataSource;
            try {
                // The data provider comes from the parsed table definition, and the result is cast
                // to GeoPackageDataSource; failures are logged and rethrown.
                dataSource = (GeoPackageDataSource) definition.getTableDefinition().getDataProvider().openDataSource(geoPackageDataSourceDefinition);
            }
            catch (RuntimeException ex) {
                LOG.error(ex);

                throw ex;
            }

            // Replaces the parsed table definition with one made by the opened source, carrying
            // schema, name, hints and the readOnly and volatile flags from the attributes.
            definition.setTableDefinition(dataSource.createNamedTableDefinition(tableDefinition.getSchema(),
                                                                                tableDefinition.getName(),
                                                                                tableDefinition.getColHints(),
                                                                                definition.isReadOnly(),
                                                                                definition.isVolatile()));

            return new DataSourceDefinition(definition.getDataSourceName(), definition.getTableDefinition(), connection, definition.getId());
        }

        // Any other table definition type produces null.
        return null;
    }

    public MWSConnectionDefinition readConnectionDefinition(IXmlReader xmlReader) {
        // This handler reads no connection definitions.
        return null;
    }


    //
    // Private members
    //

    private DBDataSourceMetadataParser m_dbDataSourceMetadataParser = null;
    private static final Logger LOG = LoggerFactory.getLogger(GeoPackageDataProviderHandler.class);

}
