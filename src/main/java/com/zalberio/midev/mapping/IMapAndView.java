/*
 * Pairs a map with its view so both travel together.
 */
package com.zalberio.midev.mapping;

import com.zalberio.midev.feature.MapView;

public interface IMapAndView {
    IMap getMap();

    MapView getView();
}
