package com.zalberio.midev.coordsys;

import org.locationtech.proj4j.CoordinateReferenceSystem;

/**
 * A coordinate system: the codes naming it and the proj4j definition behind it.
 */
public final class CoordSys {

    private final CodeSet m_codes;
    private final CoordinateReferenceSystem m_crs;

    public CoordSys(CodeSet codes, CoordinateReferenceSystem crs) {
        m_codes = codes;
        m_crs = crs;
    }

    public CodeSet getCodes() {
        return m_codes;
    }

    public CoordinateReferenceSystem getCRS() {
        return m_crs;
    }

    public boolean isGeographic() {
        return m_crs.isGeographic();
    }

    /**
     * True for the same codes, or for different codes that proj4j defines alike.
     */
    public boolean equivalent(CoordSys other) {
        return equals(other) || m_crs.equals(other.m_crs);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CoordSys && m_codes.equals(((CoordSys) o).m_codes);
    }

    @Override
    public int hashCode() {
        return m_codes.hashCode();
    }

    @Override
    public String toString() {
        return m_codes.toString();
    }
}
