package com.zalberio.midev.dp.jdbc;

import com.zalberio.midev.data.ITableDefinition;
import com.zalberio.midev.dp.common.ColumnHint;

import java.util.List;
import java.util.Objects;

/**
 * A database table named by schema and name, with the hints known of its columns. Subclasses add where the
 * database is and include it in equality.
 */
public abstract class JDBCNamedTableDefinition implements ITableDefinition {
    private final String m_schema;
    private final String m_name;
    private final List<ColumnHint> m_columnHints;
    private final boolean m_readOnly;
    private final boolean m_volatile;

    protected JDBCNamedTableDefinition(String schema, String name, List<ColumnHint> columnHints,
                                       boolean readOnly, boolean isVolatile) {
        m_schema = schema;
        m_name = name;
        m_columnHints = columnHints;
        m_readOnly = readOnly;
        m_volatile = isVolatile;
    }

    public String getSchema() {
        return m_schema;
    }

    @Override
    public String getName() {
        return m_name;
    }

    /** Null where none were given. */
    public List<ColumnHint> getColumnHints() {
        return m_columnHints;
    }

    public boolean isReadOnly() {
        return m_readOnly;
    }

    public boolean isVolatile() {
        return m_volatile;
    }

    /** Equal by class, schema, name and flags (hints left out). */
    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        JDBCNamedTableDefinition other = (JDBCNamedTableDefinition) o;
        return Objects.equals(m_schema, other.m_schema) && Objects.equals(m_name, other.m_name)
                && m_readOnly == other.m_readOnly && m_volatile == other.m_volatile;
    }

    @Override
    public int hashCode() {
        return Objects.hash(m_schema, m_name, m_readOnly, m_volatile);
    }
}
