package com.zalberio.midev.util;

import java.util.Objects;

/** A code within a code space, written "codespace:code", e.g. "EPSG:4326". */
public final class Code {

    private final String m_codeSpace;
    private final String m_code;

    public Code(String codeSpace, String code) {
        m_codeSpace = codeSpace;
        m_code = code;
    }

    /** Splits at the last colon, since a code space may itself hold colons. */
    public static Code parse(String text) {
        int colon = text.lastIndexOf(':');
        if (colon < 0) {
            throw new IllegalArgumentException("Not a codespace:code text: " + text);
        }
        return new Code(text.substring(0, colon), text.substring(colon + 1));
    }

    public String getCodeSpace() {
        return m_codeSpace;
    }

    public String getCode() {
        return m_code;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Code && Objects.equals(((Code) o).m_codeSpace, m_codeSpace)
                && Objects.equals(((Code) o).m_code, m_code);
    }

    @Override
    public int hashCode() {
        return Objects.hash(m_codeSpace, m_code);
    }

    @Override
    public String toString() {
        return m_codeSpace + ":" + m_code;
    }
}
