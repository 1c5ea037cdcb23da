package com.zalberio.midev.dp.memory;

import com.zalberio.midev.data.IDataProvider;
import com.zalberio.midev.data.ITableDefinition;
import com.zalberio.midev.feature.impl.FeatureCollection;

/**
 * A table over a feature collection held in memory. It has no name of its own.
 */
public final class MemoryTableDefinition implements ITableDefinition {
    private final FeatureCollection m_featureCollection;

    public MemoryTableDefinition(FeatureCollection featureCollection) {
        m_featureCollection = featureCollection;
    }

    public FeatureCollection getFeatureCollection() {
        return m_featureCollection;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public IDataProvider getDataProvider() {
        return MemoryDataProvider.getInstance();
    }
}
