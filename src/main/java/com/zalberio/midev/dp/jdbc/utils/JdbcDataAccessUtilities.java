package com.zalberio.midev.dp.jdbc.utils;

import com.zalberio.midev.dp.common.ColumnHint;

import java.util.List;

public final class JdbcDataAccessUtilities {
    private JdbcDataAccessUtilities() {
    }

    /** The first hint marked as the geohash index, or null. */
    public static ColumnHint getGeohashIndexColumnHint(List<ColumnHint> hints) {
        for (ColumnHint hint : hints) {
            if (hint.isGeohashIndex()) {
                return hint;
            }
        }
        return null;
    }
}
