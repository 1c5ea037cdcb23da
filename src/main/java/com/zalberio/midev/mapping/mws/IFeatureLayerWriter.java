/*
 * Declares the writer that turns one feature layer into XML.
 */
package com.zalberio.midev.mapping.mws;

import com.zalberio.midev.mapping.IFeatureLayer;

public interface IFeatureLayerWriter {
    void write(IFeatureLayer layer);
}
