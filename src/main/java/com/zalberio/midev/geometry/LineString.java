/*
 * An immutable line given as a flat x, y array and a spatial reference, compared by value.
 */
package com.zalberio.midev.geometry;

import java.util.Arrays;
import java.util.Objects;

public final class LineString implements IFeatureGeometry {

    private final double[] m_xy;
    private final SpatialInfo m_spatialInfo;

    /**
     * @param xy the vertices as x, y pairs
     */
    public LineString(double[] xy, SpatialInfo spatialInfo) {
        // The array is copied here and again in getCoordinates, so later changes to either
        // caller's array never reach this line.
        m_xy = xy.clone();
        m_spatialInfo = spatialInfo;
    }

    public double[] getCoordinates() {
        return m_xy.clone();
    }

    @Override
    public SpatialInfo getSpatialInfo() {
        return m_spatialInfo;
    }

    @Override
    public boolean equals(Object o) {
        // Arrays.equals compares doubles by bit pattern, so NaN coordinates match; hashCode
        // combines the same two parts.
        return o instanceof LineString && Arrays.equals(m_xy, ((LineString) o).m_xy)
                && Objects.equals(m_spatialInfo, ((LineString) o).m_spatialInfo);
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(m_xy) + Objects.hashCode(m_spatialInfo);
    }

    @Override
    public String toString() {
        return "LINESTRING " + Arrays.toString(m_xy) + " " + m_spatialInfo;
    }
}
