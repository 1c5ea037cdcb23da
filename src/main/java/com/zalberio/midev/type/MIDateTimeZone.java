/*
 * Wraps an OffsetDateTime built by callers such as XmlConvert.parseDateTimeZone; equality compares
 * local date-time and offset, so 10:00Z and 11:00+01:00 differ though they name one instant.
 */
package com.zalberio.midev.type;

import java.time.OffsetDateTime;

/** A date and time with its UTC offset. */
public final class MIDateTimeZone {

    private final OffsetDateTime m_dateTime;

    public MIDateTimeZone(OffsetDateTime dateTime) {
        m_dateTime = dateTime;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MIDateTimeZone && ((MIDateTimeZone) o).m_dateTime.equals(m_dateTime);
    }

    @Override
    public int hashCode() {
        return m_dateTime.hashCode();
    }

    /** ISO-8601 text, e.g. 2020-05-01T10:00Z. */
    @Override
    public String toString() {
        return m_dateTime.toString();
    }
}
