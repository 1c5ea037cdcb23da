/*
 * Collects values of one attribute type by wrapping each added number, character, string or parsed
 * date or time in an AllType and appending it. The list's type is the first element's type, so
 * each later add must match it or is rejected. Values are read only through getValues; every
 * single-value getter throws IllegalStateException, which lets the class stand wherever an
 * IAttributeValue is expected. Equality and hash follow the element list, order included.
 */
package com.zalberio.midev.language;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MITime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Values of one type, in the order added. An empty list is null and has no type. The single-value
 * getters refuse: a list's values are read through {@link #getValues()}.
 */
public final class ListAttributeValue implements IAttributeValue {
    /**
     * Grows only through add, so all elements share the first element's type.
     */
    private final List<IAttributeValue> m_values = new ArrayList<>();

    public void addString(String value) {
        // A null string still joins as a STRING element, because AllType keeps the type of a null
        // string.
        add(new AllType(value));
    }

    public void addChar(char value) {
        add(new AllType(value));
    }

    public void addByte(byte value) {
        add(new AllType(value));
    }

    public void addShort(short value) {
        add(new AllType(value));
    }

    public void addInt(int value) {
        add(new AllType(value));
    }

    public void addLong(long value) {
        add(new AllType(value));
    }

    public void addFloat(float value) {
        add(new AllType(value));
    }

    public void addDouble(double value) {
        add(new AllType(value));
    }

    /** @param isoDate ISO-8601 date text, e.g. 2024-01-31 */
    public void addDate(String isoDate) {
        // Parsing is left to MIDate; whatever it returns or throws for bad text reaches the caller
        // before add runs.
        add(new AllType(MIDate.fromISO8601FormattedString(isoDate)));
    }

    /** @param isoDateTime ISO-8601 date-time text, e.g. 2024-01-31T12:30:00 */
    public void addDateTime(String isoDateTime) {
        add(new AllType(MIDateTime.fromISO8601FormattedString(isoDateTime)));
    }

    /** @param isoTime ISO-8601 time text, e.g. 12:30:00 */
    public void addTime(String isoTime) {
        add(new AllType(MITime.fromISO8601FormattedString(isoTime)));
    }

    private void add(IAttributeValue value) {
        // An empty list accepts any type. After addInt(1), a call to addLong(2) is refused because
        // INTEGER and LONG_INTEGER differ, and the list is left unchanged.
        if (!m_values.isEmpty() && value.getType() != getType()) {
            throw new IllegalArgumentException("A " + value.getType() + " value cannot join a list of " + getType());
        }
        m_values.add(value);
    }

    public List<IAttributeValue> getValues() {
        // A read-only view, not a copy, so values added later show through it.
        return Collections.unmodifiableList(m_values);
    }

    @Override
    public AttributeType getType() {
        return m_values.isEmpty() ? null : m_values.get(0).getType();
    }

    @Override
    public boolean isNull() {
        // An empty list counts as null even though the object exists; a list holding only
        // null-valued elements does not.
        return m_values.isEmpty();
    }

    @Override
    public String getString() {
        throw notSingle();
    }

    @Override
    public boolean getBoolean() {
        throw notSingle();
    }

    @Override
    public char getChar() {
        throw notSingle();
    }

    @Override
    public byte getByte() {
        throw notSingle();
    }

    @Override
    public short getShort() {
        throw notSingle();
    }

    @Override
    public int getInt() {
        throw notSingle();
    }

    @Override
    public long getLong() {
        throw notSingle();
    }

    @Override
    public float getFloat() {
        throw notSingle();
    }

    @Override
    public double getDouble() {
        throw notSingle();
    }

    @Override
    public MIDate getDate() {
        throw notSingle();
    }

    @Override
    public MIDateTime getDateTime() {
        throw notSingle();
    }

    @Override
    public MITime getTime() {
        throw notSingle();
    }

    @Override
    public IFeatureGeometry getFeatureGeometry() {
        throw notSingle();
    }

    @Override
    public IStyle getStyle() {
        throw notSingle();
    }

    private static IllegalStateException notSingle() {
        // Built afresh on each call, so each stack trace starts at the getter that was called.
        return new IllegalStateException("A list value holds no single value; read its values");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListAttributeValue && m_values.equals(((ListAttributeValue) o).m_values);
    }

    @Override
    public int hashCode() {
        return m_values.hashCode();
    }
}
