/*
 * Data source of one GeoPackage file. Table definitions made through it carry this source's file
 * name, which enters their equality.
 */
package com.zalberio.midev.dp.geopackage;

import com.zalberio.midev.data.DataSource;
import com.zalberio.midev.dp.common.ColumnHint;

import java.util.List;

public final class GeoPackageDataSource extends DataSource {
    public GeoPackageDataSource(GeoPackageDataSourceDefinition definition) {
        super(definition);
    }

    /** A definition of a table in this data source's file. */
    public GeoPackageNamedTableDefinition createNamedTableDefinition(String schema, String name,
            List<ColumnHint> hints, boolean readOnly, boolean isVolatile) {
        // The cast holds because the constructor accepts only a GeoPackageDataSourceDefinition.
        String fileName = ((GeoPackageDataSourceDefinition) getDefinition()).getFileName();
        return new GeoPackageNamedTableDefinition(fileName, schema, name, hints, readOnly, isVolatile);
    }
}
