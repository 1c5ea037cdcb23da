/*
 * Wraps a LocalTime compared by value and parsed from ISO text such as 10:00 or 10:00:30.
 */
package com.zalberio.midev.type;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

/** A time of day; its ISO-8601 text always has seconds. */
public final class MITime {

    private final LocalTime m_time;

    private MITime(LocalTime time) {
        m_time = time;
    }

    public static MITime fromISO8601FormattedString(String s) {
        return new MITime(LocalTime.parse(s));
    }

    public String toISO8601FormattedString() {
        // ISO_LOCAL_TIME keeps the zero seconds LocalTime.toString drops, so 10:00 is written
        // 10:00:00, and a nonzero fraction stays, as in 10:00:00.5.
        return DateTimeFormatter.ISO_LOCAL_TIME.format(m_time);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MITime && ((MITime) o).m_time.equals(m_time);
    }

    @Override
    public int hashCode() {
        return m_time.hashCode();
    }

    @Override
    public String toString() {
        return toISO8601FormattedString();
    }
}
