/*
 * Checks that a polygon survives a round trip through GML 3.0.0 feature geometry. The polygon is
 * written into a StringWriter, and that same text is parsed back and compared for equality.
 */
package com.zalberio.midev.persistence.gml;

import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.Polygon;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.xml.read.XmlReaderUtilities;
import com.zalberio.midev.xml.write.XmlWriterImpl;

import org.junit.jupiter.api.Test;

import java.io.StringWriter;

import static org.junit.jupiter.api.Assertions.assertEquals;

class GmlGeometryRoundTripTest {

    @Test
    void polygonWritesAndReadsBackEqual() {
        // The ring ends on its first point, 0,0, so the eight numbers give three distinct vertices
        // plus the closing repeat.
        Polygon polygon = new Polygon(new double[] {0, 0, 10.5, 0, 10.5, 7.25, 0, 0},
                new SpatialInfo(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("EPSG:27700")));
        StringWriter out = new StringWriter();
        new GmlGeometryWriter(new NoIdWriter()).writeFeatureGeometryGML3(new XmlWriterImpl(out), polygon, true,
                GML3MinorVersions.GML_3_0_0);

        assertEquals(polygon, new GmlGeometryReader().readFeatureGeometry(XmlReaderUtilities.getReader(out.toString())));
    }
}
