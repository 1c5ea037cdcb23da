package com.zalberio.midev.coordsys;

import com.zalberio.midev.util.Code;

import java.util.Iterator;
import java.util.List;

/**
 * The codes that name one coordinate system, in the order they were given.
 */
public final class CodeSet implements Iterable<Code> {

    private final List<Code> m_codes;

    public CodeSet(Code... codes) {
        m_codes = List.of(codes);
    }

    /**
     * The first code in the given code space, compared ignoring case; null if there is none.
     */
    public Code getFirstCode(String codeSpace) {
        for (Code code : m_codes) {
            if (code.getCodeSpace().equalsIgnoreCase(codeSpace)) {
                return code;
            }
        }
        return null;
    }

    @Override
    public Iterator<Code> iterator() {
        return m_codes.iterator();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CodeSet && m_codes.equals(((CodeSet) o).m_codes);
    }

    @Override
    public int hashCode() {
        return m_codes.hashCode();
    }

    @Override
    public String toString() {
        return m_codes.toString();
    }
}
