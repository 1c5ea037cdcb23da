package com.zalberio.midev.style;

import com.zalberio.midev.repository.Resource;

/**
 * A style fetched from the repository; it keeps its path so that it is written back as a reference.
 */
public final class NamedStyle implements IStyle, Resource {

    private String m_path;
    private final IStyle m_style;

    public NamedStyle(String path, IStyle style) {
        m_path = path;
        m_style = style;
    }

    public IStyle getStyle() {
        return m_style;
    }

    @Override
    public String getPath() {
        return m_path;
    }

    @Override
    public void setPath(String path) {
        m_path = path;
    }

    @Override
    public String toString() {
        return "NamedStyle[" + m_path + ": " + m_style + "]";
    }
}
