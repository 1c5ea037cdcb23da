/*
 * Data source definition for file tables, holding the file connection they come through, or null.
 * Geodatabase and native definitions inherit this provider.
 */
package com.zalberio.midev.dp.file;

import com.zalberio.midev.data.IDataProvider;
import com.zalberio.midev.data.IDataSourceDefinition;

public class FileDataSourceDefinition implements IDataSourceDefinition {
    private final FileConnectionDefinition m_connectionDefinition;

    /**
     * @param connectionDefinition the connection's folder, null where the data source has no connection
     */
    public FileDataSourceDefinition(FileConnectionDefinition connectionDefinition) {
        m_connectionDefinition = connectionDefinition;
    }

    public FileConnectionDefinition getConnectionDefinition() {
        return m_connectionDefinition;
    }

    /**
     * GeoPackageDataSourceDefinition overrides this to name its own provider.
     */
    @Override
    public IDataProvider getDataProvider() {
        return FileDataProvider.getInstance();
    }
}
