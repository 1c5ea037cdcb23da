/*
 * The counter starts at zero and rises before each use, so the first ID ends in 1.
 */
package com.zalberio.midev.util;

/** Gives prefix1, prefix2, ... */
public final class IDGenerator {

    private final String m_prefix;
    private int m_count;

    public IDGenerator(String prefix) {
        m_prefix = prefix;
    }

    public String nextID() {
        return m_prefix + ++m_count;
    }
}
