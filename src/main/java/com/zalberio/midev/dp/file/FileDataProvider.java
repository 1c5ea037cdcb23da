/*
 * Single shared provider for file data sources, reached through getInstance. It builds a
 * definition from a connection's folder. It opens any definition as a plain DataSource, without
 * checking the definition's type or touching any file.
 */
package com.zalberio.midev.dp.file;

import com.zalberio.midev.data.DataSource;
import com.zalberio.midev.data.IDataSource;
import com.zalberio.midev.data.IDataSourceDefinition;

public final class FileDataProvider implements IFileDataProvider {
    private static final FileDataProvider INSTANCE = new FileDataProvider();

    private FileDataProvider() {
    }

    public static FileDataProvider getInstance() {
        return INSTANCE;
    }

    public FileDataSourceDefinition createDataSourceDefinition(FileConnectionDefinition connectionDefinition) {
        return new FileDataSourceDefinition(connectionDefinition);
    }

    @Override
    public IDataSource openDataSource(IDataSourceDefinition definition) {
        return new DataSource(definition);
    }
}
