/*
 * Declares a list type whose elements are map layers.
 */
package com.zalberio.midev.mapping;

import java.util.List;

public interface ILayerList extends List<ILayer> {
}
