package com.zalberio.midev.persistence.gml;

import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.LineString;
import com.zalberio.midev.geometry.Polygon;
import com.zalberio.midev.xml.XmlConvert;
import com.zalberio.midev.xml.write.IXmlWriter;

/**
 * Writes points, line strings and polygons as GML 3 (x then y), the forms GmlGeometryReader reads.
 */
public class GmlGeometryWriter {

    private static final String GML = "http://www.opengis.net/gml";
    private static final ICoordSysFormat COORDSYS_FORMAT = new DefaultCoordSysFormat();

    /**
     * NoIdWriter is the only id policy there is, so no gml:id is ever written.
     */
    public GmlGeometryWriter(NoIdWriter idWriter) {
    }

    /**
     * Writes a gml:Point with its srsName.
     */
    public void writePoint(IXmlWriter w, IPoint p) {
        writeFeatureGeometryGML3(w, p, true, GML3MinorVersions.GML_3_0_0);
    }

    /**
     * GML 3.0.0 is the only minor version, so the version changes nothing.
     *
     * @throws IllegalArgumentException for a geometry type other than point, line string and polygon
     */
    public void writeFeatureGeometryGML3(IXmlWriter w, IFeatureGeometry g, boolean writeSrsName,
                                         GML3MinorVersions version) {
        String srsName = writeSrsName && g.getSpatialInfo() != null
                ? COORDSYS_FORMAT.format(g.getSpatialInfo().getCoordSys()) : null;
        if (g instanceof IPoint) {
            IPoint p = (IPoint) g;
            writeStart(w, "Point", srsName);
            w.writeElementString("pos", GML, toText(new double[] {p.getX(), p.getY()}));
        } else if (g instanceof LineString) {
            writeStart(w, "LineString", srsName);
            w.writeElementString("posList", GML, toText(((LineString) g).getCoordinates()));
        } else if (g instanceof Polygon) {
            writeStart(w, "Polygon", srsName);
            w.writeStartElement("exterior", GML);
            w.writeStartElement("LinearRing", GML);
            w.writeElementString("posList", GML, toText(((Polygon) g).getExteriorRing()));
            w.writeEndElement();
            w.writeEndElement();
        } else {
            throw new IllegalArgumentException("Unsupported geometry: " + g.getClass().getName());
        }
        w.writeEndElement();
    }

    private static void writeStart(IXmlWriter w, String localName, String srsName) {
        w.writeStartElement(localName, GML);
        w.writeAttributeString("srsName", srsName);
    }

    private static String toText(double[] xy) {
        StringBuilder sb = new StringBuilder();
        for (double d : xy) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(XmlConvert.toString(d));
        }
        return sb.toString();
    }
}
