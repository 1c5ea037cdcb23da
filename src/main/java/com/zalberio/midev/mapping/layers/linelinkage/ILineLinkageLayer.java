/*
 * Declares a line linkage layer type adding nothing to ILayer.
 */
package com.zalberio.midev.mapping.layers.linelinkage;

import com.zalberio.midev.mapping.ILayer;

public interface ILineLinkageLayer extends ILayer {
}
