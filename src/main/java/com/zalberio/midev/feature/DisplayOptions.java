package com.zalberio.midev.feature;

import com.zalberio.midev.style.IAreaStyle;

/**
 * How a map is displayed: its background style (null where none is set).
 */
public final class DisplayOptions {

    private IAreaStyle m_backgroundStyle;

    public IAreaStyle getBackgroundStyle() {
        return m_backgroundStyle;
    }

    public void setBackgroundStyle(IAreaStyle backgroundStyle) {
        m_backgroundStyle = backgroundStyle;
    }
}
