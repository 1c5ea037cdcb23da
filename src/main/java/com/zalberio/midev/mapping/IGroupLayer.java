/*
 * A layer that is also a list of layers, so layers can nest.
 */
package com.zalberio.midev.mapping;

public interface IGroupLayer extends ILayer, ILayerList {
}
