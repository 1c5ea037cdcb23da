/*
 * Holds an immutable width and height with their PaperUnit; convert builds a new dimension rather
 * than changing this one.
 */
package com.zalberio.midev.unit;

/**
 * A width and height on paper or screen.
 */
public final class PaperDimension {

    private final double m_width;
    private final double m_height;
    private final PaperUnit m_unit;

    public PaperDimension(double width, double height, PaperUnit unit) {
        m_width = width;
        m_height = height;
        m_unit = unit;
    }

    public double getWidth() {
        return m_width;
    }

    public double getHeight() {
        return m_height;
    }

    public PaperUnit getUnit() {
        return m_unit;
    }

    /**
     * Converts through inches; dpi gives the size of a pixel.
     */
    public static PaperDimension convert(PaperDimension d, PaperUnit unit, int dpi) {
        // The ratio of units per inch rescales both sides: 2 × 3 INCH to MILLIMETER multiplies by
        // 25.4 / 1, giving 50.8 × 76.2, and 96 PIXEL at 96 dpi to INCH gives 1.
        double factor = unit.perInch(dpi) / d.m_unit.perInch(dpi);
        return new PaperDimension(d.m_width * factor, d.m_height * factor, unit);
    }

    @Override
    public String toString() {
        return m_width + " x " + m_height + " " + m_unit;
    }
}
