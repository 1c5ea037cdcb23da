/*
 * Holds an immutable area style whose three settings compare by value, two unset (null) settings
 * counting as equal, so a style can be a map key or be checked after a StyleWriter and StyleReader
 * round trip.
 */
package com.zalberio.midev.style;

import java.util.Objects;

/**
 * Fill colour, border colour and border width; a null value is one the style does not set.
 * Colours are 0xRRGGBB.
 */
public final class AreaStyle implements IAreaStyle {

    private final Integer m_fillColor;
    private final Integer m_borderColor;
    private final Double m_borderWidth;

    public AreaStyle(Integer fillColor, Integer borderColor, Double borderWidth) {
        m_fillColor = fillColor;
        m_borderColor = borderColor;
        m_borderWidth = borderWidth;
    }

    public Integer getFillColor() {
        return m_fillColor;
    }

    public Integer getBorderColor() {
        return m_borderColor;
    }

    public Double getBorderWidth() {
        return m_borderWidth;
    }

    @Override
    public boolean equals(Object o) {
        // AreaStyle is final, so only another AreaStyle can be equal, never some other IAreaStyle
        // with the same settings.
        if (!(o instanceof AreaStyle)) {
            return false;
        }
        AreaStyle s = (AreaStyle) o;
        return Objects.equals(m_fillColor, s.m_fillColor) && Objects.equals(m_borderColor, s.m_borderColor)
                && Objects.equals(m_borderWidth, s.m_borderWidth);
    }

    @Override
    public int hashCode() {
        return Objects.hash(m_fillColor, m_borderColor, m_borderWidth);
    }

    @Override
    public String toString() {
        // Colours print in decimal here, not as #RRGGBB text: a fill of 0xFF0000 shows as
        // fill=16711680.
        return "AreaStyle[fill=" + m_fillColor + ", border=" + m_borderColor + ", width=" + m_borderWidth + "]";
    }
}
