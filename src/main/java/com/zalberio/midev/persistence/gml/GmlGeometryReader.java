/*
 * Parses GML 3 points, envelopes, line strings and polygons into geometry objects. Each method
 * takes srsName from the start tag before consuming it, then reads its coordinate child's text and
 * splits it into numbers with parse.
 */
package com.zalberio.midev.persistence.gml;

import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.LineString;
import com.zalberio.midev.geometry.Point;
import com.zalberio.midev.geometry.Polygon;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.xml.read.IXmlReader;

/**
 * Reads the GML 3 forms GmlGeometryWriter writes. Each method starts on the element's start tag and
 * moves past its end tag; the coordinate system comes from srsName (none where it is absent).
 */
public final class GmlGeometryReader {

    /**
     * Every geometry element and coordinate child must be in this namespace.
     */
    private static final String GML = "http://www.opengis.net/gml";

    public IPoint readPoint(IXmlReader r) {
        // srsName sits on the start tag, so it is read before readStartElement consumes that tag.
        SpatialInfo spatialInfo = readSpatialInfo(r);
        r.readStartElement("Point", GML);
        // pos holds x then y: "1.5 2.5" gives x 1.5 and y 2.5.
        double[] xy = parse(r.readElementString("pos", GML));
        r.readEndElement();
        return new Point(xy[0], xy[1], spatialInfo);
    }

    public Envelope readEnvelope(IXmlReader r) {
        SpatialInfo spatialInfo = readSpatialInfo(r);
        r.readStartElement("Envelope", GML);
        double[] lower = parse(r.readElementString("lowerCorner", GML));
        double[] upper = parse(r.readElementString("upperCorner", GML));
        r.readEndElement();
        // For example, lowerCorner "0 0" and upperCorner "10 5" give an envelope from (0, 0) to
        // (10, 5).
        return new Envelope(lower[0], lower[1], upper[0], upper[1], spatialInfo);
    }

    /**
     * @throws IllegalArgumentException for an element other than gml:Point, gml:LineString and gml:Polygon
     */
    public IFeatureGeometry readFeatureGeometry(IXmlReader r) {
        // Points go straight to readPoint, which reads its own srsName and end tag.
        if (r.isStartElement("Point", GML)) {
            return readPoint(r);
        }
        SpatialInfo spatialInfo = readSpatialInfo(r);
        IFeatureGeometry result;
        if (r.isStartElement("LineString", GML)) {
            r.readStartElement();
            // posList is a flat run of x y pairs: "0 0 1 1" gives two positions.
            result = new LineString(parse(r.readElementString("posList", GML)), spatialInfo);
        } else if (r.isStartElement("Polygon", GML)) {
            r.readStartElement();
            r.readStartElement("exterior", GML);
            r.readStartElement("LinearRing", GML);
            // Only the exterior ring is read; the two readEndElement calls that follow close
            // LinearRing and then exterior.
            result = new Polygon(parse(r.readElementString("posList", GML)), spatialInfo);
            r.readEndElement();
            r.readEndElement();
        } else {
            // No tag has been consumed yet, so the reader is still on the unsupported element's
            // start tag.
            throw new IllegalArgumentException("Unsupported GML geometry: " + r.getLocalName());
        }
        // Closes the LineString or Polygon element.
        r.readEndElement();
        return result;
    }

    private static SpatialInfo readSpatialInfo(IXmlReader r) {
        String srsName = r.getAttribute("srsName");
        return srsName == null ? null
                : new SpatialInfo(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(srsName));
    }

    private static double[] parse(String text) {
        // Trimming first and splitting on runs of whitespace keep line breaks and repeated spaces
        // from making empty tokens; empty text still gives one empty token, which
        // Double.parseDouble rejects with NumberFormatException.
        String[] parts = text.trim().split("\\s+");
        double[] result = new double[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = Double.parseDouble(parts[i]);
        }
        return result;
    }
}
