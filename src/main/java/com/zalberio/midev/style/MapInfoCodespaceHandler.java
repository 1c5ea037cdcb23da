/*
 * Maps units to their short uom text and back: toString looks a unit up directly, while
 * toLinearUnit and decode scan a table for text matched without regard to case, so "KM" and "km"
 * both give KILOMETER. Every constant of both unit enums has an entry.
 */
package com.zalberio.midev.style;

import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.PaperUnit;

import java.util.EnumMap;
import java.util.Map;

/**
 * The uom text of units, one table per unit type, used both ways.
 */
public final class MapInfoCodespaceHandler {

    private static final Map<LinearUnit, String> LINEAR_UNITS = new EnumMap<>(Map.of(
            LinearUnit.METER, "m", LinearUnit.KILOMETER, "km", LinearUnit.FOOT, "ft", LinearUnit.MILE, "mi"));
    /**
     * Package-visible so MapInfoCodeSpace can decode paper units through decode.
     */
    static final Map<PaperUnit, String> PAPER_UNITS = new EnumMap<>(Map.of(
            PaperUnit.PIXEL, "px", PaperUnit.INCH, "in", PaperUnit.MILLIMETER, "mm",
            PaperUnit.CENTIMETER, "cm", PaperUnit.POINT, "pt"));

    private MapInfoCodespaceHandler() {
    }

    public static String toString(PaperUnit unit) {
        return PAPER_UNITS.get(unit);
    }

    public static String toString(LinearUnit unit) {
        return LINEAR_UNITS.get(unit);
    }

    /**
     * An absent uom means metres.
     */
    public static LinearUnit toLinearUnit(String uom) {
        return uom == null ? LinearUnit.METER : decode(LINEAR_UNITS, uom);
    }

    /**
     * @throws IllegalArgumentException for uom text the table lacks
     */
    static <U> U decode(Map<U, String> table, String uom) {
        // Each text in a table is distinct, so the first match is the only one; a null uom matches
        // nothing and ends in the exception.
        for (Map.Entry<U, String> entry : table.entrySet()) {
            if (entry.getValue().equalsIgnoreCase(uom)) {
                return entry.getKey();
            }
        }
        throw new IllegalArgumentException("Unknown unit of measure: " + uom);
    }
}
