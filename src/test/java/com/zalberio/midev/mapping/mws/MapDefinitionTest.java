/*
 * Reads map definitions from XML strings through MapReader and checks the resulting view and
 * layers. It then writes a read map with MapWriter and reads it back for comparison. Small
 * builders assemble the markup: map() wraps a region, a display coordinate system, extra display
 * settings and layers, and point() makes a GML point. The round trip points the midev.repository
 * system property at a temporary folder holding the referenced layer file, and clears it
 * afterwards.
 */
package com.zalberio.midev.mapping.mws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.data.DataSource;
import com.zalberio.midev.data.Table;
import com.zalberio.midev.dp.tab.NativeDataSourceDefinition;
import com.zalberio.midev.dp.tab.NativeTableDefinition;
import com.zalberio.midev.feature.MapView;
import com.zalberio.midev.feature.RasterConditions;
import com.zalberio.midev.mapping.GroupLayer;
import com.zalberio.midev.mapping.IMapAndView;
import com.zalberio.midev.mapping.ILayerList;
import com.zalberio.midev.repository.Resource;
import com.zalberio.midev.style.StyleReader;
import com.zalberio.midev.style.StyleWriter;
import com.zalberio.midev.tabledepot.TableDepot;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.util.IDGenerator;
import com.zalberio.midev.xml.mws.DataSourceDefinitionSet;
import com.zalberio.midev.xml.read.XmlReaderUtilities;
import com.zalberio.midev.xml.write.XmlWriterImpl;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MapDefinitionTest {
    /**
     * Used inside MapBackground and also parsed alone as the expected background style, so both
     * uses must keep this exact string.
     */
    private static final String BACKGROUND = "<AreaStyle xmlns=\"http://www.zalberio.com/mxp\" fillColor=\"#FF0000\" borderColor=\"#000000\" borderWidth=\"1.0\"/>";

    private static String map(String region, String displaySrs, String extra, String layers) {
        // Declares the mxp default namespace and the gml prefix that point() and the envelope
        // region rely on. The 960 by 480 px size feeds the zoom derived from a scale.
        return "<MapDefinition xmlns=\"http://www.zalberio.com/mxp\" xmlns:gml=\"http://www.opengis.net/gml\" name=\"M\"><DisplayConditions>"
                + "<MapSize uom=\"px\"><ImageWidth>960</ImageWidth><ImageHeight>480</ImageHeight></MapSize>" + region
                + "<DisplayCoordSys><SRSName>" + displaySrs + "</SRSName></DisplayCoordSys>" + extra
                + "</DisplayConditions><LayerList>" + layers + "</LayerList></MapDefinition>";
    }

    private static String point(String srs, String pos) {
        return "<gml:Point srsName=\"" + srs + "\"><gml:pos>" + pos + "</gml:pos></gml:Point>";
    }

    private static IMapAndView read(String xml, TableDepot depot) {
        // Each read gets a fresh reader on the string and an empty data source definition set.
        return new MapReader(null, depot, new DataSourceDefinitionSet(new ArrayList<>()))
                .parseMapDefinition(XmlReaderUtilities.getReader(xml));
    }

    private static MapView view(String region, String displaySrs, String extra) {
        return read(map(region, displaySrs, extra, ""), new TableDepot()).getView();
    }

    private static void assertCenterAndZoom(MapView v, double x, double y, double tolerance, double zoomMetres, double zoomTolerance) {
        assertEquals(x, v.getCenter().getX(), tolerance);
        assertEquals(y, v.getCenter().getY(), tolerance);
        Length zoom = v.getZoom();
        // Zoom is compared in metres by multiplying its value by its unit's factor, so 5 km and
        // 5000 m compare alike.
        assertEquals(zoomMetres, zoom.getValue() * zoom.getUnit().getFactor(), zoomTolerance);
    }

    @Test
    void regionsReadIntoCentreZoomAndSettings() {
        // 960 px at 96 dpi is 0.254 m of paper, 2540 m of ground at 1:10000
        MapView scale = view("<ScaleAndCenter><MapScale>10000</MapScale>" + point("EPSG:3857", "100 200") + "</ScaleAndCenter>",
                "EPSG:3857", "");
        assertCenterAndZoom(scale, 100, 200, 1e-6, 2540, 0.01);
        // With no MapBackground or RasterConditions given, the view's raster conditions are ones
        // MapWriter counts as default.
        assertTrue(MapWriter.isDefault(scale.getRasterConditions()));

        MapView envelope = view("<gml:Envelope srsName=\"EPSG:3857\"><gml:lowerCorner>0 0</gml:lowerCorner>"
                + "<gml:upperCorner>2000 1000</gml:upperCorner></gml:Envelope>", "EPSG:3857", "");
        // For an envelope of 0..2000 by 0..1000, the centre is (1000, 500) and the zoom equals the
        // width, 2000 m.
        assertCenterAndZoom(envelope, 1000, 500, 1e-6, 2000, 1e-6);

        // 5 km wide around 10E 50N, shown in web mercator: the view is transformed
        MapView zoom = view("<ZoomAndCenter><MapZoom uom=\"km\">5</MapZoom>" + point("EPSG:4326", "10 50") + "</ZoomAndCenter>",
                "EPSG:3857", "<MapBackground>" + BACKGROUND + "</MapBackground><RasterConditions dither=\"halfTone\" trueColor=\"false\""
                + " optimizeRasterLayers=\"printer\" rasterReprojection=\"none\" rasterReprojectionResampling=\"cubicConvolution\"/>");
        // The centre, given in EPSG:4326, comes back in the display coordinate system.
        assertEquals(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("EPSG:3857"), zoom.getCenter().getCoordSys());
        // Mercator stretches distances by 1/cos(latitude), about 1.556 at 50°, so 5 km of ground
        // spans about 7779 m; the zoom tolerance allows half a percent.
        double mercatorStretch = 1 / Math.cos(Math.toRadians(50));
        // The values 1113194.9 and 6446275.8 are 10°E and 50°N in spherical Mercator, checked
        // within 5 m.
        assertCenterAndZoom(zoom, 1113194.9, 6446275.8, 5, 5000 * mercatorStretch, 5000 * mercatorStretch * 0.005);
        assertEquals(StyleReader.parseAreaStyle(XmlReaderUtilities.getReader(BACKGROUND)),
                zoom.getDisplayOptions().getBackgroundStyle());
        RasterConditions rc = zoom.getRasterConditions();
        assertEquals(RasterConditions.DitherMethod.HALFTONE, rc.getDitherMethod());
        assertFalse(rc.isTrueColor());
        assertEquals(RasterConditions.RasterLayerOptimization.PRINTER, rc.getRasterLayerOptimization());
        // The RasterConditions element sets no vector optimization, so SCREEN is what the reader
        // gives when that attribute is absent.
        assertEquals(RasterConditions.VectorLayerOptimization.SCREEN, rc.getVectorLayerOptimization());
        assertEquals(RasterConditions.RasterReprojection.NONE, rc.getRasterReprojection());
        assertEquals(RasterConditions.RasterReprojectionResampling.CUBIC_CONVOLUTION, rc.getRasterReprojectionResampling());
    }

    @Test
    void regionOfAnotherKindIsRefused() {
        // A region element other than ScaleAndCenter, Envelope or ZoomAndCenter makes the reader
        // throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> view("<Center/>", "EPSG:3857", ""));
    }

    private static String write(IMapAndView mv) {
        StringWriter out = new StringWriter();
        XmlWriterImpl w = new XmlWriterImpl(out);
        IDGenerator ids = new IDGenerator("id");
        CommonWriter common = new CommonWriter(w);
        // The last three writer arguments throw UnsupportedOperationException, so the write fails
        // if it ever calls them for this map's layers.
        new MapWriter(w, ids, new IDGenerator("name"), common, new StyleWriter(w), new FeatureLayerWriter(w, ids, common),
                l -> { throw new UnsupportedOperationException(); },
                l -> { throw new UnsupportedOperationException(); },
                l -> { throw new UnsupportedOperationException(); }).write(mv);
        return out.toString();
    }

    @Test
    void writtenMapReadsBackTheSame(@TempDir Path dir) throws IOException {
        // The layer file sits at layers/rivers.xml under the folder, matching the resourceID
        // /layers/rivers used in the map.
        Path layer = dir.resolve("layers/rivers.xml");
        Files.createDirectories(layer.getParent());
        Files.writeString(layer, "<FeatureLayer xmlns=\"http://www.zalberio.com/mxp\" name=\"Rivers\" alias=\"rv\">"
                + "<Visibility renderable=\"true\"/><DataSourceName>rivers</DataSourceName></FeatureLayer>");
        TableDepot depot = new TableDepot();
        // The depot holds the roads and rivers tables named by the layers' DataSourceName
        // elements.
        for (String name : new String[] {"roads", "rivers"}) {
            depot.add(name, new Table(new NativeTableDefinition(new File(name + ".tab")), new DataSource(new NativeDataSourceDefinition())));
        }
        // The property is set before reading, because the NamedLayerRef is read inside the try;
        // the finally clears it so later tests don't see this folder.
        System.setProperty("midev.repository", dir.toString());
        try {
            IMapAndView mv = read(map("<ZoomAndCenter><MapZoom uom=\"km\">5</MapZoom>" + point("EPSG:4326", "10 50") + "</ZoomAndCenter>",
                    "EPSG:4326", "<MapBackground>" + BACKGROUND + "</MapBackground>",
                    "<FeatureLayer name=\"Roads\"><Visibility renderable=\"false\" minZoom=\"0.0\" maxZoom=\"5000.0\" uom=\"km\"/>"
                    + "<DataSourceName>roads</DataSourceName></FeatureLayer>"
                    + "<LayerGroup name=\"Group\" alias=\"g\"><Visibility renderable=\"true\"/><LayerList>"
                    + "<FeatureLayer name=\"Roads2\" alias=\"r2\"><Visibility renderable=\"true\"/><DataSourceName>roads</DataSourceName>"
                    + "</FeatureLayer></LayerList></LayerGroup><NamedLayerRef name=\"Rivers\" resourceID=\"/layers/rivers\"/>"), depot);
            ILayerList layers = mv.getMap().getLayers();
            // There are three top-level layers: Roads, the group holding Roads2, and the named
            // reference. Roads2 is counted inside the group, not here.
            assertEquals(3, layers.size());
            // Roads has no alias attribute and is given the generated id alias1.
            assertEquals("alias1", layers.get(0).getLayerId());
            assertEquals(1, assertInstanceOf(GroupLayer.class, layers.get(1)).size());
            // The named reference is read as a repository Resource that keeps its path.
            assertEquals("/layers/rivers", ((Resource) layers.get(2)).getPath());

            String first = write(mv);
            // The written text keeps the maximum zoom as given and the reference's resourceID.
            assertTrue(first.contains("maxZoom=\"5000.0\"") && first.contains("resourceID=\"/layers/rivers\""), first);
            // Writing the map read back from the first output must give identical text, so
            // anything lost or changed in either direction shows as a difference.
            assertEquals(first, write(read(first, depot)));
        } finally {
            System.clearProperty("midev.repository");
        }
    }
}
