/*
 * Declares a layer type that adds nothing to ILayer's members.
 */
package com.zalberio.midev.mapping;

public interface IObjectThemeLayer extends ILayer {
}
