/*
 * Tests how definitions of native, raster, grid, GeoPackage and geodatabase data sources, together
 * with their connections and column hint metadata, are read, loaded and written back. Whole
 * workspaces are written to w.mws in a temporary folder and read with MWSReader, so relative file
 * names resolve against that folder. For a single definition, load reads a connection set and the
 * definition separately and loads them into a fresh depot. write emits the connection and the
 * definition with a handler, joined by '|'. writeBack splits that output, loads and writes it
 * again, and requires identical text, so each written form must read back to itself.
 */
package com.zalberio.midev.xml.mws;

import com.zalberio.midev.data.IConnection;
import com.zalberio.midev.dp.common.ColumnHint;
import com.zalberio.midev.dp.geopackage.GeoPackageNamedTableDefinition;
import com.zalberio.midev.dp.tab.NativeTableDefinition;
import com.zalberio.midev.mapping.mws.PersistenceException;
import com.zalberio.midev.tabledepot.TableDepot;
import com.zalberio.midev.xml.read.XmlReaderUtilities;
import com.zalberio.midev.xml.write.IXmlWriter;
import com.zalberio.midev.xml.write.XmlWriterImpl;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DataSourceDefinitionHandlersTest {
    private static final String NS = "http://www.zalberio.com/mxp";
    /**
     * Names the connection conn, so any definition using this member needs a connection of that
     * name or loading fails, as workspaceErrorsNameTheirCause shows.
     */
    private static final String MEMBER = "<ConnectionMember><ConnectionName>conn</ConnectionName></ConnectionMember>";
    /**
     * Written text is compared with input containing this element, so it must match exactly what
     * the style writer emits.
     */
    private static final String STYLE = "<AreaStyle fillColor=\"#FF0000\" borderColor=\"#000000\" borderWidth=\"1.0\"/>";

    @TempDir
    Path m_dir;

    /**
     * The root element is passed in so a test can leave out the version attribute; only
     * connections and data sources go inside it.
     */
    private Workspace parse(String root, String connections, String dataSources) throws IOException {
        Path mws = m_dir.resolve("w.mws");
        Files.writeString(mws, root + "<ConnectionSet>" + connections + "</ConnectionSet><DataSourceDefinitionSet>"
                + dataSources + "</DataSourceDefinitionSet></WorkSpace>");
        return MWSReader.parse(mws.toFile());
    }

    private static String workspaceRoot() {
        return "<WorkSpace xmlns=\"" + NS + "\" version=\"1.0\" date=\"2024-01-01T00:00:00Z\">";
    }

    private String connection() {
        // The connection is named conn so that MEMBER resolves to it, and its folder is the
        // temporary folder.
        return "<FileConnection xmlns=\"" + NS + "\"><ConnectionName>conn</ConnectionName><FilePath>" + m_dir
                + "</FilePath></FileConnection>";
    }

    /** Reads and loads a connection and a data source definition as a workspace in m_dir does. */
    private DataSourceDefinition load(String connection, String definition) {
        // Connections are read into a map by name first, because loading looks up the definition's
        // connection by that name.
        Map<String, IConnection> connections = MWSReader.readConnectionSet(
                XmlReaderUtilities.getReader("<ConnectionSet xmlns=\"" + NS + "\">" + connection + "</ConnectionSet>"));
        MWSDataSourceDefinition read = MWSDataSourceReaderRegistry.readDataSourceDefinition(
                XmlReaderUtilities.getReader(definition), new ArrayList<>());
        // The temporary folder string is the base for relative file names, which is why loaded
        // files are expected under m_dir.
        return MWSDataSourceReaderRegistry.loadDataFromDefinitions(read, connections, new TableDepot(),
                m_dir.toString());
    }

    /** The connection and the definition written, separated by '|'. */
    private String write(DataSourceDefinition definition, IMWSDataProviderDefinitionHandler handler) {
        StringWriter out = new StringWriter();
        IXmlWriter w = new XmlWriterImpl(out);
        // The connection is always written with the file handler, and each handler must report
        // that it wrote something.
        assertTrue(new FileDataProviderHandler().writeConnection(w, definition.getConnection()));
        // The separator goes directly to the underlying StringWriter between the two writes;
        // writeBack splits on it, so neither part may contain '|'.
        out.write('|');
        assertTrue(handler.writeDataSourceDefinition(w, definition, m_dir.toFile()));
        return out.toString();
    }

    /** Loads and writes the definition, then checks that what was written reads, loads and writes the same. */
    private String writeBack(String definition, IMWSDataProviderDefinitionHandler handler) {
        String once = write(load(connection(), definition), handler);
        // split takes a regular expression, so the bar is escaped; parts[0] holds the connection
        // and parts[1] the definition.
        String[] parts = once.split("\\|");
        // Comparing the second write with the first checks that the written form is stable, not
        // merely loadable.
        assertEquals(once, write(load(parts[0], parts[1]), handler));
        return once;
    }

    @Test
    void workspaceReadsFileBasedDataSourcesIntoItsDepot() throws IOException {
        // The connection points to a different folder, yet every file is expected relative to
        // m_dir.
        File elsewhere = m_dir.resolve("elsewhere").toFile();
        Workspace workspace = parse(workspaceRoot(),
                "<FileConnection><ConnectionName>CONN</ConnectionName><FilePath>" + elsewhere
                        + "</FilePath></FileConnection>",
                "<TABFileDataSourceDefinition id=\"t1\" readOnly=\"true\"><DataSourceName>Roads</DataSourceName>"
                        + MEMBER + "<FileName>maps/roads.tab</FileName></TABFileDataSourceDefinition>"
                        + "<TABFileDataSourceDefinition id=\"t2\"><DataSourceName>Rivers</DataSourceName>"
                        + "<FileName>rivers.tab</FileName></TABFileDataSourceDefinition>"
                        + "<RasterFileDataSourceDefinition id=\"r1\"><DataSourceName>Photo</DataSourceName>"
                        + "<FileName>img/photo.tif</FileName></RasterFileDataSourceDefinition>"
                        + "<GridFileDataSourceDefinition id=\"g1\"><DataSourceName>Height</DataSourceName>"
                        + "<FileName>height.grd</FileName></GridFileDataSourceDefinition>");

        TableDepot depot = workspace.getTableDepot();
        // The depot is expected to list names in the order the definitions appear in the
        // workspace.
        assertEquals(List.of("Roads", "Rivers", "Photo", "Height"), List.copyOf(depot.getNames()));
        String[] files = {"maps/roads.tab", "rivers.tab", "img/photo.tif", "height.grd"};
        int i = 0;
        for (String name : depot.getNames()) {
            NativeTableDefinition definition = (NativeTableDefinition) depot.get(name).getDefinition();
            // relative to the workspace's folder, not to the connection's
            assertEquals(new File(m_dir.toFile(), files[i++]), definition.getFile());
        }
        NativeTableDefinition roads = (NativeTableDefinition) depot.get("Roads").getDefinition();
        // Roads was read with readOnly true and no volatile attribute, and the test expects it to
        // be volatile as well.
        assertTrue(roads.isReadOnly() && roads.isVolatile());
    }

    @Test
    void tabDefinitionAndFileConnectionWriteBack() {
        // Attributes appear in the order the handler writes them, since writeBack compares exact
        // text.
        String tab = "<TABFileDataSourceDefinition xmlns=\"" + NS + "\" id=\"t1\" volatile=\"false\" readOnly=\"true\">"
                + "<DataSourceName>Roads</DataSourceName>" + MEMBER + "<FileName>maps/roads.tab</FileName>"
                + "</TABFileDataSourceDefinition>";
        assertEquals(connection() + "|" + tab, writeBack(tab, new NativeDataProviderHandler()));
    }

    @Test
    void workspaceErrorsNameTheirCause() {
        // The definition names conn but the connection set is empty, so loading must fail with the
        // connection name in the message.
        DataProviderHandlerException missingConnection = assertThrows(DataProviderHandlerException.class,
                () -> parse(workspaceRoot(), "",
                        "<TABFileDataSourceDefinition id=\"t1\"><DataSourceName>Roads</DataSourceName>" + MEMBER
                                + "<FileName>roads.tab</FileName></TABFileDataSourceDefinition>"));
        assertEquals("ReferencedConnectionNotFound: conn", missingConnection.getMessage());

        // Leaving the version attribute off the root gives the bare key MissingVersionAttribute.
        PersistenceException noVersion = assertThrows(PersistenceException.class,
                () -> parse("<WorkSpace xmlns=\"" + NS + "\" date=\"2024-01-01T00:00:00Z\">", "", ""));
        assertEquals("MissingVersionAttribute", noVersion.getMessage());
    }

    @Test
    void geoPackageDefinitionLoadsAgainstTheWorkspaceFolderAndWritesBack() {
        // a scalar before the key scalar: the parser must keep both the key and the scalar order
        String metadata = "<DBDataSourceMetadata>"
                + "<FeatureGeometryAttribute srid=\"4326\" srsName=\"EPSG:4326\">geom</FeatureGeometryAttribute>"
                + "<FeatureStyle>" + STYLE + "</FeatureStyle>"
                + "<FeatureStyleAttribute type=\"xml\">style</FeatureStyleAttribute>"
                + "<KeyAttributes><AttributeName>id</AttributeName></KeyAttributes>"
                + "<GeohashAttribute precision=\"8\">hash</GeohashAttribute>"
                + "<ScalarAttributes>"
                + "<ScalarAttribute><Name>name</Name><AttributeType>STRING</AttributeType></ScalarAttribute>"
                + "<ScalarAttribute><Name>id</Name><AttributeType>INTEGER</AttributeType></ScalarAttribute>"
                + "</ScalarAttributes></DBDataSourceMetadata>";
        // %s takes the file name: the input uses a relative name, while the written form is
        // expected to hold the absolute file.
        String gpkg = "<GeoPackageDataSourceDefinition xmlns=\"" + NS + "\" id=\"p1\" readOnly=\"true\" volatile=\"false\">"
                + "<DataSourceName>Parcels</DataSourceName>" + MEMBER + "<FileName>%s</FileName>"
                + "<DBTable>parcels</DBTable>" + metadata + "</GeoPackageDataSourceDefinition>";
        File file = new File(m_dir.toFile(), "gpkg/parcels.gpkg");

        DataSourceDefinition loaded = load(connection(), String.format(gpkg, "gpkg/parcels.gpkg"));
        assertEquals(file, ((GeoPackageNamedTableDefinition) loaded.getTableDefinition()).getFile());
        // The first write already holds the absolute path, so the second pass inside writeBack
        // starts from the absolute form and must reproduce it.
        assertEquals(connection() + "|" + String.format(gpkg, file),
                writeBack(String.format(gpkg, "gpkg/parcels.gpkg"), new GeoPackageDataProviderHandler()));

        // without a connection the file name written is all that finds the file again
        StringWriter out = new StringWriter();
        // A null connection checks that the handler still writes a file name that loads back on
        // its own.
        assertTrue(new GeoPackageDataProviderHandler().writeDataSourceDefinition(new XmlWriterImpl(out),
                new DataSourceDefinition("Parcels", loaded.getTableDefinition(), null, "p1"), m_dir.toFile()));
        // An empty connection set is enough here, since the written definition names no
        // connection.
        assertEquals(file, ((GeoPackageNamedTableDefinition) load("", out.toString()).getTableDefinition()).getFile());
    }

    @Test
    void xyColumnsWriteBackAsAPairAndOnlyAsAPair() {
        // Elements appear in the order the writer emits them, because the rewritten text must
        // match this string exactly.
        String xy = "<DBDataSourceMetadata xmlns=\"" + NS + "\"><FeatureXYAttributes srsName=\"EPSG:4326\">"
                + "<XAttribute>lon</XAttribute><YAttribute>lat</YAttribute></FeatureXYAttributes>"
                + "<FeatureStyle>" + STYLE + "</FeatureStyle></DBDataSourceMetadata>";
        List<ColumnHint> hints = new DBDataSourceMetadataParser().parse(XmlReaderUtilities.getReader(xy));
        StringWriter out = new StringWriter();
        DBDataSourceMetadataWriter.writeColumnHintsAsDBDataSourceMetadata(hints, new XmlWriterImpl(out));
        assertEquals(xy, out.toString());

        // A second X column with no Y partner breaks the pairing, so writing must throw
        // IllegalStateException.
        ColumnHint secondX = new ColumnHint("x2");
        secondX.setXColumn(true);
        hints.add(secondX);
        assertThrows(IllegalStateException.class, () -> DBDataSourceMetadataWriter
                .writeColumnHintsAsDBDataSourceMetadata(hints, new XmlWriterImpl(new StringWriter())));
    }

    @Test
    void geodatabaseDefinitionWritesBack() {
        // The attribute comes first: the handler writes every column in the first column's element form.
        String gdb = "<GeodatabaseDataSourceDefinition xmlns=\"" + NS + "\" id=\"d1\" volatile=\"false\">"
                + "<DataSourceName>Wells</DataSourceName>" + MEMBER + "<FileName>wells.gdb</FileName>"
                + "<SRSName>EPSG:4326</SRSName><AttributeDefinitionList>"
                + "<FileAttributeDefinition name=\"ID\" type=\"INTEGER\" index=\"true\"/>"
                + "<FileAttributeDefinition name=\"SHAPE\" type=\"FEATURE_GEOMETRY\" index=\"false\"/>"
                + "</AttributeDefinitionList><FeatureStyle>" + STYLE + "</FeatureStyle>"
                + "</GeodatabaseDataSourceDefinition>";
        assertEquals(connection() + "|" + gdb, writeBack(gdb, new GeodatabaseDataProviderHandler()));
        // SRSName is optional
        String noSrs = gdb.replace("<SRSName>EPSG:4326</SRSName>", "");
        assertEquals(connection() + "|" + noSrs, writeBack(noSrs, new GeodatabaseDataProviderHandler()));
    }
}
