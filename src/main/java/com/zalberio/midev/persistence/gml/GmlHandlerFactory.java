package com.zalberio.midev.persistence.gml;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureCollectionMetadata;
import com.zalberio.midev.style.StyleReader;
import com.zalberio.midev.xml.read.IXmlReader;
import com.zalberio.midev.xml.read.XmlReaderUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Reads GML feature collections.
 */
public final class GmlHandlerFactory {
    private static final String GML = "http://www.opengis.net/gml";

    private GmlHandlerFactory() {}

    /**
     * Reads the gml:FeatureCollection at the reader, all of it at once, and leaves the reader after
     * it. Each gml:featureMember holds one feature element, whose children in the given namespace
     * are its attributes, named by their local names; other children are passed over. The metadata
     * lists the first feature's attributes.
     *
     * @param resolver turns the path of a named style reference into the style
     */
    public static IGmlFeatureIterator readFeatureCollection(String namespace, IXmlReader reader,
                                                            Function<String, Object> resolver) {
        List<Feature> features = new ArrayList<>();
        reader.readStartElement("FeatureCollection", GML);
        while (reader.isStartElement()) {
            if (reader.isStartElement("featureMember", GML)) {
                reader.readStartElement();
                features.add(readFeature(namespace, reader, resolver));
                reader.readEndElement();
            } else {
                reader.skip(); // gml:boundedBy and the like
            }
        }
        reader.readEndElement();

        Map<String, AttributeType> types = new LinkedHashMap<>();
        if (!features.isEmpty()) {
            features.get(0).getAttributes().forEach((name, value) -> types.put(name, value.getType()));
        }
        FeatureCollectionMetadata metadata = new FeatureCollectionMetadata(types);
        Iterator<Feature> iterator = features.iterator();
        return new IGmlFeatureIterator() {
            @Override
            public FeatureCollectionMetadata getFeatureCollectionMetadata() {
                return metadata;
            }

            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public Feature next() {
                return iterator.next();
            }
        };
    }

    private static Feature readFeature(String namespace, IXmlReader reader, Function<String, Object> resolver) {
        Map<String, IAttributeValue> attributes = new LinkedHashMap<>();
        reader.readStartElement();
        while (reader.isStartElement()) {
            String name = reader.getLocalName();
            if (reader.isStartElement(name, namespace)) {
                attributes.put(name, readValue(reader.readOuterXml(), resolver));
            } else {
                reader.skip();
            }
        }
        reader.readEndElement();
        return new Feature(attributes);
    }

    /**
     * The reader cannot look for a child element without consuming the start tag before it, so
     * the attribute element is read again on its own: a GML child is a geometry, another child a
     * style, else the text is a string.
     */
    private static IAttributeValue readValue(String xml, Function<String, Object> resolver) {
        try (IXmlReader reader = XmlReaderUtilities.getReader(xml)) {
            reader.readStartElement();
            if (!reader.isStartElement()) {
                try (IXmlReader text = XmlReaderUtilities.getReader(xml)) {
                    return new AllType(text.readElementString());
                }
            }
            if (reader.isStartElement(reader.getLocalName(), GML)) {
                return new AllType(new GmlGeometryReader().readFeatureGeometry(reader));
            }
            return new AllType(StyleReader.parseStyle(reader, resolver));
        }
    }
}
