/*
 * Reads a BindParameterList element from an IXmlReader and turns each BindParameter child into a
 * BoundParameter, in document order. parse checks and opens the list wrapper and loops over the
 * children. parseBoundParameter picks one value branch by the child element's local name.
 * createNumericValue turns NumericValue and NumericList text into typed values, using the type
 * attribute as an AttributeType constant name. Each step consumes exactly the elements it
 * inspects, so every call leaves the reader positioned for the next sibling; the class holds no
 * state.
 */
package com.zalberio.midev.xml.mws;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.language.BoundParameter;
import com.zalberio.midev.language.ListAttributeValue;
import com.zalberio.midev.persistence.gml.GmlGeometryReader;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MITime;
import com.zalberio.midev.xml.read.IXmlReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The main purpose of this class is to parse one or more {@link BoundParameter} objects
 * from XML.
 *
 */
public final class BindParameterListParser {

    /**
     * Not instantiable; only the static methods are used.
     */
    private BindParameterListParser() {}

    /**
     * Parses the BindParameterList element at the reader's position and returns {@link BoundParameter} objects for each
     * element within the list.
     *
     * @param reader the XML reader
     * @return the list of BoundParameterObjects
     * @throws IllegalArgumentException if the reader isn't positioned at the start of a BindParameterList element.
     */
    public static List<BoundParameter> parse(IXmlReader reader) {
        // The position check comes before any read, so a misplaced reader is rejected without
        // being advanced.
        if(!reader.isStartElement("BindParameterList", "http://www.zalberio.com/mxp")) {
            throw new IllegalArgumentException("XML reader is not positioned at a BindParameterList element");
        }

        // A list with no BindParameter children yields an empty result, since the loop stops at
        // the first child that is not a BindParameter.
        List<BoundParameter> boundParameters = new ArrayList<>();
        reader.readStartElement("BindParameterList", "http://www.zalberio.com/mxp");
        while(reader.isStartElement("BindParameter", "http://www.zalberio.com/mxp")) {
            // parseBoundParameter consumes the whole BindParameter element, end tag included,
            // which is what moves this loop on to the next sibling.
            boundParameters.add(parseBoundParameter(reader));
        }
        reader.readEndElement();
        return boundParameters;
    }

    private static BoundParameter parseBoundParameter(IXmlReader reader) {
        BoundParameter parameter;
        // Both attributes belong to the start element, so they must be read before
        // readStartElement moves past it.
        String name = reader.getAttribute("name");
        String desc = reader.getAttribute("description");

        reader.readStartElement("BindParameter", "http://www.zalberio.com/mxp");
        if(reader.isStartElement("StringValue", "http://www.zalberio.com/mxp")) {
            String valueString = reader.readElementString("StringValue", "http://www.zalberio.com/mxp");
            parameter = new BoundParameter(name, new AllType(valueString));
        } else if(reader.isStartElement("null", "http://www.zalberio.com/mxp")) {
            // The null marker's content is skipped, and the parameter gets a no-argument AllType,
            // the counterpart of the writer's empty null element.
            reader.skip();
            parameter = new BoundParameter(name, new AllType());
        } else if(reader.isStartElement("BooleanValue", "http://www.zalberio.com/mxp")) {
            String valueString = reader.readElementString("BooleanValue", "http://www.zalberio.com/mxp");
            // Boolean.valueOf yields true only for "true" in any letter case; any other text, such
            // as "yes" or "1", becomes false.
            parameter = new BoundParameter(name, new AllType(Boolean.valueOf(valueString)));
        } else if(reader.isStartElement("NumericValue", "http://www.zalberio.com/mxp")) {
            // As with the BindParameter attributes, type must be taken before readElementString
            // consumes the start element.
            String type = reader.getAttribute("type");
            String valueString = reader.readElementString("NumericValue", "http://www.zalberio.com/mxp");
            parameter = new BoundParameter(name, createNumericValue(type, false, valueString));
        } else if(reader.isStartElement("DateValue", "http://www.zalberio.com/mxp")) {
            String valueString = reader.readElementString("DateValue", "http://www.zalberio.com/mxp");
            parameter = new BoundParameter(name, new AllType(MIDate.fromISO8601FormattedString(valueString)));
        } else if(reader.isStartElement("DateTimeValue", "http://www.zalberio.com/mxp")) {
            String valueString = reader.readElementString("DateTimeValue", "http://www.zalberio.com/mxp");
            parameter = new BoundParameter(name, new AllType(MIDateTime.fromISO8601FormattedString(valueString)));
        } else if(reader.isStartElement("TimeValue", "http://www.zalberio.com/mxp")) {
            String valueString = reader.readElementString("TimeValue", "http://www.zalberio.com/mxp");
            parameter = new BoundParameter(name, new AllType(MITime.fromISO8601FormattedString(valueString)));
        } else if(reader.isStartElement("SpatialValue", "http://www.zalberio.com/mxp")) {
            // The GML geometry sits inside the SpatialValue wrapper, so the wrapper's start and
            // end tags are read explicitly around GmlGeometryReader.
            reader.readStartElement();  // read SpatialValue start element
            IFeatureGeometry geom = new GmlGeometryReader().readFeatureGeometry(reader);
            reader.readEndElement(); // read SpatialValue end element
            parameter = new BoundParameter(name, new AllType(geom));
        } else if(reader.isStartElement("StringList", "http://www.zalberio.com/mxp")) {
            // "A delimiter attribute is used to delimit strings that contain the default separator."
            String delimiter = reader.getAttribute("delimiter");
            if(delimiter == null) {
                // the default separator is a space.
                delimiter = " ";
            }
            String valueString = reader.readElementString("StringList", "http://www.zalberio.com/mxp");
            // Pattern.quote makes the delimiter match literally; without it "|" would be read as a
            // regex alternation of empty patterns and split between every character. For example,
            // "a|b" with delimiter "|" gives ["a", "b"].
            String[] tokens = valueString.split(Pattern.quote(delimiter));
            ListAttributeValue values = new ListAttributeValue();
            // Each token is trimmed, so "a, b" with delimiter "," gives "a" and "b"; spaces at the
            // ends of a real value are lost as well.
            Arrays.asList(tokens).forEach(token -> values.addString(token.trim()));
            parameter = new BoundParameter(name, values);
        } else if(reader.isStartElement("NumericList", "http://www.zalberio.com/mxp")) {
            String type = reader.getAttribute("type"); // AttributeType.name()
            String valueString = reader.readElementString("NumericList", "http://www.zalberio.com/mxp");
            // Values must be separated by exactly one space, matching the writer, which joins
            // numeric lists with single spaces.
            String[] tokens = valueString.split(" ");  // space delimited
            // The token array fills the varargs parameter, and asList makes every token an entry
            // rather than only the first.
            IAttributeValue values = createNumericValue(type, true, tokens);
            parameter = new BoundParameter(name, values);
        } else if(reader.isStartElement("DateList", "http://www.zalberio.com/mxp")) {
            String valueString = reader.readElementString("DateList", "http://www.zalberio.com/mxp");
            String[] tokens = valueString.split(" ");  // space delimited
            ListAttributeValue values = new ListAttributeValue();
            // Tokens are passed to addDate as text; the date, date-time and time lists all use the
            // same single-space splitting.
            Arrays.asList(tokens).forEach(token -> values.addDate(token));
            parameter = new BoundParameter(name, values);
        } else if(reader.isStartElement("DateTimeList", "http://www.zalberio.com/mxp")) {
            String valueString = reader.readElementString("DateTimeList", "http://www.zalberio.com/mxp");
            String[] tokens = valueString.split(" ");  // space delimited
            ListAttributeValue values = new ListAttributeValue();
            Arrays.asList(tokens).forEach(token -> values.addDateTime(token));
            parameter = new BoundParameter(name, values);
        } else if(reader.isStartElement("TimeList", "http://www.zalberio.com/mxp")) {
            String valueString = reader.readElementString("TimeList", "http://www.zalberio.com/mxp");
            String[] tokens = valueString.split(" ");  // space delimited
            ListAttributeValue values = new ListAttributeValue();
            Arrays.asList(tokens).forEach(token -> values.addTime(token));
            parameter = new BoundParameter(name, values);
        } else {
            // Any other child element is rejected, and the message names its local name.
            throw new IllegalArgumentException("type not supported: " + reader.getLocalName());
        }
        // Every branch above has consumed the whole value element, so this end tag is the
        // BindParameter's own.
        reader.readEndElement();

        parameter.setDescription(desc);
        return parameter;
    }

    /**
     * type must be the exact name of an AttributeType constant; Enum.valueOf throws
     * IllegalArgumentException for an unknown name and NullPointerException for null. With asList,
     * every string becomes a ListAttributeValue entry; otherwise only valueString[0] is used. For
     * example, type "INTEGER" with ["1", "2"] and asList gives a list [1, 2].
     */
    private static IAttributeValue createNumericValue(String type, boolean asList, String... valueString) {
        IAttributeValue value;
        switch(AttributeType.valueOf(type)) {
            case CHAR:
                if(asList) {
                    // The list is also held in an effectively final local so the lambda can
                    // capture it, since value itself is assigned in several branches.
                    final IAttributeValue listValue = value = new ListAttributeValue();
                    // Only the first character of each token is kept, so "ab" becomes 'a' and an
                    // empty token throws StringIndexOutOfBoundsException.
                    Arrays.asList(valueString).forEach(token -> ((ListAttributeValue)listValue).addChar(token.charAt(0)));
                } else {
                    value = new AllType(valueString[0].charAt(0));
                }
                break;
            case BYTE:
                if(asList) {
                    final IAttributeValue listValue = value = new ListAttributeValue();
                    // Byte.valueOf accepts -128 to 127; text such as "200" throws
                    // NumberFormatException, and the other wrapper parsers likewise throw for
                    // out-of-range or non-numeric text.
                    Arrays.asList(valueString).forEach(token -> ((ListAttributeValue)listValue).addByte(Byte.valueOf(token)));
                } else {
                    value = new AllType(Byte.valueOf(valueString[0]));
                }
                break;
            case SHORT_INTEGER:
                if(asList) {
                    final IAttributeValue listValue = value = new ListAttributeValue();
                    Arrays.asList(valueString).forEach(token -> ((ListAttributeValue)listValue).addShort(Short.valueOf(token)));
                } else {
                    value = new AllType(Short.valueOf(valueString[0]));
                }
                break;
            case INTEGER:
                if(asList) {
                    final IAttributeValue listValue = value = new ListAttributeValue();
                    Arrays.asList(valueString).forEach(token -> ((ListAttributeValue)listValue).addInt(Integer.parseInt(token)));
                } else {
                    value = new AllType(Integer.parseInt(valueString[0]));
                }
                break;
            case LONG_INTEGER:
                if(asList) {
                    final IAttributeValue listValue = value = new ListAttributeValue();
                    Arrays.asList(valueString).forEach(token -> ((ListAttributeValue)listValue).addLong(Long.parseLong(token)));
                } else {
                    value = new AllType(Long.parseLong(valueString[0]));
                }
                break;
            case FLOAT:
                if(asList) {
                    final IAttributeValue listValue = value = new ListAttributeValue();
                    Arrays.asList(valueString).forEach(token -> ((ListAttributeValue)listValue).addFloat(Float.valueOf(token)));
                } else {
                    value = new AllType(Float.valueOf(valueString[0]));
                }
                break;
            case DOUBLE:
                if(asList) {
                    final IAttributeValue listValue = value = new ListAttributeValue();
                    Arrays.asList(valueString).forEach(token -> ((ListAttributeValue)listValue).addDouble(Double.parseDouble(token)));
                } else {
                    value = new AllType(Double.parseDouble(valueString[0]));
                }
                break;
            // Names of non-numeric constants, such as STRING, pass valueOf but land here.
            default:
                throw new IllegalArgumentException("type not supported: " + type);
        }
        return value;
    }
}
