package com.zalberio.midev.geometry;

import java.util.Arrays;
import java.util.Objects;

/**
 * A polygon given by its exterior ring only (the ring closes on its first vertex).
 */
public final class Polygon implements IFeatureGeometry {

    private final double[] m_exteriorXY;
    private final SpatialInfo m_spatialInfo;

    /**
     * @param exteriorXY the exterior ring's vertices as x, y pairs
     */
    public Polygon(double[] exteriorXY, SpatialInfo spatialInfo) {
        m_exteriorXY = exteriorXY.clone();
        m_spatialInfo = spatialInfo;
    }

    public double[] getExteriorRing() {
        return m_exteriorXY.clone();
    }

    @Override
    public SpatialInfo getSpatialInfo() {
        return m_spatialInfo;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Polygon && Arrays.equals(m_exteriorXY, ((Polygon) o).m_exteriorXY)
                && Objects.equals(m_spatialInfo, ((Polygon) o).m_spatialInfo);
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(m_exteriorXY) + Objects.hashCode(m_spatialInfo);
    }

    @Override
    public String toString() {
        return "POLYGON " + Arrays.toString(m_exteriorXY) + " " + m_spatialInfo;
    }
}
