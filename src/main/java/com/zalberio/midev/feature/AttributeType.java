package com.zalberio.midev.feature;

/**
 * The type of an attribute value. The numeric types run from CHAR to DOUBLE in this order, since
 * bind parameter lists write a char as a numeric value.
 */
public enum AttributeType {
    CHAR, BYTE, SHORT_INTEGER, INTEGER, LONG_INTEGER, FLOAT, DOUBLE, STRING, BOOLEAN,
    DATE, DATE_TIME, TIME, FEATURE_GEOMETRY, STYLE;

    public boolean isNumeric() {
        return compareTo(CHAR) >= 0 && compareTo(DOUBLE) <= 0;
    }

    public boolean isDateType() {
        return this == DATE || this == DATE_TIME || this == TIME;
    }
}
