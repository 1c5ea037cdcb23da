/*
 * Stores four bounds and the spatial reference they are given in, and is immutable once built. It
 * can reproject itself with proj4j by transforming its corners and taking the bounds of the
 * results.
 */
package com.zalberio.midev.geometry;

import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

/**
 * An axis-aligned rectangle in one coordinate system.
 */
public final class Envelope {

    /**
     * One shared factory serves every getCopy call.
     */
    private static final CoordinateTransformFactory TRANSFORMS = new CoordinateTransformFactory();

    private final double m_minX;
    private final double m_minY;
    private final double m_maxX;
    private final double m_maxY;
    private final SpatialInfo m_spatialInfo;

    public Envelope(double minX, double minY, double maxX, double maxY, SpatialInfo spatialInfo) {
        m_minX = minX;
        m_minY = minY;
        m_maxX = maxX;
        m_maxY = maxY;
        m_spatialInfo = spatialInfo;
    }

    public double getMinX() {
        return m_minX;
    }

    public double getMinY() {
        return m_minY;
    }

    public double getMaxX() {
        return m_maxX;
    }

    public double getMaxY() {
        return m_maxY;
    }

    public SpatialInfo getSpatialInfo() {
        return m_spatialInfo;
    }

    /**
     * The envelope of the four corners transformed into the given coordinate system.
     */
    public Envelope getCopy(SpatialInfo target) {
        // Both references must carry a coordinate system; the transform runs from this envelope's
        // CRS to the target's.
        CoordinateTransform transform = TRANSFORMS.createTransform(m_spatialInfo.getCoordSys().getCRS(),
                target.getCoordSys().getCRS());
        // Infinite starting bounds let the first transformed corner set all four values.
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        // Taking min and max over all four corners keeps the result ordered even when the
        // transform flips an axis: x values 0 and 20 mapped to 0 and -20 give minX -20 and maxX 0.
        for (double[] corner : new double[][] {{m_minX, m_minY}, {m_minX, m_maxY}, {m_maxX, m_minY}, {m_maxX, m_maxY}}) {
            ProjCoordinate p = transform.transform(new ProjCoordinate(corner[0], corner[1]), new ProjCoordinate());
            minX = Math.min(minX, p.x);
            minY = Math.min(minY, p.y);
            maxX = Math.max(maxX, p.x);
            maxY = Math.max(maxY, p.y);
        }
        return new Envelope(minX, minY, maxX, maxY, target);
    }

    @Override
    public String toString() {
        // The reference is printed through SpatialInfo.toString, which uses the coordinate
        // system's text.
        return "ENVELOPE (" + m_minX + " " + m_minY + ", " + m_maxX + " " + m_maxY + ") " + m_spatialInfo;
    }
}
