/*
 * Pairs a fixed name and value with a description that can change after construction. Every getter
 * besides name and description passes straight to the held IAttributeValue, so its results and
 * exceptions are that value's. For a ListAttributeValue each typed getter throws
 * IllegalStateException; for an AllType the numeric getters convert between number types.
 */
package com.zalberio.midev.language;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MITime;

/**
 * A named value bound to a parameter of a query, with an optional description. Type, null test
 * and the typed getters are answered by the value.
 */
public final class BoundParameter {
    private final String m_name;
    private final IAttributeValue m_value;
    /**
     * The only mutable field; it stays null until setDescription is called.
     */
    private String m_description;

    public BoundParameter(String name, IAttributeValue value) {
        m_name = name;
        m_value = value;
    }

    public String getName() {
        return m_name;
    }

    public String getDescription() {
        return m_description;
    }

    public void setDescription(String description) {
        m_description = description;
    }

    public IAttributeValue getValue() {
        return m_value;
    }

    public AttributeType getDataType() {
        // Null where the value has no type, as for a no-argument AllType or an empty
        // ListAttributeValue.
        return m_value.getType();
    }

    public boolean isNull() {
        return m_value.isNull();
    }

    public String getString() {
        return m_value.getString();
    }

    public boolean getBoolean() {
        return m_value.getBoolean();
    }

    public char getChar() {
        return m_value.getChar();
    }

    /**
     * Converts as the value does: an AllType holding the int 300 gives 44.
     */
    public byte getByte() {
        return m_value.getByte();
    }

    public short getShort() {
        return m_value.getShort();
    }

    public int getInt() {
        return m_value.getInt();
    }

    public long getLong() {
        return m_value.getLong();
    }

    public float getFloat() {
        return m_value.getFloat();
    }

    public double getDouble() {
        return m_value.getDouble();
    }

    public MIDate getDate() {
        return m_value.getDate();
    }

    public MIDateTime getDateTime() {
        return m_value.getDateTime();
    }

    public MITime getTime() {
        return m_value.getTime();
    }

    public IFeatureGeometry getFeatureGeometry() {
        return m_value.getFeatureGeometry();
    }
}
