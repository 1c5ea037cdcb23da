package com.zalberio.midev.style;

import com.zalberio.midev.unit.PaperUnit;

public final class MapInfoCodeSpace {

    private MapInfoCodeSpace() {
    }

    /**
     * Reads paper uom text from MapInfoCodespaceHandler's table; an absent uom means pixels.
     */
    public static PaperUnit decodePaperUnit(String uom) {
        return uom == null ? PaperUnit.PIXEL
                : MapInfoCodespaceHandler.decode(MapInfoCodespaceHandler.PAPER_UNITS, uom);
    }
}
