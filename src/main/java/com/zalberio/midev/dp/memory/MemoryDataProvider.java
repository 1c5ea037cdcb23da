/*
 * Single shared provider for in-memory tables. Opening any definition gives a plain DataSource
 * bound to it and reads nothing. Each table's features come from its MemoryTableDefinition.
 */
package com.zalberio.midev.dp.memory;

import com.zalberio.midev.data.DataSource;
import com.zalberio.midev.data.IDataProvider;
import com.zalberio.midev.data.IDataSource;
import com.zalberio.midev.data.IDataSourceDefinition;

/**
 * Provides in-memory data sources, whose tables hold their features in their definitions.
 */
public final class MemoryDataProvider implements IDataProvider {
    private static final MemoryDataProvider INSTANCE = new MemoryDataProvider();

    private MemoryDataProvider() {}

    public static MemoryDataProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public IDataSource openDataSource(IDataSourceDefinition definition) {
        return new DataSource(definition);
    }
}
