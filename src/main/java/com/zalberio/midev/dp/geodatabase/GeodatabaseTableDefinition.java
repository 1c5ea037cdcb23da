/*
 * Describes a geodatabase table by file name, coordinate system, a volatile flag and column hints,
 * and leaves reading it to the shared FileDataProvider. Equality and hashing use the file name,
 * coordinate system and flag but not the hints, so two definitions that differ only in their hints
 * count as the same table.
 */
package com.zalberio.midev.dp.geodatabase;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.data.IDataProvider;
import com.zalberio.midev.data.ITableDefinition;
import com.zalberio.midev.dp.common.ColumnHint;
import com.zalberio.midev.dp.file.FileDataProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** A geodatabase table named by its file name as given; equal by file name, coordinate system and flag. */
public final class GeodatabaseTableDefinition implements ITableDefinition {
    private final String m_fileName;
    private final CoordSys m_coordSys;
    private final boolean m_volatile;
    private final List<ColumnHint> m_hints;

    /**
     * @param hints the column hints read, null where none (kept as an empty list)
     */
    public GeodatabaseTableDefinition(String fileName, CoordSys coordSys, boolean isVolatile,
                                      List<ColumnHint> hints) {
        m_fileName = fileName;
        m_coordSys = coordSys;
        m_volatile = isVolatile;
        // A null list becomes a new mutable list, so getHints never returns null; a list that is
        // given is kept by reference, not copied.
        m_hints = hints == null ? new ArrayList<>() : hints;
    }

    @Override
    public String getName() {
        return m_fileName;
    }

    /**
     * Builds a new File from the name as given on each call, so a relative name resolves against
     * the working directory.
     */
    public File getFile() {
        return new File(m_fileName);
    }

    public CoordSys getCoordSys() {
        return m_coordSys;
    }

    public boolean isVolatile() {
        return m_volatile;
    }

    public List<ColumnHint> getHints() {
        return m_hints;
    }

    @Override
    public IDataProvider getDataProvider() {
        return FileDataProvider.getInstance();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GeodatabaseTableDefinition)) {
            return false;
        }
        GeodatabaseTableDefinition other = (GeodatabaseTableDefinition) o;
        // CoordSys equality compares only its codes, so two systems that proj4j defines alike but
        // that carry different codes make the definitions unequal.
        return Objects.equals(m_fileName, other.m_fileName) && Objects.equals(m_coordSys, other.m_coordSys)
                && m_volatile == other.m_volatile;
    }

    @Override
    public int hashCode() {
        // Hashes the same three values that equals compares, so equal definitions always hash
        // alike.
        return Objects.hash(m_fileName, m_coordSys, m_volatile);
    }
}
