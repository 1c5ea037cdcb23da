package com.zalberio.midev.geometry;

public interface IFeatureGeometry {

    /** Null where the geometry was given without a coordinate system. */
    SpatialInfo getSpatialInfo();
}
