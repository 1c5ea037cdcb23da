/*
 * Adds the GeoPackage file name to a schema-qualified table definition and takes its provider from
 * GeoPackageDataProvider.
 */
package com.zalberio.midev.dp.geopackage;

import com.zalberio.midev.data.IDataProvider;
import com.zalberio.midev.dp.common.ColumnHint;
import com.zalberio.midev.dp.jdbc.JDBCNamedTableDefinition;

import java.io.File;
import java.util.List;
import java.util.Objects;

/** A table of a GeoPackage file; equal by file name, schema, name and flags. */
public final class GeoPackageNamedTableDefinition extends JDBCNamedTableDefinition {
    private final String m_fileName;

    public GeoPackageNamedTableDefinition(String fileName, String schema, String name, List<ColumnHint> hints,
                                          boolean readOnly, boolean isVolatile) {
        super(schema, name, hints, readOnly, isVolatile);
        m_fileName = fileName;
    }

    public File getFile() {
        return new File(m_fileName);
    }

    /** The file name as the definition was given it. */
    public String getFileName() {
        return m_fileName;
    }

    @Override
    public IDataProvider getDataProvider() {
        return GeoPackageDataProvider.getInstance();
    }

    @Override
    public boolean equals(Object o) {
        // super.equals has already required the same class, so the cast cannot fail when reached.
        // Comparing the file name as well keeps one schema and table name in two files unequal.
        return super.equals(o) && Objects.equals(m_fileName, ((GeoPackageNamedTableDefinition) o).m_fileName);
    }

    @Override
    public int hashCode() {
        // Folds the file name into the inherited hash with the factor 31; a null file name adds 0.
        return 31 * super.hashCode() + Objects.hashCode(m_fileName);
    }
}
