/*
 * Keeps the file name beside the inherited connection. It names GeoPackageDataProvider as its
 * provider, so opening it through getDataProvider yields a GeoPackageDataSource.
 */
package com.zalberio.midev.dp.geopackage;

import com.zalberio.midev.data.IDataProvider;
import com.zalberio.midev.dp.file.FileConnectionDefinition;
import com.zalberio.midev.dp.file.FileDataSourceDefinition;

/** A GeoPackage file, with the file connection it is reached through (null where none). */
public final class GeoPackageDataSourceDefinition extends FileDataSourceDefinition {
    private final String m_fileName;

    public GeoPackageDataSourceDefinition(String fileName, FileConnectionDefinition connectionDefinition) {
        super(connectionDefinition);
        m_fileName = fileName;
    }

    public String getFileName() {
        return m_fileName;
    }

    /**
     * Overrides the file provider the superclass reports; GeoPackageDataProvider casts the
     * definitions it opens to this type.
     */
    @Override
    public IDataProvider getDataProvider() {
        return GeoPackageDataProvider.getInstance();
    }
}
