package com.zalberio.midev.dp.geodatabase;

import com.zalberio.midev.dp.file.FileDataSourceDefinition;

/** The data source of a geodatabase opened without a connection. */
public final class GeodatabaseDataSourceDefinition extends FileDataSourceDefinition {
    public GeodatabaseDataSourceDefinition() {
        super(null);
    }
}
