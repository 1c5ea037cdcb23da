package com.zalberio.midev.xml;

import com.zalberio.midev.type.MIDateTimeZone;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;

/** Conversions between values and their XML Schema text. */
public final class XmlConvert {

    private XmlConvert() {
    }

    /** xsd:boolean: "true" or "1", "false" or "0". */
    public static boolean parseBoolean(String s) {
        String text = s == null ? null : s.trim();
        if ("true".equals(text) || "1".equals(text)) {
            return true;
        }
        if ("false".equals(text) || "0".equals(text)) {
            return false;
        }
        throw new IllegalArgumentException("Not an xsd:boolean: " + s);
    }

    public static String toString(boolean b) {
        return Boolean.toString(b);
    }

    /** xsd:double text: INF, -INF and NaN as XML Schema spells them. */
    public static String toString(double d) {
        if (Double.isInfinite(d)) {
            return d > 0 ? "INF" : "-INF";
        }
        return Double.toString(d);
    }

    /** xsd:dateTime; a time without an offset is read as UTC. */
    public static MIDateTimeZone parseDateTimeZone(String s) {
        TemporalAccessor parsed = DateTimeFormatter.ISO_DATE_TIME.parse(s.trim());
        OffsetDateTime dateTime = parsed.isSupported(ChronoField.OFFSET_SECONDS)
                ? OffsetDateTime.from(parsed)
                : LocalDateTime.from(parsed).atOffset(ZoneOffset.UTC);
        return new MIDateTimeZone(dateTime);
    }

    /** Escapes text or, with attribute, an attribute value for markup. */
    public static String escape(String s, boolean attribute) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&' -> sb.append("&amp;");
                case '<' -> sb.append("&lt;");
                case '>' -> sb.append("&gt;");
                case '\r' -> sb.append("&#13;");
                case '"' -> sb.append(attribute ? "&quot;" : "\"");
                case '\n' -> sb.append(attribute ? "&#10;" : "\n");
                case '\t' -> sb.append(attribute ? "&#9;" : "\t");
                default -> sb.append(c);
            }
        }
        return sb.toString();
    }
}
