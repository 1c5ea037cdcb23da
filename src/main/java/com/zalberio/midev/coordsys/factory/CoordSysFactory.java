package com.zalberio.midev.coordsys.factory;

import com.zalberio.midev.coordsys.CodeSet;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.util.Code;

import org.locationtech.proj4j.CRSFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Makes coordinate systems from EPSG codes through proj4j, one instance per code.
 */
public final class CoordSysFactory {

    private static final CoordSysFactory DEFAULT = new CoordSysFactory();
    private static final String EPSG = "EPSG";

    private final CRSFactory m_crsFactory = new CRSFactory();
    private final Map<String, CoordSys> m_cache = new ConcurrentHashMap<>();

    private CoordSysFactory() {
    }

    public static CoordSysFactory getDefaultCoordSysFactory() {
        return DEFAULT;
    }

    /**
     * @param srsName "codespace:code" text, e.g. "epsg:4326"
     */
    public CoordSys getCoordSys(String srsName) {
        return getCoordSys(Code.parse(srsName));
    }

    /**
     * @throws IllegalArgumentException for a code space other than EPSG (in any case)
     */
    public CoordSys getCoordSys(Code code) {
        if (!EPSG.equalsIgnoreCase(code.getCodeSpace())) {
            throw new IllegalArgumentException("Unsupported code space: " + code.getCodeSpace());
        }
        // The code space is kept upper case, so "epsg:4326" and "EPSG:4326" give one CoordSys.
        return m_cache.computeIfAbsent(code.getCode(), c -> new CoordSys(new CodeSet(new Code(EPSG, c)),
                m_crsFactory.createFromName(EPSG + ":" + c)));
    }
}
