package com.zalberio.midev.dp.tab;

import com.zalberio.midev.dp.file.FileDataSourceDefinition;

/** The data source of native (TAB, raster, grid) tables opened without a connection. */
public final class NativeDataSourceDefinition extends FileDataSourceDefinition {
    public NativeDataSourceDefinition() {
        super(null);
    }
}
