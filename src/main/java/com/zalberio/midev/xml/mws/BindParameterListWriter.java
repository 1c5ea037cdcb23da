/*
 * Serialises a list of BoundParameter objects as a BindParameterList element in the form
 * BindParameterListParser reads back. write emits one BindParameter per parameter with name and
 * description attributes, then one value child chosen by the parameter's data type and by whether
 * its value is a ListAttributeValue. writeNumeric handles the seven numeric kinds and
 * writeGeometry wraps GML 3 output in SpatialValue. For string lists, getDelimiter picks a
 * separator that no item contains. A null or empty parameter list writes nothing at all.
 */
package com.zalberio.midev.xml.mws;

import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.language.BoundParameter;
import com.zalberio.midev.language.ListAttributeValue;
import com.zalberio.midev.persistence.gml.GML3MinorVersions;
import com.zalberio.midev.persistence.gml.GmlGeometryWriter;
import com.zalberio.midev.persistence.gml.NoIdWriter;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.xml.write.IXmlWriter;

import java.util.List;
import java.util.StringJoiner;

/**
 * The main purpose of this class is to create XML representations of
 * lists of {@link BoundParameter} objects.
 *
 */
public final class BindParameterListWriter {

    /**
     * Candidate separators in order of preference; the first, a space, is the default the parser
     * assumes when no delimiter attribute is present, and it also joins the date, date-time and
     * time lists.
     */
    private static final String[] DELIMITERS = new String[]{" ",",",";","|",":","!","+","#","$","%","&"};

    private BindParameterListWriter() {}

    /**
     * Writes the specified list of bound parameter objects to XML.
     *
     * @param writer the XML writer
     * @param parameters the list of bound parameter objects.
     */
    public static void write(IXmlWriter writer, List<BoundParameter> parameters) {
        ArgumentValidator.assertNotNullReference("writer", writer);

        // No BindParameterList element is produced here, not even an empty one.
        if(parameters == null || parameters.isEmpty()) {
            return;
        }

        writer.writeStartElement("BindParameterList", "http://www.zalberio.com/mxp" );
        parameters.forEach((parameter) -> {
            writer.writeStartElement("BindParameter", "http://www.zalberio.com/mxp");
            writer.writeAttributeString("name", parameter.getName());
            writer.writeAttributeString("description", parameter.getDescription());

            // A null parameter gets an empty null element, and its BindParameter is closed here
            // because the return ends this lambda call before the closing call at its end.
            if(parameter.isNull()) {
                writer.writeStartElement("null", "http://www.zalberio.com/mxp");
                writer.writeEndElement();
                writer.writeEndElement();
                return;
            }

            // Shared by the date, date-time and time list branches, which join their ISO 8601
            // strings with single spaces so the parser's single-space split recovers them.
            StringJoiner sj = new StringJoiner(DELIMITERS[0]);
            switch(parameter.getDataType()) {
                case CHAR:
                case BYTE:
                case SHORT_INTEGER:
                case INTEGER:
                case LONG_INTEGER:
                case FLOAT:
                case DOUBLE:
                    writeNumeric(writer, parameter);
                    break;
                case STRING:
                    if(parameter.getValue() instanceof ListAttributeValue) {
                        ListAttributeValue values = (ListAttributeValue)parameter.getValue();
                        // For items "a b" and "c", the space appears in "a b", so "," is chosen
                        // and the text becomes "a b,c".
                        final String delimiter = getDelimiter(values.getValues());

                        writer.writeStartElement("StringList", "http://www.zalberio.com/mxp");
                        // The attribute is written only for a non-space delimiter, since the
                        // parser falls back to a space when it is absent.
                        if(!delimiter.equals(DELIMITERS[0])) {
                            writer.writeAttributeString("delimiter", delimiter);
                        }
                        StringJoiner ssj = new StringJoiner(delimiter);
                        values.getValues().forEach(value -> ssj.add(value.getString()));
                        writer.writeString(ssj.toString());
                        writer.writeEndElement();
                        break;
                    } else {
                        writer.writeElementString("StringValue", "http://www.zalberio.com/mxp", parameter.getString());
                    }
                    break;
                case BOOLEAN:
                    // String.valueOf yields "true" or "false", both of which the parser's
                    // Boolean.valueOf reads back correctly.
                    writer.writeElementString("BooleanValue", "http://www.zalberio.com/mxp", String.valueOf(parameter.getBoolean()));
                    break;
                case DATE:
                    if(parameter.getValue() instanceof ListAttributeValue) {
                        ListAttributeValue values = (ListAttributeValue)parameter.getValue();
                        values.getValues().forEach(value -> sj.add(value.getDate().toISO8601FormattedString()));
                        writer.writeElementString("DateList", "http://www.zalberio.com/mxp", sj.toString());
                        break;
                    } else {
                        writer.writeElementString("DateValue", "http://www.zalberio.com/mxp", parameter.getDate().toISO8601FormattedString());
                    }
                    break;
                case DATE_TIME:
                    if(parameter.getValue() instanceof ListAttributeValue) {
                        ListAttributeValue values = (ListAttributeValue)parameter.getValue();
                        values.getValues().forEach(value -> sj.add(value.getDateTime().toISO8601FormattedString()));
                        writer.writeElementString("DateTimeList", "http://www.zalberio.com/mxp", sj.toString());
                        break;
                    } else {
                        writer.writeElementString("DateTimeValue", "http://www.zalberio.com/mxp", parameter.getDateTime().toISO8601FormattedString());
                    }
                    break;
                case TIME:
                    if(parameter.getValue() instanceof ListAttributeValue) {
                        ListAttributeValue values = (ListAttributeValue)parameter.getValue();
                        values.getValues().forEach(value -> sj.add(value.getTime().toISO8601FormattedString()));
                        writer.writeElementString("TimeList", "http://www.zalberio.com/mxp", sj.toString());
                        break;
                    } else {
                        writer.writeElementString("TimeValue", "http://www.zalberio.com/mxp", parameter.getTime().toISO8601FormattedString());
                    }
                    break;
                case FEATURE_GEOMETRY:
                    writeGeometry(writer, parameter);
                    break;
                default:
                    throw new IllegalArgumentException("type is not supported - " + parameter.getDataType().name());
            }
            // Closes BindParameter for every non-null parameter; each branch above has already
            // closed its own value element.
            writer.writeEndElement();
        });
        writer.writeEndElement();
    }

    /**
     * Builds the text first and only then opens the element, because the element name and type
     * attribute must precede the content. In a list, every item is followed by a space, so INTEGER
     * [1, 2, 3] gives "1 2 3 ", which trim reduces to "1 2 3".
     */
    private static void writeNumeric(IXmlWriter writer, BoundParameter parameter) {
        StringBuilder sb = new StringBuilder();
        switch(parameter.getDataType()) {
            case CHAR:
                if(parameter.getValue() instanceof ListAttributeValue) {
                    ListAttributeValue values = (ListAttributeValue)parameter.getValue();
                    values.getValues().forEach(value -> sb.append(value.getChar()).append(" "));
                } else {
                    sb.append(parameter.getChar());
                }
                break;
            case BYTE:
                if(parameter.getValue() instanceof ListAttributeValue) {
                    ListAttributeValue values = (ListAttributeValue)parameter.getValue();
                    values.getValues().forEach(value -> sb.append(value.getByte()).append(" "));
                } else {
                    sb.append(parameter.getByte());
                }
                break;
            case SHORT_INTEGER:
                if(parameter.getValue() instanceof ListAttributeValue) {
                    ListAttributeValue values = (ListAttributeValue)parameter.getValue();
                    values.getValues().forEach(value -> sb.append(value.getShort()).append(" "));
                } else {
                    sb.append(parameter.getShort());
                }
                break;
            case INTEGER:
                if(parameter.getValue() instanceof ListAttributeValue) {
                    ListAttributeValue values = (ListAttributeValue)parameter.getValue();
                    values.getValues().forEach(value -> sb.append(value.getInt()).append(" "));
                } else {
                    sb.append(parameter.getInt());
                }
                break;
            case LONG_INTEGER:
                if(parameter.getValue() instanceof ListAttributeValue) {
                    ListAttributeValue values = (ListAttributeValue)parameter.getValue();
                    values.getValues().forEach(value -> sb.append(value.getLong()).append(" "));
                } else {
                    sb.append(parameter.getLong());
                }
                break;
            case FLOAT:
                if(parameter.getValue() instanceof ListAttributeValue) {
                    ListAttributeValue values = (ListAttributeValue)parameter.getValue();
                    values.getValues().forEach(value -> sb.append(value.getFloat()).append(" "));
                } else {
                    sb.append(parameter.getFloat());
                }
                break;
            case DOUBLE:
                if(parameter.getValue() instanceof ListAttributeValue) {
                    ListAttributeValue values = (ListAttributeValue)parameter.getValue();
                    values.getValues().forEach(value -> sb.append(value.getDouble()).append(" "));
                } else {
                    sb.append(parameter.getDouble());
                }
                break;
        }

        // The list-versus-single test matches the one used to build the text, so NumericList
        // always carries space-separated items.
        if(parameter.getValue() instanceof ListAttributeValue) {
            writer.writeStartElement("NumericList", "http://www.zalberio.com/mxp");
        } else {
            writer.writeStartElement("NumericValue", "http://www.zalberio.com/mxp");
        }
        // The constant name, such as "INTEGER", is what the parser's AttributeType.valueOf
        // expects.
        writer.writeAttributeString("type", parameter.getDataType().name());

        writer.writeString(sb.toString().trim());
        writer.writeEndElement();
    }

    private static void writeGeometry(IXmlWriter writer, BoundParameter parameter) {
        IFeatureGeometry geometry = parameter.getFeatureGeometry();
        GmlGeometryWriter gmlWriter = new GmlGeometryWriter(new NoIdWriter());
        writer.writeStartElement("SpatialValue", "http://www.zalberio.com/mxp");
        // The geometry is written as GML 3.0.0 between the SpatialValue tags, where the parser's
        // GmlGeometryReader expects it.
        gmlWriter.writeFeatureGeometryGML3(writer, geometry, true, GML3MinorVersions.GML_3_0_0);
        writer.writeEndElement();
    }

    /**
     * Tries each candidate in DELIMITERS order and returns the first one that no item's string
     * contains; the inner loop stops at the first item that contains it. For items "a b" and
     * "x,y", the space and the comma are rejected, so ";" is returned. An empty list gets the
     * space. If every candidate occurs in some item, it throws instead.
     */
    private static String getDelimiter(List<IAttributeValue> values) {
        for(String del: DELIMITERS) {
            boolean found = false;
            for(IAttributeValue value: values) {
                found = value.getString().contains(del);
                if(found) {
                    break;
                }
            }
            if(!found) {
                return del;
            }
        }
        throw new IllegalArgumentException("Cannot determine a delimiter for the string list.");
    }
}
