package com.zalberio.midev.unit;

public enum PaperUnit {
    PIXEL(0.0),
    INCH(1.0),
    MILLIMETER(25.4),
    CENTIMETER(2.54),
    POINT(72.0);

    private final double m_perInch;

    PaperUnit(double perInch) {
        m_perInch = perInch;
    }

    /** Units per inch; a pixel's size depends on the resolution. */
    double perInch(int dpi) {
        return this == PIXEL ? dpi : m_perInch;
    }
}
