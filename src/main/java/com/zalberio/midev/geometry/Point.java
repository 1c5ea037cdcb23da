/*
 * An immutable x, y position in a spatial reference that may be null, compared by value.
 */
package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;

import java.util.Objects;

public final class Point implements IPoint {

    private final double m_x;
    private final double m_y;
    private final SpatialInfo m_spatialInfo;

    public Point(double x, double y, SpatialInfo spatialInfo) {
        m_x = x;
        m_y = y;
        m_spatialInfo = spatialInfo;
    }

    @Override
    public double getX() {
        return m_x;
    }

    @Override
    public double getY() {
        return m_y;
    }

    @Override
    public SpatialInfo getSpatialInfo() {
        return m_spatialInfo;
    }

    @Override
    public CoordSys getCoordSys() {
        // Returns null when the point has no spatial reference, instead of failing.
        return m_spatialInfo == null ? null : m_spatialInfo.getCoordSys();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Point)) {
            return false;
        }
        Point p = (Point) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as unlike -0.0, which matches the
        // boxed Double hashing in hashCode, so equal points hash alike.
        return Double.compare(m_x, p.m_x) == 0 && Double.compare(m_y, p.m_y) == 0
                && Objects.equals(m_spatialInfo, p.m_spatialInfo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(m_x, m_y, m_spatialInfo);
    }

    @Override
    public String toString() {
        return "POINT (" + m_x + " " + m_y + ") " + m_spatialInfo;
    }
}
