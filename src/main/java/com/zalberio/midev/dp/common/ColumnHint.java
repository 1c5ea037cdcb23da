package com.zalberio.midev.dp.common;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.style.IStyle;

/**
 * What is known of a table's column before the table is opened: its type, and the role it plays (geometry,
 * X or Y coordinate, style, key, geohash index).
 */
public final class ColumnHint {
    private final String m_name;
    private AttributeType m_attributeType;
    private SpatialInfo m_spatialInfo;
    private String m_srid;
    private IStyle m_style;
    private StyleType m_styleType;
    private String m_styleColumn;
    private Boolean m_unique;
    private Integer m_precision;
    private boolean m_xColumn;
    private boolean m_yColumn;
    private boolean m_geohashIndex;
    private boolean m_indexColumn;

    public ColumnHint(String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }

    public AttributeType getAttributeType() {
        return m_attributeType;
    }

    public void setAttributeType(AttributeType attributeType) {
        m_attributeType = attributeType;
    }

    public SpatialInfo getSpatialInfo() {
        return m_spatialInfo;
    }

    public void setSpatialInfo(SpatialInfo spatialInfo) {
        m_spatialInfo = spatialInfo;
    }

    public String getSrid() {
        return m_srid;
    }

    public void setSrid(String srid) {
        m_srid = srid;
    }

    /** The style features of a geometry (or X) column are drawn with. */
    public IStyle getStyle() {
        return m_style;
    }

    public void setStyle(IStyle style) {
        m_style = style;
    }

    public StyleType getStyleType() {
        return m_styleType;
    }

    public void setStyleType(StyleType styleType) {
        m_styleType = styleType;
    }

    /** Names the column that holds each feature's own style. */
    public void setStyleColumn(String styleColumn) {
        m_styleColumn = styleColumn;
    }

    /** Null where unknown. */
    public Boolean getUnique() {
        return m_unique;
    }

    public void setUnique(Boolean unique) {
        m_unique = unique;
    }

    /** The geohash precision of a geohash index column. */
    public Integer getPrecision() {
        return m_precision;
    }

    public void setPrecision(Integer precision) {
        m_precision = precision;
    }

    public boolean isXColumn() {
        return m_xColumn;
    }

    public void setXColumn(boolean xColumn) {
        m_xColumn = xColumn;
    }

    public boolean isYColumn() {
        return m_yColumn;
    }

    public void setYColumn(boolean yColumn) {
        m_yColumn = yColumn;
    }

    public boolean isGeohashIndex() {
        return m_geohashIndex;
    }

    public void setGeohashIndex(boolean geohashIndex) {
        m_geohashIndex = geohashIndex;
    }

    public boolean isIndexColumn() {
        return m_indexColumn;
    }

    public void setIndexColumn(boolean indexColumn) {
        m_indexColumn = indexColumn;
    }
}
