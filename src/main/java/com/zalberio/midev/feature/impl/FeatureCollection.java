package com.zalberio.midev.feature.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Features held in memory, in the order added, with the metadata that describes them.
 */
public final class FeatureCollection {
    private final FeatureCollectionMetadata m_metadata;
    private final List<Feature> m_features = new ArrayList<>();

    public FeatureCollection(FeatureCollectionMetadata metadata) {
        m_metadata = metadata;
    }

    public void add(Feature feature) {
        m_features.add(feature);
    }

    public FeatureCollectionMetadata getMetadata() {
        return m_metadata;
    }

    public List<Feature> getFeatures() {
        return Collections.unmodifiableList(m_features);
    }
}
