/*
 * Describes a native table by its file, with volatile and read-only flags set after construction,
 * and leaves reading it to the shared FileDataProvider. Its name is the file name without its
 * extension.
 */
package com.zalberio.midev.dp.tab;

import com.zalberio.midev.data.IDataProvider;
import com.zalberio.midev.data.ITableDefinition;
import com.zalberio.midev.dp.file.FileDataProvider;

import java.io.File;
import java.util.Objects;

/**
 * A native table (TAB, raster or grid) named by its file. Equal by file and flags, so a repeated definition
 * finds the table already opened for it.
 */
public final class NativeTableDefinition implements ITableDefinition {
    private final File m_file;
    /**
     * Both flags take part in equals and hashCode, so changing one after the definition is used as
     * a hash key makes it unfindable under that key.
     */
    private boolean m_volatile;
    private boolean m_readOnly;

    public NativeTableDefinition(File file) {
        m_file = file;
    }

    public File getFile() {
        return m_file;
    }

    /**
     * Null when the path has no parent part, as for a bare file name.
     */
    public File getDirectory() {
        return m_file.getParentFile();
    }

    /** The file name without its extension. */
    public String getTableName() {
        String name = m_file.getName();
        int dot = name.lastIndexOf('.');
        // A dot at index 0 is not treated as an extension: ".tab" stays ".tab", "roads.TAB" gives
        // "roads", and "a.b.tab" gives "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    @Override
    public String getName() {
        return getTableName();
    }

    @Override
    public IDataProvider getDataProvider() {
        return FileDataProvider.getInstance();
    }

    public boolean isVolatile() {
        return m_volatile;
    }

    public void setVolatile(boolean isVolatile) {
        m_volatile = isVolatile;
    }

    public boolean isReadOnly() {
        return m_readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        m_readOnly = readOnly;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NativeTableDefinition)) {
            return false;
        }
        NativeTableDefinition other = (NativeTableDefinition) o;
        // File.equals compares path names, so a relative path and an absolute path to the same
        // file make unequal definitions.
        return m_file.equals(other.m_file) && m_volatile == other.m_volatile && m_readOnly == other.m_readOnly;
    }

    @Override
    public int hashCode() {
        return Objects.hash(m_file, m_volatile, m_readOnly);
    }
}
