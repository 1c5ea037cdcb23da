/*
 * Holds the same fixed description, id, visibility constraints and renderable flag as a feature
 * layer, plus a path set later. Its child layers are held through the inherited LayerList.
 */
package com.zalberio.midev.mapping;

import com.zalberio.midev.repository.Resource;

/** A layer that holds other layers. */
public final class GroupLayer extends LayerList implements IGroupLayer, Resource {
    /**
     * The version number that Java serialization checks when it reads a stored instance back.
     */
    private static final long serialVersionUID = 1L;
    private final String m_description;
    private final String m_layerId;
    private final VisibilityConstraints m_visibilityConstraints;
    private final boolean m_renderable;
    /**
     * Stays null until setPath is called.
     */
    private String m_path;

    /**
     * Starts with whatever children LayerList's no-argument constructor gives; none are added
     * here.
     */
    public GroupLayer(String description, String layerId, VisibilityConstraints visibilityConstraints, boolean renderable) {
        m_description = description;
        m_layerId = layerId;
        m_visibilityConstraints = visibilityConstraints;
        m_renderable = renderable;
    }

    @Override
    public String getDescription() {
        return m_description;
    }

    @Override
    public String getLayerId() {
        return m_layerId;
    }

    @Override
    public VisibilityConstraints getVisibilityConstraints() {
        return m_visibilityConstraints;
    }

    @Override
    public boolean isRenderable() {
        return m_renderable;
    }

    @Override
    public String getPath() {
        return m_path;
    }

    @Override
    public void setPath(String path) {
        m_path = path;
    }
}
