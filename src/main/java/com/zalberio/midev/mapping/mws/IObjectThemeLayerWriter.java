package com.zalberio.midev.mapping.mws;

import com.zalberio.midev.mapping.IObjectThemeLayer;

/** Nothing here creates object theme layers, so this has no implementation. */
public interface IObjectThemeLayerWriter {
    void write(IObjectThemeLayer layer);
}
