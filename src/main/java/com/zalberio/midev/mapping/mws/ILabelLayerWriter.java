package com.zalberio.midev.mapping.mws;

import com.zalberio.midev.mapping.labeling.ILabelLayer;

/** Nothing here creates label layers, so this has no implementation. */
public interface ILabelLayerWriter {
    void write(ILabelLayer layer);
}
