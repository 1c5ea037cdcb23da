/*
 * Narrows IStyle to area styles; AreaStyle is its implementation here.
 */
package com.zalberio.midev.style;

public interface IAreaStyle extends IStyle {
}
