package com.zalberio.midev.persistence.gml;

/**
 * The GML 3 geometry writer under the name the map writer uses; it adds nothing to GmlGeometryWriter.
 */
public final class Gml3GeometryWriter extends GmlGeometryWriter {

    public Gml3GeometryWriter(NoIdWriter idWriter) {
        super(idWriter);
    }
}
