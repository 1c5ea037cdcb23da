/*
 * Holds a map's name, alias, unique id and layers; the three strings stay null until set, and the
 * layer list is created once and never replaced.
 */
package com.zalberio.midev.mapping;

public final class Map implements IMap {
    private final ILayerList m_layers = new LayerList();
    private String m_name;
    private String m_alias;
    private String m_uniqueId;

    @Override
    public String getName() {
        return m_name;
    }

    @Override
    public void setName(String name) {
        m_name = name;
    }

    @Override
    public String getAlias() {
        return m_alias;
    }

    @Override
    public void setAlias(String alias) {
        m_alias = alias;
    }

    @Override
    public String getUniqueId() {
        return m_uniqueId;
    }

    @Override
    public void setUniqueId(String uniqueId) {
        m_uniqueId = uniqueId;
    }

    @Override
    public ILayerList getLayers() {
        return m_layers;
    }
}
