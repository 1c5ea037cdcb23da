/*
 * Wraps a LocalDateTime compared by value and built from ISO text such as 2020-05-01T10:00.
 */
package com.zalberio.midev.type;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/** A date and time without zone; its ISO-8601 text joins them with 'T' and always has seconds. */
public final class MIDateTime {

    private final LocalDateTime m_dateTime;

    private MIDateTime(LocalDateTime dateTime) {
        m_dateTime = dateTime;
    }

    public static MIDateTime fromISO8601FormattedString(String s) {
        return new MIDateTime(LocalDateTime.parse(s));
    }

    public String toISO8601FormattedString() {
        // ISO_LOCAL_DATE_TIME prints the zero seconds LocalDateTime.toString drops:
        // 2020-05-01T10:00 comes out as 2020-05-01T10:00:00, while a nonzero fraction such as .5
        // is kept.
        return DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(m_dateTime);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MIDateTime && ((MIDateTime) o).m_dateTime.equals(m_dateTime);
    }

    @Override
    public int hashCode() {
        return m_dateTime.hashCode();
    }

    @Override
    public String toString() {
        return toISO8601FormattedString();
    }
}
