/*
 * Checks that the default coordinate system factory accepts code space names in any letter case.
 * It also checks that a code space it doesn't know is rejected, with that name in the error.
 */
package com.zalberio.midev.coordsys.factory;

import com.zalberio.midev.util.Code;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CoordSysFactoryTest {

    private final CoordSysFactory m_factory = CoordSysFactory.getDefaultCoordSysFactory();

    @Test
    void codeSpaceIsMatchedInAnyCase() {
        assertEquals(m_factory.getCoordSys(new Code("EPSG", "4326")), m_factory.getCoordSys("epsg:4326"));
        // A lookup with lower-case epsg still yields the code in its upper-case form EPSG:4326.
        assertEquals("EPSG:4326", m_factory.getCoordSys("epsg:4326").getCodes().getFirstCode("epsg").toString());
    }

    @Test
    void otherCodeSpaceIsRefusedByName() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> m_factory.getCoordSys("mapinfo:4326"));
        assertTrue(e.getMessage().contains("mapinfo"), e.getMessage());
    }
}
