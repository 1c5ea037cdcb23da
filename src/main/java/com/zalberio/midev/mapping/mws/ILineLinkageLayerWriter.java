package com.zalberio.midev.mapping.mws;

import com.zalberio.midev.mapping.layers.linelinkage.ILineLinkageLayer;

/** Nothing here creates line linkage layers, so this has no implementation. */
public interface ILineLinkageLayerWriter {
    void write(ILineLinkageLayer layer);
}
