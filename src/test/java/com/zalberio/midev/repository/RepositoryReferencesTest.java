/*
 * Tests how workspace parsing resolves named references into a file-based repository, whose folder
 * comes from the midev.repository system property. Before each test a fresh temporary folder gets
 * a repository holding one connection resource, one table resource that defines two tables, and
 * one map resource. The property is set before each test and cleared after it, so no test sees
 * another's repository. Workspaces are parsed from a fixed root element plus a body, with the
 * temporary folder as the base for relative files. Further tests cover two definitions sharing a
 * name, a reference without a resource ID, and a missing resource or unset repository folder.
 */
package com.zalberio.midev.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.midev.data.ITable;
import com.zalberio.midev.dp.file.FileDataSourceDefinition;
import com.zalberio.midev.dp.tab.NativeTableDefinition;
import com.zalberio.midev.mapping.IFeatureLayer;
import com.zalberio.midev.mapping.IMap;
import com.zalberio.midev.mapping.mws.MapReader;
import com.zalberio.midev.mapping.mws.PersistenceException;
import com.zalberio.midev.tabledepot.TableDepot;
import com.zalberio.midev.util.MapInfoRuntimeException;
import com.zalberio.midev.xml.mws.DataSourceDefinitionEx;
import com.zalberio.midev.xml.mws.MWSReader;
import com.zalberio.midev.xml.mws.Workspace;
import com.zalberio.midev.xml.read.IXmlReader;
import com.zalberio.midev.xml.read.XmlReaderUtilities;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RepositoryReferencesTest {
    /**
     * Opening root element shared by every parsed workspace; parse appends the closing tag.
     */
    private static final String HEAD = "<WorkSpace xmlns=\"http://www.zalberio.com/mxp\" version=\"1.0\" date=\"2024-01-01T00:00:00Z\">";
    /**
     * A connection set entry that binds the repository resource /connections/data to the name
     * repoConn.
     */
    private static final String REPO_CONN = "<NamedConnectionRef resourceID=\"/connections/data\"><ConnectionName>repoConn</ConnectionName></NamedConnectionRef>";
    /**
     * A table reached through repoConn; the first test still expects its file relative to the
     * temporary folder, not to the connection's folder.
     */
    private static final String ROADS = "<TABFileDataSourceDefinition id=\"d1\"><DataSourceName>roads</DataSourceName><ConnectionMember>"
            + "<ConnectionName>repoConn</ConnectionName></ConnectionMember><FileName>roads.tab</FileName></TABFileDataSourceDefinition>";

    @TempDir
    Path m_dir;

    @BeforeEach
    void makeRepository() throws IOException {
        Path repo = m_dir.resolve("repo");
        // The connection resource points at a shared folder under the temporary folder, which the
        // first test reads back as the connection's directory.
        write(repo.resolve("connections/data.xml"), "<FileConnection xmlns=\"http://www.zalberio.com/mxp\"><ConnectionName>data</ConnectionName>"
                + "<FilePath>" + m_dir.resolve("shared") + "</FilePath></FileConnection>");
        // Two tables are defined but DataSourceRef selects t2, so the reference yields only
        // rivers, whose file is resolved against the resource's own tables folder.
        write(repo.resolve("tables/rivers.xml"), """
                <NamedDataSourceDefinition xmlns="http://www.zalberio.com/mxp"><ConnectionSet/><DataSourceDefinitionSet>
                <TABFileDataSourceDefinition id="t1"><DataSourceName>lakes</DataSourceName><FileName>lakes.tab</FileName></TABFileDataSourceDefinition>
                <TABFileDataSourceDefinition id="t2"><DataSourceName>rivers</DataSourceName><FileName>rivers.tab</FileName></TABFileDataSourceDefinition>
                </DataSourceDefinitionSet><DataSourceRef ref="t2"/></NamedDataSourceDefinition>""");
        // Layers name their tables by data source name, so Roads and Rivers must be found in the
        // depot that the workspace's definitions fill.
        write(repo.resolve("maps/world.xml"), """
                <MapDefinition xmlns="http://www.zalberio.com/mxp" xmlns:gml="http://www.opengis.net/gml" name="World"><DisplayConditions>
                <MapSize uom="px"><ImageWidth>800</ImageWidth><ImageHeight>600</ImageHeight></MapSize>
                <ZoomAndCenter><MapZoom uom="km">100</MapZoom><gml:Point srsName="EPSG:4326"><gml:pos>10 50</gml:pos></gml:Point></ZoomAndCenter>
                <DisplayCoordSys><SRSName>EPSG:4326</SRSName></DisplayCoordSys></DisplayConditions><LayerList>
                <FeatureLayer name="Roads"><Visibility renderable="true"/><DataSourceName>roads</DataSourceName></FeatureLayer>
                <FeatureLayer name="Rivers"><Visibility renderable="true"/><DataSourceName>rivers</DataSourceName></FeatureLayer>
                </LayerList></MapDefinition>""");
        // Repository.login reads this property; the last test clears it to check that login then
        // fails.
        System.setProperty("midev.repository", repo.toString());
    }

    @AfterEach
    void clearRepository() {
        // Clearing after each test keeps the property from leaking into later tests in the same
        // JVM.
        System.clearProperty("midev.repository");
    }

    /**
     * Parent folders are created first, so nested resource paths such as connections/data.xml can
     * be written into an empty temporary folder.
     */
    private static void write(Path file, String text) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    private Workspace parse(String body) {
        // The temporary folder is handed to the reader as the workspace folder, against which
        // relative file names are resolved.
        return new MWSReader(m_dir.toFile()).parse(XmlReaderUtilities.getReader(HEAD + body + "</WorkSpace>"));
    }

    private static File fileOf(ITable table) {
        // Assumes the table is backed by a native table definition; any other definition fails the
        // test with a ClassCastException.
        return ((NativeTableDefinition) table.getDefinition()).getFile();
    }

    @Test
    void namedReferencesGiveTheirTablesAndMap() {
        Workspace ws = parse("<ConnectionSet>" + REPO_CONN + "</ConnectionSet><DataSourceDefinitionSet>" + ROADS
                + "<NamedDataSourceDefinitionRef id=\"d2\" resourceID=\"/tables/rivers\"/></DataSourceDefinitionSet>"
                + "<MapDefinitionSet><NamedMapDefinitionRef resourceID=\"/maps/world\"/></MapDefinitionSet>");
        TableDepot depot = ws.getTableDepot();

        ITable roads = depot.get("roads");
        assertEquals(new File(m_dir.toFile(), "roads.tab"), fileOf(roads));
        FileDataSourceDefinition connection = (FileDataSourceDefinition) roads.getDataSource().getDefinition();
        assertEquals(m_dir.resolve("shared").toFile(), connection.getConnectionDefinition().getDirectory());
        // the definition DataSourceRef names, its file resolved against the resource's folder
        assertEquals(m_dir.resolve("repo/tables/rivers.tab").toFile(), fileOf(depot.get("rivers")));

        IMap map = ws.getMaps().get(0).getMap();
        assertEquals("World", map.getName());
        // assertSame requires the layer to hold the very table object in the depot, not merely an
        // equal one.
        assertSame(roads, ((IFeatureLayer) map.getLayers().get(0)).getTable());
        assertSame(depot.get("rivers"), ((IFeatureLayer) map.getLayers().get(1)).getTable());
    }

    @Test
    void xdpDefinitionSharingANameIsRenamed() {
        // Both definitions use the data source name roads; the second reaches its file through its
        // own XDP connection.
        IXmlReader r = XmlReaderUtilities.getReader(HEAD + "<ConnectionSet><XDPConnection><ConnectionName>xdp</ConnectionName><FilePath>"
                + m_dir + "</FilePath></XDPConnection>" + REPO_CONN + "</ConnectionSet><DataSourceDefinitionSet>" + ROADS
                + "<XDPDataSourceDefinition id=\"x1\"><DataSourceName>roads</DataSourceName><ConnectionMember><ConnectionName>xdp"
                + "</ConnectionName></ConnectionMember><FileName>xdp/roads.tab</FileName></XDPDataSourceDefinition>"
                + "</DataSourceDefinitionSet></WorkSpace>");
        // Consumes the WorkSpace start element before the reader is handed to
        // parseDataSourceDefinitionSet.
        r.readStartElement();
        TableDepot depot = new TableDepot();
        List<DataSourceDefinitionEx> defs = new ArrayList<>();
        // Definitions are collected in the order returned, so index 0 is the TAB definition and
        // index 1 the XDP one.
        MapReader.parseDataSourceDefinitionSet(r, depot, m_dir.toFile()).forEach(defs::add);

        assertEquals(2, defs.size());
        assertEquals("roads", defs.get(0).getName());
        assertEquals(new File(m_dir.toFile(), "roads.tab"), fileOf(depot.get("roads")));
        DataSourceDefinitionEx xdp = defs.get(1);
        assertEquals("x1", xdp.getID());
        // The second roads must get a different name that still begins with roads, while the first
        // keeps the plain name and its depot entry.
        assertNotEquals("roads", xdp.getName());
        assertTrue(xdp.getName().startsWith("roads"), xdp.getName());
        assertEquals(new File(m_dir.toFile(), "xdp/roads.tab"), ((NativeTableDefinition) xdp.getTableDefinition()).getFile());
    }

    @Test
    void namedDefinitionRefWithoutResourceIdFails() {
        PersistenceException e = assertThrows(PersistenceException.class, () -> parse(
                "<ConnectionSet/><DataSourceDefinitionSet><NamedDataSourceDefinitionRef id=\"d\"/></DataSourceDefinitionSet>"));
        // The message is the bare key, with no resource path attached.
        assertEquals("MissingResourceID", e.getMessage());
    }

    @Test
    void missingResourceAndUnsetFolderFail() {
        // Login succeeds here only because makeRepository set the property; asking for an absent
        // resource then throws an exception whose message contains the requested path.
        Session session = Repository.login();
        MapInfoRuntimeException missing = assertThrows(MapInfoRuntimeException.class, () -> session.getResource("/tables/none", null));
        assertTrue(missing.getMessage().contains("/tables/none"), missing.getMessage());
        // With the property cleared, login itself must throw.
        System.clearProperty("midev.repository");
        assertThrows(MapInfoRuntimeException.class, Repository::login);
    }
}
