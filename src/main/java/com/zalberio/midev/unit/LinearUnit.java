/*
 * Lists length units with their size in metres, so 3 FOOT is 3 × 0.3048 = 0.9144 m.
 */
package com.zalberio.midev.unit;

public enum LinearUnit {
    METER(1.0),
    KILOMETER(1000.0),
    FOOT(0.3048),
    MILE(1609.344);

    private final double m_factor;

    LinearUnit(double factor) {
        m_factor = factor;
    }

    /** Metres per unit. */
    public double getFactor() {
        return m_factor;
    }
}
