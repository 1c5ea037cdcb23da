/*
 * Holds an immutable line style of colour and width compared by value, null on both sides counting
 * as equal; StyleWriter writes it as a LineStyle element and StyleReader reads it back.
 */
package com.zalberio.midev.style;

import java.util.Objects;

/**
 * Line colour (0xRRGGBB) and width; a null value is one the style does not set.
 */
public final class LineStyle implements IStyle {

    private final Integer m_color;
    private final Double m_width;

    public LineStyle(Integer color, Double width) {
        m_color = color;
        m_width = width;
    }

    public Integer getColor() {
        return m_color;
    }

    public Double getWidth() {
        return m_width;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LineStyle && Objects.equals(m_color, ((LineStyle) o).m_color)
                && Objects.equals(m_width, ((LineStyle) o).m_width);
    }

    @Override
    public int hashCode() {
        return Objects.hash(m_color, m_width);
    }

    @Override
    public String toString() {
        // The colour prints in decimal: 0x0000FF shows as color=255.
        return "LineStyle[color=" + m_color + ", width=" + m_width + "]";
    }
}
