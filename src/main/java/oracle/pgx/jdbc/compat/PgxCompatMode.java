/*
 * Maps each value to its plain Java form: boolean and numeric values come back unchanged, and
 * local date, time and timestamp values become their java.sql counterparts. The base class's
 * convertType picks one of these methods by the value's runtime type.
 */
package oracle.pgx.jdbc.compat;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;

/**
 * Class modeling a PGX mode resulting in PGX types as-is, i.e. whose representation in *Java*
 * shall exactly match their representation in PGX format.
 */
public class PgxCompatMode extends CompatMode {
    @Override
    protected Object convertBoolean(Boolean b) {
        return b;
    }

    @Override
    protected Object convertInteger(Integer i) {
        return i;
    }

    @Override
    protected Object convertFloat(Float f) {
        return f;
    }

    @Override
    protected Object convertLong(Long l) {
        return l;
    }

    @Override
    protected Object convertDouble(Double d) {
        return d;
    }

    @Override
    protected Object convertDate(LocalDate date) {
        return Date.valueOf(date);
    }

    @Override
    protected Object convertTime(LocalTime time) {
        // Time.valueOf drops the nanosecond part of the LocalTime, so fractional seconds are lost.
        return Time.valueOf(time);
    }

    @Override
    protected Object convertTimeWithTimezone(OffsetTime time) {
        // java.sql.Time has no offset field, so the OffsetTime is returned as is to keep its
        // offset.
        return time;
    }

    @Override
    protected Object convertTimestamp(LocalDateTime dateTime) {
        // Unlike Time.valueOf above, Timestamp.valueOf keeps the nanoseconds.
        return Timestamp.valueOf(dateTime);
    }

    @Override
    protected Object convertTimestampWithTimezone(OffsetDateTime dateTime) {
        return dateTime;
    }
}
