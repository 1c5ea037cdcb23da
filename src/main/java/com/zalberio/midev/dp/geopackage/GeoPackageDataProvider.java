package com.zalberio.midev.dp.geopackage;

import com.zalberio.midev.data.IDataSource;
import com.zalberio.midev.data.IDataSourceDefinition;
import com.zalberio.midev.dp.file.FileDataSourceDefinition;
import com.zalberio.midev.dp.file.IFileDataProvider;

public final class GeoPackageDataProvider implements IFileDataProvider {
    private static final GeoPackageDataProvider INSTANCE = new GeoPackageDataProvider();

    private GeoPackageDataProvider() {
    }

    public static GeoPackageDataProvider getInstance() {
        return INSTANCE;
    }

    /**
     * @param connectionDataSourceDefinition the data source definition of the file connection the GeoPackage
     *                                       is reached through, null where there is none
     */
    public GeoPackageDataSourceDefinition createDataSourceDefinition(String fileName,
            FileDataSourceDefinition connectionDataSourceDefinition) {
        return new GeoPackageDataSourceDefinition(fileName, connectionDataSourceDefinition == null ? null
                : connectionDataSourceDefinition.getConnectionDefinition());
    }

    /** Opens the data source without reading the file. */
    @Override
    public IDataSource openDataSource(IDataSourceDefinition definition) {
        return new GeoPackageDataSource((GeoPackageDataSourceDefinition) definition);
    }
}
