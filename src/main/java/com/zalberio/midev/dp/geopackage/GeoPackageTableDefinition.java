/*
 * Mutable holder filled in field by field while a workspace is read. Only the file name is set at
 * construction, so schema, name and hints stay null until their setters run. The setters allow
 * each field to be replaced later, e.g. a relative file name by a resolved one.
 */
package com.zalberio.midev.dp.geopackage;

import com.zalberio.midev.data.IDataProvider;
import com.zalberio.midev.data.ITableDefinition;
import com.zalberio.midev.dp.common.ColumnHint;

import java.util.List;

/**
 * A GeoPackage table as read from a workspace, before its data source is opened: file name (possibly
 * relative), schema, table name and column hints.
 */
public final class GeoPackageTableDefinition implements ITableDefinition {
    private String m_fileName;
    private String m_schema;
    private String m_name;
    private List<ColumnHint> m_colHints;

    public GeoPackageTableDefinition(String fileName) {
        m_fileName = fileName;
    }

    public String getFileName() {
        return m_fileName;
    }

    public void setFileName(String fileName) {
        m_fileName = fileName;
    }

    public String getSchema() {
        return m_schema;
    }

    public void setSchema(String schema) {
        m_schema = schema;
    }

    @Override
    public String getName() {
        // Null until setName has been called.
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    /**
     * Null until setColHints has been called; unlike GeodatabaseTableDefinition, no empty list is
     * put in its place.
     */
    public List<ColumnHint> getColHints() {
        return m_colHints;
    }

    public void setColHints(List<ColumnHint> colHints) {
        m_colHints = colHints;
    }

    /**
     * Names the GeoPackage provider even before a data source exists for this table.
     */
    @Override
    public IDataProvider getDataProvider() {
        return GeoPackageDataProvider.getInstance();
    }
}
