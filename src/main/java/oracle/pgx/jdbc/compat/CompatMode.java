package oracle.pgx.jdbc.compat;

import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;

/**
 * Class modeling a compat mode.
 */
public abstract class CompatMode {
    /**
     * Converts a PGX object representing a PGX type into the object representing
     * that type under the current mapping specified by the derived compat mode class.
     *
     * @param pgxObject the PGX object to convert
     * @return the converted value, or the object itself if its type is not handled
     * @throws SQLException if the conversion failed
     */
    public Object convertType(Object pgxObject) throws SQLException {
        // A null argument matches no branch and is returned as null. Each check names one concrete
        // class, so values such as Short, Byte, BigDecimal or String are not converted.
        if (pgxObject instanceof Boolean) {
            return convertBoolean((Boolean) pgxObject);
        } else if (pgxObject instanceof Integer) {
            return convertInteger((Integer) pgxObject);
        } else if (pgxObject instanceof Float) {
            return convertFloat((Float) pgxObject);
        } else if (pgxObject instanceof Long) {
            return convertLong((Long) pgxObject);
        } else if (pgxObject instanceof Double) {
            return convertDouble((Double) pgxObject);
        } else if (pgxObject instanceof LocalDate) {
            return convertDate((LocalDate) pgxObject);
        } else if (pgxObject instanceof LocalTime) {
            return convertTime((LocalTime) pgxObject);
        } else if (pgxObject instanceof OffsetTime) {
            return convertTimeWithTimezone((OffsetTime) pgxObject);
        } else if (pgxObject instanceof LocalDateTime) {
            return convertTimestamp((LocalDateTime) pgxObject);
        } else if (pgxObject instanceof OffsetDateTime) {
            return convertTimestampWithTimezone((OffsetDateTime) pgxObject);
        } else {
            // Types outside the list above pass through unchanged in every mode.
            return pgxObject;
        }
    }

    /*
     * Following are methods to convert PGX types to their representation in a specific mode.
     * They are implemented by derived classes representing specific compat modes.
     */

    protected abstract Object convertBoolean(Boolean b) throws SQLException;

    /**
     * An implementation may throw SQLException to refuse a value. convertType lets that exception
     * propagate to its caller.
     */
    protected abstract Object convertInteger(Integer i) throws SQLException;

    protected abstract Object convertFloat(Float f) throws SQLException;

    protected abstract Object convertLong(Long l) throws SQLException;

    protected abstract Object convertDouble(Double d) throws SQLException;

    protected abstract Object convertDate(LocalDate date) throws SQLException;

    protected abstract Object convertTime(LocalTime time) throws SQLException;

    protected abstract Object convertTimeWithTimezone(OffsetTime time) throws SQLException;

    protected abstract Object convertTimestamp(LocalDateTime dateTime) throws SQLException;

    protected abstract Object convertTimestampWithTimezone(OffsetDateTime dateTime) throws SQLException;
}
