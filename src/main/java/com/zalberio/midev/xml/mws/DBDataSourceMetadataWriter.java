package com.zalberio.midev.xml.mws;

import com.zalberio.midev.coordsys.CodeSet;
import com.zalberio.midev.dp.common.ColumnHint;
import com.zalberio.midev.dp.common.StyleType;
import com.zalberio.midev.dp.jdbc.utils.JdbcDataAccessUtilities;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.repository.Resource;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.style.IStyleWriter;
import com.zalberio.midev.style.StyleWriter;
import com.zalberio.midev.util.Code;
import com.zalberio.midev.xml.write.IXmlWriter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Utilities for writing the Metadata inside a DBDataSourceDefinition inside a MWS document.
 */
public final class DBDataSourceMetadataWriter
{
    /**
     * Static utility holder; it cannot be instantiated.
     */
    private DBDataSourceMetadataWriter()
    {
    }

    /**
     * Writes the MWS metadata for a DBDataSourceDefinition based on the given column hints.
     *
     * @param columnHints the column hints
     * @param w the XML writer
     * @throws NullPointerException when input arguments are null
     * @throws IllegalStateException when there are problems with the hints (normally relating to geometry-defining
     *                               columns)
     */
    public static void writeColumnHintsAsDBDataSourceMetadata(final List<ColumnHint> columnHints, final IXmlWriter w)
    {
        // take a copy so that we can remove the items as we process them
        final List<ColumnHint> myHints = new ArrayList<>(columnHints);

        w.writeStartElement("DBDataSourceMetadata", "http://www.zalberio.com/mxp");
        // All three lookups run on the full list before anything is removed. The X-Y hints are
        // only consumed when there is no geometry column; otherwise they stay and are written as
        // ordinary columns.
        final ColumnHint geometry = getGeometryColumnHint(myHints);
        final ColumnHint geohash = JdbcDataAccessUtilities.getGeohashIndexColumnHint(myHints);
        final List<ColumnHint> xyPair = getXYColumnHints(myHints);

        IStyle style = null;
        if (geometry != null)
        {
            style = geometry.getStyle();
            // Removing the geometry here keeps it out of KeyAttributes and ScalarAttributes.
            myHints.remove(geometry);

            w.writeStartElement("FeatureGeometryAttribute", "http://www.zalberio.com/mxp");
            final String srid = geometry.getSrid();
            if (srid != null)
            {
                w.writeAttributeString("srid", srid);
            }
            w.writeAttributeString("srsName",
                                   getSrsName(geometry.getSpatialInfo()));
            w.writeString(geometry.getName());
            w.writeEndElement();
        }
        else
        {
            // there is no geometry, check for an X-Y pair of columns...
            if (xyPair.size() > 0)
            {
                // Only the count is checked. For example, three hints (two X, one Y) are rejected
                // here.
                if (xyPair.size() != 2)
                {
                    throw new IllegalStateException("There must be two column hints for X and Y columns");
                }
                // Index 0 is the X column because X hints are inserted at the front of the list.
                style = xyPair.get(0).getStyle();
                // we've used these, remove them
                myHints.removeAll(xyPair);
                w.writeStartElement("FeatureXYAttributes", "http://www.zalberio.com/mxp");
                final SpatialInfo spatialInfo = xyPair.get(0).getSpatialInfo();
                // Unlike the geometry branch, srsName is optional here and is omitted when the X
                // column has no spatial info.
                if (spatialInfo != null)
                {
                    w.writeAttributeString("srsName",
                                           getSrsName(xyPair.get(0).getSpatialInfo()));
                }
                w.writeElementString("XAttribute",
                                     "http://www.zalberio.com/mxp",
                                     xyPair.get(0).getName());
                w.writeElementString("YAttribute",
                                     "http://www.zalberio.com/mxp",
                                     xyPair.get(1).getName());
                w.writeEndElement();
            }
        }
        // write the inline style of the geometry (or X column), if any
        if (style != null)
        {
            w.writeStartElement("FeatureStyle", "http://www.zalberio.com/mxp");
            // Styles that are repository resources are written as named references, not as inline
            // definitions.
            if (style instanceof Resource)
            {
                final IStyleWriter sw = new NamedStyleReferenceWriter(w);
                sw.write(style);
            }
            else
            {
                final IStyleWriter sw = new StyleWriter(w);
                sw.write(style);
            }
            w.writeEndElement();
        }

        // a style column without its own style type takes the geometry's style type
        final ColumnHint styleColumn = getStyleColumnHint(myHints);
        if (styleColumn != null)
        {
            if (styleColumn.getStyleType() == null)
            {
                // Only a geometry column can supply the type. With an X-Y pair, the type stays
                // null and no type attribute is written.
                if (geometry != null)
                {
                    styleColumn.setStyleType(geometry.getStyleType());
                }
            }
            writeFeatureStyleAttribute(myHints, w, styleColumn);
        }

        // now write out the outstanding columns
        final List<String> keyAttributes = new ArrayList<>();

        // Key columns are collected before the geohash is removed, so a unique geohash column is
        // listed as a key. Key columns stay in myHints, so they are also written as scalars. A
        // null unique flag counts as not unique.
        for (ColumnHint ch : myHints)
        {
            if (Boolean.TRUE.equals(ch.getUnique()))
            {
                keyAttributes.add(ch.getName());
            }
        }
        // write out the key attributes if any...
        if (!keyAttributes.isEmpty())
        {
            w.writeStartElement("KeyAttributes",
                                "http://www.zalberio.com/mxp");
            for (String columnName : keyAttributes)
            {
                w.writeElementString("AttributeName",
                                     "http://www.zalberio.com/mxp",
                                     columnName);
            }
            w.writeEndElement();
        }

        if (geohash != null)
        {
            myHints.remove(geohash);
            w.writeStartElement("GeohashAttribute", "http://www.zalberio.com/mxp");
            final Integer precision = geohash.getPrecision();
            // Precision must be set on a geohash hint, or this throws a NullPointerException.
            w.writeAttributeString("precision",
                                   precision.toString());
            w.writeString(geohash.getName());
            w.writeEndElement();
        }

        // The element is written whenever any hint remains, so it can be empty if no remaining
        // type qualifies.
        if (myHints.size() > 0)
        {
            // write out the other scalar attributes
            w.writeStartElement("ScalarAttributes", "http://www.zalberio.com/mxp");

            for (ColumnHint columnHint : myHints)
            {
                final AttributeType type = columnHint.getAttributeType();

                if (type != null)
                {
                    // fixme: how to resolve the issue when the column has no type?
                    if (type.isNumeric() || type.isDateType() || type == AttributeType.STRING)
                    {
                        // Only numeric, date and STRING columns are written; geometry, style and
                        // untyped columns are dropped.
                        w.writeStartElement("ScalarAttribute", "http://www.zalberio.com/mxp");
                        w.writeElementString("Name", "http://www.zalberio.com/mxp",
                                             columnHint.getName());
                        w.writeElementString("AttributeType", "http://www.zalberio.com/mxp",
                                             type.name());
                        w.writeEndElement(); // ScalarAttribute
                    }

                }
                // ignore anything else
            }
            // end the scalar attributes
            w.writeEndElement();
        }

        // and the overall metadata element
        w.writeEndElement();
    }

    /**
     * Writes the FeatureStyleAttribute element
     *
     * @param columnHints the column hints, this might be changed, so make a copy first
     * @param w the {@link IXmlWriter}
     * @param styleColumn the style column
     */
    private static void writeFeatureStyleAttribute(final List<ColumnHint> columnHints,
                                                   final IXmlWriter w,
                                                   final ColumnHint styleColumn)
    {
        w.writeStartElement("FeatureStyleAttribute", "http://www.zalberio.com/mxp");
        final StyleType styleType = styleColumn.getStyleType();
        if (styleType != null)
        {
            // Writes the lower-cased enum constant name.
            w.writeAttributeString("type", styleType.name().toLowerCase());
        }
        w.writeString(styleColumn.getName());
        w.writeEndElement();
        // we've used this, it effectively doesn't exist in the hint list any more
        final String nameToRemove = styleColumn.getName();
        Iterator<ColumnHint> iter = columnHints.iterator();
        while (iter.hasNext())
        {
            final ColumnHint hint = iter.next();
            // Every hint with the same name is removed, not just this instance. Each hint must
            // have a non-null name.
            if (hint.getName().equals(nameToRemove))
            {
                iter.remove();
            }
        }
    }

    /**
     * Only the first geometry column is used. Any later ones fall through to scalar handling,
     * where their type is skipped.
     */
    private static ColumnHint getGeometryColumnHint(final List<ColumnHint> hints)
    {
        ColumnHint retval = null;

        for (ColumnHint hint : hints)
        {
            if (hint.getAttributeType() == AttributeType.FEATURE_GEOMETRY)
            {
                retval = hint;
                break;
            }
        }
        return retval;
    }

    private static List<ColumnHint> getXYColumnHints(final List<ColumnHint> hints)
    {
        final List<ColumnHint> xyColumns = new ArrayList<>(2);
        for (ColumnHint hint : hints)
        {
            // the X column goes first, the Y column after it
            if (hint.isXColumn())
            {
                // If several X hints exist, the last one found ends up first.
                xyColumns.add(0, hint);
            }
            else if (hint.isYColumn())
            {
                xyColumns.add(hint);
            }
        }
        return xyColumns;
    }

    /**
     * Only the first STYLE hint is used.
     */
    private static ColumnHint getStyleColumnHint(final List<ColumnHint> hints)
    {
        ColumnHint retval = null;
        for (ColumnHint hint : hints)
        {
            if (hint.getAttributeType() == AttributeType.STYLE)
            {
                retval = hint;
                break;
            }
        }
        return retval;
    }

    private static String getSrsName(final SpatialInfo spatialInfo)
    {
        // Preference order is EPSG, then MapInfo, then any code. For example, code 4326 in its
        // code space yields "codespace:4326".
        final CodeSet codeSet = spatialInfo.getCoordSys().getCodes();
        Code code = codeSet.getFirstCode("epsg");
        if (code == null)
        {
            code = codeSet.getFirstCode("mapinfo");
        }
        if (code == null)
        {
            // neither an EPSG nor a MapInfo code, so take the first one...
            code = codeSet.iterator().next();
        }
        return code.getCodeSpace() + ":" + code.getCode();
    }

}
