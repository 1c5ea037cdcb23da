package com.zalberio.midev.mapping;

public interface ILayer {
    /** The layer's name, written as its name attribute. */
    String getDescription();

    /** The layer's alias. */
    String getLayerId();

    /** The zoom range the layer shows in, or null for every zoom. */
    VisibilityConstraints getVisibilityConstraints();

    boolean isRenderable();
}
