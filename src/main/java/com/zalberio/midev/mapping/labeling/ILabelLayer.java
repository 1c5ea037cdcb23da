/*
 * Declares a label layer type that adds nothing to ILayer's members.
 */
package com.zalberio.midev.mapping.labeling;

import com.zalberio.midev.mapping.ILayer;

public interface ILabelLayer extends ILayer {
}
