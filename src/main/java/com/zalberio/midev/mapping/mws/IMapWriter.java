/*
 * Declares the writer that writes a map together with its view.
 */
package com.zalberio.midev.mapping.mws;

import com.zalberio.midev.mapping.IMapAndView;

public interface IMapWriter {
    void write(IMapAndView mapAndView);
}
