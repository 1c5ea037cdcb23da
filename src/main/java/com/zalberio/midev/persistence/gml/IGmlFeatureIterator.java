package com.zalberio.midev.persistence.gml;

import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureCollectionMetadata;

import java.util.Iterator;

/**
 * The features of a GML feature collection, with the metadata that describes them.
 */
public interface IGmlFeatureIterator extends Iterator<Feature> {
    FeatureCollectionMetadata getFeatureCollectionMetadata();
}
