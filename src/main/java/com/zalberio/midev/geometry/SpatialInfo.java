/*
 * Wraps a coordinate system so that geometries can share one reference, and delegates equality,
 * hash and text to it.
 */
package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;

/**
 * The spatial reference a geometry is given in.
 */
public final class SpatialInfo {

    private final CoordSys m_coordSys;

    public SpatialInfo(CoordSys coordSys) {
        m_coordSys = coordSys;
    }

    public CoordSys getCoordSys() {
        return m_coordSys;
    }

    @Override
    public boolean equals(Object o) {
        // Two instances are equal when their coordinate systems are equal, whichever object wraps
        // them.
        return o instanceof SpatialInfo && m_coordSys.equals(((SpatialInfo) o).m_coordSys);
    }

    @Override
    public int hashCode() {
        return m_coordSys.hashCode();
    }

    @Override
    public String toString() {
        return m_coordSys.toString();
    }
}
