package com.zalberio.midev.tabledepot;

import com.zalberio.midev.data.ITable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** The open tables of a workspace by name, in the order they were added. */
public final class TableDepot {
    private final Map<String, ITable> m_tables = new LinkedHashMap<>();

    /** Adds the table, replacing any table of that name. */
    public void add(String name, ITable table) {
        m_tables.put(name, table);
    }

    /** Null where no table has that name. */
    public ITable get(String name) {
        return m_tables.get(name);
    }

    public boolean contains(String name) {
        return m_tables.containsKey(name);
    }

    /** A name not yet in the depot: the name followed by "_" and the first number that makes it new. */
    public String generateName(String name) {
        int i = 1;
        while (contains(name + "_" + i)) {
            i++;
        }
        return name + "_" + i;
    }

    public Set<String> getNames() {
        return Collections.unmodifiableSet(m_tables.keySet());
    }
}
