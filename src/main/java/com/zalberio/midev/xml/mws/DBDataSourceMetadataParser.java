/*
 * Rebuilds column hints from a DBDataSourceMetadata element in one forward pass: geometry or X/Y
 * columns first, then the style column, then keys and scalars merged into one ordered list, the
 * geohash column last unless already placed. A name map gives a column named in several entries a
 * single hint holding all its settings.
 */
package com.zalberio.midev.xml.mws;

import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.dp.common.ColumnHint;
import com.zalberio.midev.dp.common.StyleType;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.style.StyleReader;
import com.zalberio.midev.xml.read.IXmlReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the DBDataSourceMetadata element that {@link DBDataSourceMetadataWriter} writes back into column hints,
 * ordered so that writing them again gives the same text.
 */
public final class DBDataSourceMetadataParser {
    private static final String NS = "http://www.zalberio.com/mxp";

    /**
     * Children must come in the order tested below, each at most once, since each is tested a
     * single time.
     */
    public List<ColumnHint> parse(IXmlReader r) {
        r.readStartElement("DBDataSourceMetadata", NS);
        List<ColumnHint> hints = new ArrayList<>();

        // the column the feature style belongs to: the geometry, or the X of an X/Y pair
        ColumnHint styled = null;
        if (r.isStartElement("FeatureGeometryAttribute", NS)) {
            // Attributes are read first because readElementString moves the reader past the
            // element.
            String srid = r.getAttribute("srid");
            SpatialInfo spatialInfo = toSpatialInfo(r.getAttribute("srsName"));
            styled = new ColumnHint(r.readElementString());
            styled.setAttributeType(AttributeType.FEATURE_GEOMETRY);
            styled.setSrid(srid);
            styled.setSpatialInfo(spatialInfo);
            hints.add(styled);
        } else if (r.isStartElement("FeatureXYAttributes", NS)) {
            SpatialInfo spatialInfo = toSpatialInfo(r.getAttribute("srsName"));
            r.readStartElement();
            styled = new ColumnHint(r.readElementString("XAttribute", NS));
            styled.setXColumn(true);
            ColumnHint y = new ColumnHint(r.readElementString("YAttribute", NS));
            y.setYColumn(true);
            styled.setSpatialInfo(spatialInfo);
            y.setSpatialInfo(spatialInfo);
            hints.add(styled);
            hints.add(y);
            r.readEndElement();
        }

        // Expects a geometry or X/Y element before it, since the style goes on the hint held in
        // styled.
        if (r.isStartElement("FeatureStyle", NS)) {
            r.readStartElement();
            styled.setStyle(StyleReader.parseStyle(r, RepositoryResourceResolver.INSTANCE));
            r.readEndElement();
        }

        if (r.isStartElement("FeatureStyleAttribute", NS)) {
            String type = r.getAttribute("type");
            ColumnHint styleColumn = new ColumnHint(r.readElementString());
            styleColumn.setAttributeType(AttributeType.STYLE);
            if (type != null) {
                // Upper-casing lets lower-case type text match StyleType constant names; unmatched
                // text throws IllegalArgumentException from valueOf.
                styleColumn.setStyleType(StyleType.valueOf(type.toUpperCase()));
            }
            hints.add(styleColumn);
        }

        // The same column may be a key and a scalar, or a key and the geohash: one hint per name.
        Map<String, ColumnHint> byName = new HashMap<>();
        List<String> keys = new ArrayList<>();
        if (r.isStartElement("KeyAttributes", NS)) {
            r.readStartElement();
            while (r.isStartElement()) {
                String name = r.readElementString("AttributeName", NS);
                ColumnHint key = new ColumnHint(name);
                key.setUnique(Boolean.TRUE);
                byName.put(name, key);
                keys.add(name);
            }
            r.readEndElement();
        }

        ColumnHint geohash = null;
        if (r.isStartElement("GeohashAttribute", NS)) {
            // The precision attribute must be present and numeric, or Integer.valueOf throws
            // NumberFormatException.
            Integer precision = Integer.valueOf(r.getAttribute("precision"));
            // Reuses the key hint when the geohash column is also a key.
            geohash = byName.computeIfAbsent(r.readElementString(), ColumnHint::new);
            geohash.setGeohashIndex(true);
            geohash.setPrecision(precision);
        }

        List<String> scalars = new ArrayList<>();
        if (r.isStartElement("ScalarAttributes", NS)) {
            r.readStartElement();
            while (r.isStartElement()) {
                r.readStartElement("ScalarAttribute", NS);
                String name = r.readElementString("Name", NS);
                // A scalar that is also a key gets its type on the key's hint; the type text must
                // spell an AttributeType constant exactly.
                byName.computeIfAbsent(name, ColumnHint::new)
                        .setAttributeType(AttributeType.valueOf(r.readElementString("AttributeType", NS)));
                scalars.add(name);
                r.readEndElement();
            }
            r.readEndElement();
        }
        r.readEndElement();

        // The writer lists keys and scalars in the order of one hint list: merge the two orders back into one.
        Set<ColumnHint> rest = new LinkedHashSet<>();
        // Example: keys [a, c, e] and scalars [b, c, d] give b, then a and c when c is reached,
        // then d, and the last loop adds e.
        int k = 0;
        for (String name : scalars) {
            int at = keys.indexOf(name);
            // Emits every key up to and including this scalar's place among the keys; a non-key
            // scalar has at = -1 and emits none.
            while (k <= at) {
                rest.add(byName.get(keys.get(k++)));
            }
            // For a scalar that is a key this re-adds the hint just emitted, which the set
            // ignores.
            rest.add(byName.get(name));
        }
        while (k < keys.size()) {
            rest.add(byName.get(keys.get(k++)));
        }
        // A geohash hint already placed as a key or scalar keeps that earlier place.
        if (geohash != null) {
            rest.add(geohash);
        }
        hints.addAll(rest);
        return hints;
    }

    private static SpatialInfo toSpatialInfo(String srsName) {
        // No srsName gives no SpatialInfo; otherwise the default CoordSysFactory resolves the
        // name.
        return srsName == null ? null
                : new SpatialInfo(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(srsName));
    }
}
