/*
 * Concrete layer list, an ArrayList that adds no members of its own.
 */
package com.zalberio.midev.mapping;

import java.util.ArrayList;

public class LayerList extends ArrayList<ILayer> implements ILayerList {
    private static final long serialVersionUID = 1L;
}
