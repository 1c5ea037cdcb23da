package com.zalberio.midev.feature;

import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MITime;

/**
 * A value of one {@link AttributeType}. A typed getter that does not fit the value throws
 * IllegalStateException.
 */
public interface IAttributeValue {
    AttributeType getType();

    boolean isNull();

    String getString();

    boolean getBoolean();

    char getChar();

    byte getByte();

    short getShort();

    int getInt();

    long getLong();

    float getFloat();

    double getDouble();

    MIDate getDate();

    MIDateTime getDateTime();

    MITime getTime();

    IFeatureGeometry getFeatureGeometry();

    IStyle getStyle();
}
