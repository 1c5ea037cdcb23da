/*
 * Reads a GML envelope and a GML point in geographic coordinates and copies their extents into
 * spherical Mercator. The results are compared with coordinates worked out independently by x and
 * y.
 */
package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.persistence.gml.GmlGeometryReader;
import com.zalberio.midev.xml.read.IXmlReader;
import com.zalberio.midev.xml.read.XmlReaderUtilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class EnvelopeTest {

    private static final SpatialInfo MERCATOR =
            new SpatialInfo(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("EPSG:3857"));
    private static final double R = 6378137;

    /** Spherical Mercator, worked out apart from proj4j. */
    private static double x(double lon) {
        return R * Math.toRadians(lon);
    }

    private static double y(double lat) {
        // For example, y(0) = R·ln(tan(π/4)) = 0, and y(60) = R·ln(tan 75°) ≈ 6378137 × 1.317 ≈
        // 8.40 million metres.
        return R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    @Test
    void gmlEnvelopeCopiedToMercatorIsProjected() {
        IXmlReader r = XmlReaderUtilities.getReader("""
                <gml:Envelope xmlns:gml="http://www.opengis.net/gml" srsName="EPSG:4326">
                  <gml:lowerCorner>-10 40</gml:lowerCorner><gml:upperCorner>20 60</gml:upperCorner>
                </gml:Envelope>""");
        Envelope copy = new GmlGeometryReader().readEnvelope(r).getCopy(MERCATOR);

        // The lower corner -10 40 maps to the minimum and the upper corner 20 60 to the maximum,
        // each within a millimetre.
        assertEquals(x(-10), copy.getMinX(), 1e-3);
        assertEquals(y(40), copy.getMinY(), 1e-3);
        assertEquals(x(20), copy.getMaxX(), 1e-3);
        assertEquals(y(60), copy.getMaxY(), 1e-3);
        assertEquals(MERCATOR, copy.getSpatialInfo());
    }

    @Test
    void gmlPointCopiedToMercatorIsProjected() {
        IXmlReader r = XmlReaderUtilities.getReader("""
                <Point xmlns="http://www.opengis.net/gml" srsName="epsg:4326"><pos>10 50</pos></Point>""");
        IPoint p = new GmlGeometryReader().readPoint(r);
        // A degenerate envelope whose minimum and maximum are both the point, so after the copy
        // minX and maxY are the projected x and y.
        Envelope copy = new Envelope(p.getX(), p.getY(), p.getX(), p.getY(), p.getSpatialInfo()).getCopy(MERCATOR);

        assertEquals(x(10), copy.getMinX(), 1e-3);
        assertEquals(y(50), copy.getMaxY(), 1e-3);
    }
}
