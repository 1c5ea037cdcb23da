package com.zalberio.midev.dp.memory;

import com.zalberio.midev.data.IDataProvider;
import com.zalberio.midev.data.IDataSourceDefinition;

/**
 * An in-memory data source: it has no settings.
 */
public final class MemoryDataSourceDefinition implements IDataSourceDefinition {
    @Override
    public IDataProvider getDataProvider() {
        return MemoryDataProvider.getInstance();
    }
}
