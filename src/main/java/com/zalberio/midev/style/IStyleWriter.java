/*
 * Writes one style; StyleWriter gives it the XML form StyleReader reads.
 */
package com.zalberio.midev.style;

public interface IStyleWriter {

    void write(IStyle style);
}
