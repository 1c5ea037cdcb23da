/*
 * Holds a map and its view, both fixed at construction, so one IMapWriter call receives both
 * through IMapAndView.
 */
package com.zalberio.midev.mapping;

import com.zalberio.midev.feature.MapView;

public final class MapAndView implements IMapAndView {
    private final IMap m_map;
    private final MapView m_view;

    public MapAndView(IMap map, MapView view) {
        m_map = map;
        m_view = view;
    }

    @Override
    public IMap getMap() {
        return m_map;
    }

    @Override
    public MapView getView() {
        return m_view;
    }
}
