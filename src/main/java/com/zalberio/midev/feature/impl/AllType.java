/*
 * Wraps one value with the AttributeType its constructor chose and answers every typed getter of
 * IAttributeValue through a single checked cast in as. Each public constructor fixes the type by
 * its Java parameter type, so an int becomes INTEGER and a long becomes LONG_INTEGER; the
 * no-argument constructor gives neither type nor value. The numeric getters accept any boxed
 * Number and narrow or widen it with the Number conversion methods, while the other getters demand
 * an exact instance match. Instances are immutable and compare by type and value together.
 */
package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MITime;

import java.util.Objects;

/**
 * One value of one type. The null value has no type. The numeric getters convert between the
 * numeric types; getString gives the text of any value.
 */
public final class AllType implements IAttributeValue {
    private final AttributeType m_type;
    private final Object m_value;

    public AllType() {
        this(null, null);
    }

    /**
     * A null string keeps the STRING type while isNull reports true; the other reference-taking
     * constructors behave the same way.
     */
    public AllType(String value) {
        this(AttributeType.STRING, value);
    }

    public AllType(boolean value) {
        this(AttributeType.BOOLEAN, value);
    }

    public AllType(char value) {
        this(AttributeType.CHAR, value);
    }

    public AllType(byte value) {
        this(AttributeType.BYTE, value);
    }

    public AllType(short value) {
        this(AttributeType.SHORT_INTEGER, value);
    }

    public AllType(int value) {
        this(AttributeType.INTEGER, value);
    }

    public AllType(long value) {
        this(AttributeType.LONG_INTEGER, value);
    }

    public AllType(float value) {
        this(AttributeType.FLOAT, value);
    }

    public AllType(double value) {
        this(AttributeType.DOUBLE, value);
    }

    public AllType(MIDate value) {
        this(AttributeType.DATE, value);
    }

    public AllType(MIDateTime value) {
        this(AttributeType.DATE_TIME, value);
    }

    public AllType(MITime value) {
        this(AttributeType.TIME, value);
    }

    public AllType(IFeatureGeometry value) {
        this(AttributeType.FEATURE_GEOMETRY, value);
    }

    public AllType(IStyle value) {
        this(AttributeType.STYLE, value);
    }

    private AllType(AttributeType type, Object value) {
        m_type = type;
        m_value = value;
    }

    @Override
    public AttributeType getType() {
        return m_type;
    }

    @Override
    public boolean isNull() {
        return m_value == null;
    }

    @Override
    public String getString() {
        // Uses the held object's toString, so it works for every type; for a null value it returns
        // null instead of throwing.
        return m_value == null ? null : m_value.toString();
    }

    @Override
    public boolean getBoolean() {
        return as(Boolean.class);
    }

    @Override
    public char getChar() {
        return as(Character.class);
    }

    @Override
    public byte getByte() {
        // Narrows as a Java cast does: a LONG_INTEGER 300 yields (byte) 300, which is 44. A CHAR
        // or BOOLEAN value is not a Number and throws.
        return as(Number.class).byteValue();
    }

    @Override
    public short getShort() {
        return as(Number.class).shortValue();
    }

    @Override
    public int getInt() {
        return as(Number.class).intValue();
    }

    @Override
    public long getLong() {
        return as(Number.class).longValue();
    }

    @Override
    public float getFloat() {
        return as(Number.class).floatValue();
    }

    @Override
    public double getDouble() {
        return as(Number.class).doubleValue();
    }

    @Override
    public MIDate getDate() {
        return as(MIDate.class);
    }

    @Override
    public MIDateTime getDateTime() {
        return as(MIDateTime.class);
    }

    @Override
    public MITime getTime() {
        return as(MITime.class);
    }

    @Override
    public IFeatureGeometry getFeatureGeometry() {
        return as(IFeatureGeometry.class);
    }

    @Override
    public IStyle getStyle() {
        return as(IStyle.class);
    }

    private <T> T as(Class<T> type) {
        // isInstance is false for null, so every typed getter on a null value throws, and the
        // message names the type or the word null.
        if (!type.isInstance(m_value)) {
            throw new IllegalStateException("A " + (m_type == null ? "null" : m_type.name()) + " value is not a "
                    + type.getSimpleName());
        }
        return type.cast(m_value);
    }

    @Override
    public boolean equals(Object o) {
        // The type is compared too, so new AllType(1) and new AllType(1L) differ before their
        // boxed Integer and Long are even compared.
        return o instanceof AllType && m_type == ((AllType) o).m_type && Objects.equals(m_value, ((AllType) o).m_value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(m_type, m_value);
    }
}
