package com.zalberio.midev.persistence.gml;

import com.zalberio.midev.coordsys.CoordSys;

/**
 * Formats a coordinate system as its first code, e.g. "EPSG:4326", which CoordSysFactory reads back.
 */
public final class DefaultCoordSysFormat implements ICoordSysFormat {

    @Override
    public String format(CoordSys coordSys) {
        return coordSys.getCodes().iterator().next().toString();
    }
}
