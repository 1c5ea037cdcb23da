package com.zalberio.midev.mapping;

import com.zalberio.midev.unit.LinearUnit;

/** The zoom range, in one linear unit, within which a layer is shown. */
public final class VisibilityConstraints {
    private final double m_minZoom;
    private final double m_maxZoom;
    private final LinearUnit m_unit;

    public VisibilityConstraints(double minZoom, double maxZoom, LinearUnit unit) {
        m_minZoom = minZoom;
        m_maxZoom = maxZoom;
        m_unit = unit;
    }

    public double getMinZoom() {
        return m_minZoom;
    }

    public double getMaxZoom() {
        return m_maxZoom;
    }

    public LinearUnit getUnit() {
        return m_unit;
    }
}
