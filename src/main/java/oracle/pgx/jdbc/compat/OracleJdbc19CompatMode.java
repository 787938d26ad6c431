package oracle.pgx.jdbc.compat;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;

import oracle.pgx.jdbc.Util;
import oracle.sql.TIMESTAMP;
import oracle.sql.TIMESTAMPTZ;

/**
 * Class modeling the PGX mapping to oracle.sql.* objects under Oracle JDBC 19 compat mode.
 */
public class OracleJdbc19CompatMode extends CompatMode {
    /**
     * True maps to 1 and false maps to 0.
     */
    @Override
    protected Object convertBoolean(Boolean b) {
        // Under 19 mode, Oracle JDBC represents BOOLEAN values as NUMBERs
        return BigDecimal.valueOf(b ? 1 : 0);
    }
    @Override
    protected Object convertInteger(Integer i) {
        // Under 19 mode, Oracle JDBC represents INTEGER values as NUMBERs
        return BigDecimal.valueOf(i);
    }

    /**
     * Parsing the Float's string keeps its shortest decimal form, so 0.1f gives 0.1 instead of the
     * longer 0.100000001490116... that widening to double would give.
     */
    @Override
    protected Object convertFloat(Float f) {
        // Under 19 mode, Oracle JDBC represents FLOAT values as NUMBERs
        return new BigDecimal(f.toString());
    }

    @Override
    protected Object convertLong(Long l) {
        // same as integer
        return BigDecimal.valueOf(l);
    }

    /**
     * valueOf goes through Double.toString, so 0.1 stays 0.1.
     */
    @Override
    protected Object convertDouble(Double d) {
        // Under 19 mode, Oracle JDBC represents DOUBLE values as NUMBERs
        return BigDecimal.valueOf(d);
    }

    /**
     * The time part is set to midnight in the JVM default time zone.
     */
    @Override
    protected Object convertDate(LocalDate date) {
        // Under 19 mode, Oracle JDBC represents DATE values as TIMESTAMPs
        return Timestamp.valueOf(date.atStartOfDay());
    }

    @Override
    protected Object convertTime(LocalTime time) throws SQLException {
        // Time-only values are always refused. SQLFeatureNotSupportedException is an SQLException,
        // so convertType callers see it as a failed conversion.
        throw new SQLFeatureNotSupportedException("retrieving LocalTime via getObject() not supported in " +
                "Oracle JDBC compatibility mode");
    }

    @Override
    protected Object convertTimeWithTimezone(OffsetTime time) throws SQLException {
        throw new SQLFeatureNotSupportedException("retrieving OffsetTime via getObject() not supported in " +
                "Oracle JDBC compatibility mode");
    }

    @Override
    protected Object convertTimestamp(LocalDateTime dateTime) {
        return new TIMESTAMP(Timestamp.valueOf(dateTime));
    }

    @Override
    protected Object convertTimestampWithTimezone(OffsetDateTime dateTime) throws SQLException {
        // Any SQLException from building the byte form propagates.
        return new TIMESTAMPTZ(Util.toBytes(dateTime));
    }
}
