package com.zalberio.midev.persistence.gml;

/**
 * Marks the id policy of a GML writer: geometries are written without gml:id.
 */
public final class NoIdWriter {
}
