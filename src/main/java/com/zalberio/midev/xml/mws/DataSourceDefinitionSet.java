/*
 * Holds a read-only snapshot of data source definitions that can be walked in a for-each loop.
 */
package com.zalberio.midev.xml.mws;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class DataSourceDefinitionSet implements Iterable<DataSourceDefinitionEx> {
    private final List<DataSourceDefinitionEx> m_definitions;

    public DataSourceDefinitionSet(List<DataSourceDefinitionEx> definitions) {
        // The list is copied before it is wrapped, so later edits to the caller's list don't show
        // here; a null list throws at once.
        m_definitions = Collections.unmodifiableList(new ArrayList<>(definitions));
    }

    @Override
    public Iterator<DataSourceDefinitionEx> iterator() {
        return m_definitions.iterator();
    }
}
