/*
 * Converts a geodatabase table definition to and from a GeodatabaseDataSourceDefinition element in
 * the mxp namespace and rebuilds a DataSourceDefinition from the parsed form. Writer and reader
 * share the element order DataSourceName, optional ConnectionMember, FileName, optional SRSName,
 * optional AttributeDefinitionList, then optional FeatureStyle. Column hints are written either
 * all as attribute definitions with types or all as geometry definitions with coordinate systems,
 * chosen by the first hint. One style is written from the first hint and, on read, set on every
 * hint. Loading opens no file: it resolves or creates the connection and builds a new table
 * definition from the parsed values.
 */
package com.zalberio.midev.xml.mws;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.data.IConnection;
import com.zalberio.midev.data.ITableDefinition;
import com.zalberio.midev.dp.common.ColumnHint;
import com.zalberio.midev.dp.file.FileConnectionDefinition;
import com.zalberio.midev.dp.file.FileDataSourceDefinition;
import com.zalberio.midev.dp.geodatabase.GeodatabaseDataSourceDefinition;
import com.zalberio.midev.dp.geodatabase.GeodatabaseTableDefinition;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.io.FileUtilities;
import com.zalberio.midev.persistence.gml.DefaultCoordSysFormat;
import com.zalberio.midev.persistence.gml.ICoordSysFormat;
import com.zalberio.midev.repository.Resource;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.style.IStyleWriter;
import com.zalberio.midev.style.StyleReader;
import com.zalberio.midev.style.StyleWriter;
import com.zalberio.midev.tabledepot.TableDepot;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.xml.XmlConvert;
import com.zalberio.midev.xml.read.IXmlReader;
import com.zalberio.midev.xml.write.IXmlWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class GeodatabaseDataProviderHandler implements IMWSDataProviderDefinitionHandler
{

    //
    // IMWSDataProviderDefinitionHandler implementation
    //

    public boolean writeDataSourceDefinition(IXmlWriter w,
                                             DataSourceDefinition mwsDataSourceDefinition,
                                             File workingDir) {

        ITableDefinition tableDef = mwsDataSourceDefinition.getTableDefinition();
        // Any other table definition type writes nothing and reports false.
        if (!(tableDef instanceof GeodatabaseTableDefinition)) {
            return false;
        }

        GeodatabaseTableDefinition geodatabaseTableDefinition = (GeodatabaseTableDefinition) tableDef;
        w.writeStartElement("GeodatabaseDataSourceDefinition", "http://www.zalberio.com/mxp");

        // The id is written without a null check, and volatile comes from the table definition.
        w.writeAttributeString("id", mwsDataSourceDefinition.getID());
        w.writeAttributeString("volatile", String.valueOf(geodatabaseTableDefinition.isVolatile()));
        w.writeElementString("DataSourceName", "http://www.zalberio.com/mxp", mwsDataSourceDefinition.getName());

        // if there is a connection then write it, otherwise the filename is all the connection data
        String filePath = null;
        IConnection connection = mwsDataSourceDefinition.getInnerConnection();
        // ConnectionMember is written only when the connection has a name and its file data source
        // has a connection definition.
        if (connection != null && connection.getName() != null) {
            FileDataSourceDefinition geodatabaseDataSourceDefinition = (FileDataSourceDefinition) connection.getDataSourceDefinition();
            FileConnectionDefinition connectionDefinition = geodatabaseDataSourceDefinition.getConnectionDefinition();
            if (connectionDefinition != null) {
                w.writeStartElement("ConnectionMember", "http://www.zalberio.com/mxp");
                String connectionName = connection.getName();
                w.writeElementString("ConnectionName", "http://www.zalberio.com/mxp", connectionName);
                w.writeEndElement();
                filePath = geodatabaseTableDefinition.getName();
                // if the file is not from the connection's folder
                // then it will write the path relative to the connection folder
                if (connectionDefinition.getDirectory() != null &&
                    !(connectionDefinition.getDirectory().equals(geodatabaseTableDefinition.getFile().getParentFile()))) {

                    File fullPath = new File(geodatabaseTableDefinition.getFile().getParentFile(), filePath);
                    filePath = getFilePath(fullPath, connectionDefinition.getDirectory());
                }
            }
        }

        // FileName holds the table definition's name, which readDataSourceDefinition passes back
        // as the file name to the GeodatabaseTableDefinition constructor.
        w.writeElementString("FileName", "http://www.zalberio.com/mxp", geodatabaseTableDefinition.getName());
        // SRSName is optional, as on read.
        if (geodatabaseTableDefinition.getCoordSys() != null) {
            // The first code of the coordinate system is written, so getCodes must not be empty or
            // iterator().next() throws NoSuchElementException.
            w.writeElementString("SRSName", "http://www.zalberio.com/mxp",
                                 geodatabaseTableDefinition.getCoordSys().getCodes().iterator().next().toString());
        }

        List<ColumnHint> columnHints = geodatabaseTableDefinition.getHints();
        // getHints must not return null; an empty list writes neither AttributeDefinitionList nor
        // FeatureStyle.
        if (columnHints.size() > 0) {
            w.writeStartElement("AttributeDefinitionList", "http://www.zalberio.com/mxp");

            // to check if FileAttributeDefinition needs to be written or FileGeometryAttributeDefinition
            boolean hasFileAttributeDefinition = !columnHints.get(0).getAttributeType().equals(AttributeType.FEATURE_GEOMETRY);
            for (ColumnHint columnHint : columnHints) {
                if (hasFileAttributeDefinition) {
                    w.writeStartElement("FileAttributeDefinition", "http://www.zalberio.com/mxp");
                }
                else {
                    w.writeStartElement("FileGeometryAttributeDefinition", "http://www.zalberio.com/mxp");
                }

                w.writeAttributeString("name", columnHint.getName());
                if (hasFileAttributeDefinition) {
                    w.writeAttributeString("type", columnHint.getAttributeType().toString());
                }
                else {
                    // Geometry entries need a non-null SpatialInfo on every hint, formatted with
                    // the shared coordinate system formatter.
                    w.writeAttributeString("srsName", COORDSYS_FORMAT.format(columnHint.getSpatialInfo().getCoordSys()));
                }
                // The index flag is written as the text true or false.
                w.writeAttributeString("index", String.valueOf(columnHint.isIndexColumn()));
                w.writeEndElement();
            }

            w.writeEndElement();

            // the feature style is set to the first column hint for the current implementation
            // if null then it will not be written
            IStyle style = columnHints.get(0).getStyle();
            if (style != null) {
                w.writeStartElement("FeatureStyle", "http://www.zalberio.com/mxp");

                // A style that is a repository Resource is written as a named reference, and any
                // other style is written out in full.
                if (style instanceof Resource) {
                    IStyleWriter writer = new NamedStyleReferenceWriter(w);
                    writer.write(style);
                }
                else {
                    IStyleWriter writer = new StyleWriter(w);
                    writer.write(style);
                }

                w.writeEndElement();
            }
        }

        // Closes the GeodatabaseDataSourceDefinition element.
        w.writeEndElement();
        return true;
    }

    public boolean writeConnection(IXmlWriter w, Connection connection) {
        // This handler writes no connections.
        return false;
    }

    /**
     * Returns null without consuming anything unless the reader is on a
     * GeodatabaseDataSourceDefinition start element; otherwise it reads the children in the
     * writer's order and ends after the closing tag.
     */
    public MWSDataSourceDefinition readDataSourceDefinition(IXmlReader xmlReader,
                                                            List<MWSConnectionDefinition> connectionSet)
    {
        ArgumentValidator.assertNotNullReference("xmlReader", xmlReader);
        ArgumentValidator.assertNotNullReference("connectionSet", connectionSet);

        if (!xmlReader.isStartElement("GeodatabaseDataSourceDefinition", "http://www.zalberio.com/mxp")) {
            return null;
        }

        MWSDataSourceDefinition definition = new MWSDataSourceDefinition();

        // Attributes are read before readStartElement because they belong to the start element the
        // reader is still on.
        String id = xmlReader.getAttribute("id");
        definition.setId(id);

        String volatileString = xmlReader.getAttribute("volatile");
        boolean isVolatile = volatileString == null ? true : Boolean.parseBoolean(volatileString); // volatile is optional and is set to true as default.
        definition.setVolatile(isVolatile);

        xmlReader.readStartElement("GeodatabaseDataSourceDefinition", "http://www.zalberio.com/mxp");
        String dataSourceName = xmlReader.readElementString("DataSourceName", "http://www.zalberio.com/mxp");
        definition.setDataSourceName(dataSourceName);

        if (xmlReader.isStartElement("ConnectionMember", "http://www.zalberio.com/mxp")) {
            xmlReader.readStartElement("ConnectionMember", "http://www.zalberio.com/mxp");
            if (xmlReader.isStartElement("ConnectionName", "http://www.zalberio.com/mxp")) {
                String connectionName = xmlReader.readElementString("ConnectionName", "http://www.zalberio.com/mxp");
                definition.setConnectionMember(connectionName);
            }
            xmlReader.readEndElement();
        }

        // FileName is required and kept as written; neither this method nor
        // loadDataFromDefinitions resolves it against a directory.
        String fileName = xmlReader.readElementString("FileName", "http://www.zalberio.com/mxp");

        CoordSys coordSys = null;
        if (xmlReader.isStartElement("SRSName", "http://www.zalberio.com/mxp")) {
            String srsName = xmlReader.readElementString("SRSName", "http://www.zalberio.com/mxp");
            // The SRS name is turned into a CoordSys by the default factory; without SRSName the
            // coordinate system stays null.
            coordSys = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(srsName);
        }

        List<ColumnHint> hints = null;
        if (xmlReader.isStartElement("AttributeDefinitionList", "http://www.zalberio.com/mxp")) {
            hints = parseAttributeDefinitionList(xmlReader);
        }

        // parseFeatureStyle iterates the hints, so a FeatureStyle element expects an
        // AttributeDefinitionList before it.
        if (xmlReader.isStartElement("FeatureStyle", "http://www.zalberio.com/mxp")) {
            parseFeatureStyle(xmlReader, hints);
        }

        // Hints are null here when the document had no AttributeDefinitionList.
        GeodatabaseTableDefinition tableDefinition = new GeodatabaseTableDefinition(fileName, coordSys, isVolatile, hints);
        definition.setTableDefinition(tableDefinition);

        // Closes the GeodatabaseDataSourceDefinition element after all optional children.
        xmlReader.readEndElement();
        return definition;
    }

    /**
     * Handles only GeodatabaseTableDefinition inputs and returns null for others. It finds the
     * named connection or creates an unnamed one, then copies the parsed table values into a new
     * table definition.
     */
    public DataSourceDefinition loadDataFromDefinitions(MWSDataSourceDefinition definition,
                                                        Map<String, IConnection> connectionSet,
                                                        TableDepot tableDepot,
                                                        String parentDir) {

        ArgumentValidator.assertNotNullReference("definition", definition);

        if (definition.getTableDefinition() instanceof GeodatabaseTableDefinition) {
            IConnection connection = connectionSet.get(definition.getConnectionMember());

            // A connection name that is missing from the set is an error; only a definition with
            // no connection name gets a new unnamed connection.
            if (connection == null) {
                if (definition.getConnectionMember() != null) {
                    throw new DataProviderHandlerException("ReferencedConnectionNotFound",
                                                           new Object[] { definition.getConnectionMember() });
                }

                // The default connection wraps an empty GeodatabaseDataSourceDefinition.
                connection = new com.zalberio.midev.data.Connection(null, new GeodatabaseDataSourceDefinition());
            }

            GeodatabaseTableDefinition geodatabaseTableDef = (GeodatabaseTableDefinition) definition.getTableDefinition();
            String fileName = definition.getTableDefinition().getName();
            // Builds a new table definition from the parsed name, coordinate system, volatile flag
            // and hints, and stores it back into the definition.
            definition.setTableDefinition(new GeodatabaseTableDefinition(fileName,
                                                                         geodatabaseTableDef.getCoordSys(),
                                                                         geodatabaseTableDef.isVolatile(),
                                                                         geodatabaseTableDef.getHints()));

            return new DataSourceDefinition(definition.getDataSourceName(), definition.getTableDefinition(), connection, definition.getId());
        }

        return null;
    }

    public MWSConnectionDefinition readConnectionDefinition(IXmlReader xmlReader)
    {
        // This handler reads no connection definitions.
        return null;
    }


    //
    // Private members
    //

    private static final ICoordSysFormat COORDSYS_FORMAT = new DefaultCoordSysFormat();

    /**
     * Returns the file's path relative to workingDir when FileUtilities gives a relative path, or
     * the file's own path otherwise, with every backslash replaced by a forward slash; for example
     * sub\roads.gdb becomes sub/roads.gdb.
     */
    private static String getFilePath(File file, File workingDir) {
        String result = file.getPath();
        if (workingDir != null) {
            file = FileUtilities.getRelativePath(file, workingDir);
            if (file != null) {
                result = file.getPath();
            }
        }
        // always use forward slashes to be consistent with other providers
        result = result.replaceAll("\\\\", "/");
        return result;
    }

    // Reads the attribute definition list into column hints.
    private List<ColumnHint> parseAttributeDefinitionList(IXmlReader r) {
        // Consumes the whole list: start tag, every attribute definition, then the end tag.
        r.readStartElement("AttributeDefinitionList", "http://www.zalberio.com/mxp");
        List<ColumnHint> hints = parseAttributeDefinition(r);
        r.readEndElement();
        return hints;
    }

    private void parseFeatureStyle(IXmlReader reader, List<ColumnHint> hints) {
        reader.readStartElement("FeatureStyle", "http://www.zalberio.com/mxp");

        // The style is parsed with the repository resolver, so named styles can be resolved from
        // the repository.
        IStyle style = StyleReader.parseStyle(reader, RepositoryResourceResolver.INSTANCE);

        for (ColumnHint hint : hints) {
            // Every hint gets the style column MI_STYLE and the same style instance.
            hint.setStyleColumn("MI_STYLE");
            hint.setStyle(style);
        }

        reader.readEndElement();
    }

    private List<ColumnHint> parseAttributeDefinition(IXmlReader r) {

        List<ColumnHint> columnHints = new ArrayList<ColumnHint>();

        // the starting element can either be FileAttributeDefinition or FileGeometryAttributeDefinition
        boolean hasFileAttributeDefinition = r.isStartElement("FileAttributeDefinition", "http://www.zalberio.com/mxp");
        String xmlElement = hasFileAttributeDefinition ? "FileAttributeDefinition" : "FileGeometryAttributeDefinition";

        while (r.isStartElement(xmlElement, "http://www.zalberio.com/mxp")) {
            String name = r.getAttribute("name");
            boolean index = XmlConvert.parseBoolean(r.getAttribute("index"));

            // all the info is of the ColumnHint
            ColumnHint columnHint = new ColumnHint(name);
            columnHint.setIndexColumn(index);

            if (hasFileAttributeDefinition) {
                // The type attribute must name an AttributeType value, and valueOf decides what
                // happens with any other text.
                AttributeType attributeType = AttributeType.valueOf(r.getAttribute("type"));
                columnHint.setAttributeType(attributeType);
            }
            else {
                // Geometry entries take their coordinate system from srsName and are always typed
                // FEATURE_GEOMETRY.
                CoordSys coordSys = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(r.getAttribute("srsName"));

                columnHint.setAttributeType( AttributeType.FEATURE_GEOMETRY);
                columnHint.setSpatialInfo(new SpatialInfo(coordSys));
            }

            columnHints.add(columnHint);

            // Each definition element carries only attributes, so reading its start and end tags
            // moves the reader on to the next sibling.
            r.readStartElement();
            r.readEndElement();
        }

        return columnHints;
    }

}
