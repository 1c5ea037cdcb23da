package com.zalberio.midev.persistence.gml;

import com.zalberio.midev.coordsys.CoordSys;

/**
 * Turns a coordinate system into srsName text.
 */
public interface ICoordSysFormat {

    String format(CoordSys coordSys);
}
