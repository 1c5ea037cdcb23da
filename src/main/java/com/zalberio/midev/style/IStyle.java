package com.zalberio.midev.style;

/**
 * A rendering style: an area or line style, or a named style from the repository.
 */
public interface IStyle {
}
