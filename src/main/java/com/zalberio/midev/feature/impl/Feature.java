package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.IAttributeValue;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A feature: its attribute values by name, in the order they were read.
 */
public final class Feature {
    private final Map<String, IAttributeValue> m_attributes;

    public Feature(Map<String, IAttributeValue> attributes) {
        m_attributes = Collections.unmodifiableMap(new LinkedHashMap<>(attributes));
    }

    public Map<String, IAttributeValue> getAttributes() {
        return m_attributes;
    }
}
