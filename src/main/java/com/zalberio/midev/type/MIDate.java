/*
 * Wraps a LocalDate compared by value; fromISO8601FormattedString accepts only yyyy-MM-dd text,
 * other text failing with java.time's DateTimeParseException, and the text form gives such text
 * back, e.g. 2020-05-01.
 */
package com.zalberio.midev.type;

import java.time.LocalDate;

/** A date; its ISO-8601 text is yyyy-MM-dd. */
public final class MIDate {

    private final LocalDate m_date;

    private MIDate(LocalDate date) {
        m_date = date;
    }

    public static MIDate fromISO8601FormattedString(String s) {
        return new MIDate(LocalDate.parse(s));
    }

    public String toISO8601FormattedString() {
        return m_date.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MIDate && ((MIDate) o).m_date.equals(m_date);
    }

    @Override
    public int hashCode() {
        return m_date.hashCode();
    }

    @Override
    public String toString() {
        return toISO8601FormattedString();
    }
}
