/*
 * Pairs a distance with its LinearUnit without converting it; toString gives e.g. "2.5 KILOMETER",
 * using the constant's name.
 */
package com.zalberio.midev.unit;

public final class Length {

    private final double m_value;
    private final LinearUnit m_unit;

    public Length(double value, LinearUnit unit) {
        m_value = value;
        m_unit = unit;
    }

    public double getValue() {
        return m_value;
    }

    public LinearUnit getUnit() {
        return m_unit;
    }

    @Override
    public String toString() {
        return m_value + " " + m_unit;
    }
}
