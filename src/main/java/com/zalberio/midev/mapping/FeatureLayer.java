/*
 * Holds one layer's description, id, visibility constraints, renderable flag, data source name and
 * table, all fixed at construction, plus a repository path that is set later. Every getter returns
 * its field as stored, with no copying or checks.
 */
package com.zalberio.midev.mapping;

import com.zalberio.midev.data.ITable;
import com.zalberio.midev.repository.Resource;

/** A layer that shows the features of one table, named by its data source name. */
public final class FeatureLayer implements IFeatureLayer, Resource {
    private final String m_description;
    private final String m_layerId;
    private final VisibilityConstraints m_visibilityConstraints;
    private final boolean m_renderable;
    private final String m_dataSourceName;
    private final ITable m_table;
    /**
     * The only mutable field: it stays null until setPath is called and can be replaced at any
     * time.
     */
    private String m_path;

    /**
     * Stores each argument as given; null is not rejected for any of them.
     */
    public FeatureLayer(String description, String layerId, VisibilityConstraints visibilityConstraints,
                        boolean renderable, String dataSourceName, ITable table) {
        m_description = description;
        m_layerId = layerId;
        m_visibilityConstraints = visibilityConstraints;
        m_renderable = renderable;
        m_dataSourceName = dataSourceName;
        m_table = table;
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
    public String getDataSourceName() {
        return m_dataSourceName;
    }

    @Override
    public ITable getTable() {
        // Returns the same table object that was passed in, not a copy.
        return m_table;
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
