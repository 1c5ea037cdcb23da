package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.AttributeType;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The attribute names of a feature collection's features and their types, in order.
 */
public final class FeatureCollectionMetadata {
    private final Map<String, AttributeType> m_attributeTypes;

    public FeatureCollectionMetadata(Map<String, AttributeType> attributeTypes) {
        m_attributeTypes = Collections.unmodifiableMap(new LinkedHashMap<>(attributeTypes));
    }

    public Map<String, AttributeType> getAttributeTypes() {
        return m_attributeTypes;
    }
}
