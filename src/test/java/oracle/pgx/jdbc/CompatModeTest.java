/*
 * Checks that the compat_mode connection property sets which Java classes getObject and the typed
 * getters return for the same row. withRow opens an embedded connection in the given mode, builds
 * a one-vertex graph named values holding a boolean, an int and one value of each date and time
 * type, selects those seven columns, and hands the row, already on its only record, to a RowCheck.
 * Mode pgx returns java.sql and java.time values, while the oracle_jdbc modes return numbers as
 * BigDecimal, timestamps as oracle.sql types, and refuse getObject on time columns.
 */
package oracle.pgx.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.ZoneOffset;
import java.util.Properties;

import oracle.pgx.api.GraphBuilder;
import oracle.pgx.api.PgxSession;
import oracle.sql.TIMESTAMP;
import oracle.sql.TIMESTAMPTZ;

import org.junit.jupiter.api.Test;

/**
 * Job of the JDBC driver: each compat mode gives the values of a result set as its class says.
 */
class CompatModeTest {

  private static final LocalDate BORN = LocalDate.of(1993, 5, 2);
  /**
   * Has half a second of fraction, which getObject(4, LocalTime.class) must keep for the values to
   * compare equal.
   */
  private static final LocalTime WAKES = LocalTime.of(7, 30, 0, 500_000_000);
  private static final OffsetTime WAKES_TZ = OffsetTime.of(WAKES, ZoneOffset.ofHours(2));
  /**
   * Carries 500 nanoseconds, so a conversion to LocalDateTime must keep sub-millisecond precision.
   */
  private static final LocalDateTime SEEN = LocalDateTime.of(2024, 3, 1, 10, 15, 30, 500);
  /**
   * A timestamp before the epoch with a -03:30 offset and full nanosecond precision; getTimestamp
   * must still give the same instant.
   */
  private static final OffsetDateTime SEEN_TZ = OffsetDateTime.of(1899, 12, 31, 23, 5, 6, 123456789,
      ZoneOffset.ofHoursMinutes(-3, -30));

  /** Runs the checks on the one row of a graph of values of every date and time type. */
  private static void withRow(String compatMode, RowCheck check) throws Exception {
    Properties info = new Properties();
    info.setProperty("compat_mode", compatMode);
    try (Connection connection = DriverManager.getConnection("jdbc:oracle:pgx:embedded", info)) {
      // The graph is built through the connection's own session, so the query on the statement can
      // see it.
      GraphBuilder<Integer> builder = connection.unwrap(PgxSession.class).createGraphBuilder();
      builder.addVertex(1).setProperty("active", true).setProperty("age", 31).setProperty("born", BORN)
          .setProperty("wakes", WAKES).setProperty("wakesTz", WAKES_TZ).setProperty("seen", SEEN)
          .setProperty("seenTz", SEEN_TZ);
      // The name values is what the ON clause of the query refers to.
      builder.build("values");
      try (Statement statement = connection.createStatement();
          ResultSet row = statement.executeQuery("SELECT v.active, v.age, v.born, v.wakes, v.wakesTz, v.seen, "
              + "v.seenTz FROM MATCH (v) ON values")) {
        // Moves onto the only row before the check runs; the return value of next is not checked.
        row.next();
        check.accept(row);
      }
    }
  }

  /**
   * Unlike Consumer, it may throw checked exceptions, which the JDBC getters declare.
   */
  private interface RowCheck {
    void accept(ResultSet row) throws Exception;
  }

  @Test
  void pgxModeGivesTheEngineValuesAsJdbcTypes() throws Exception {
    withRow("pgx", row -> {
      // Column indexes 1 to 7 follow the select order: active, age, born, wakes, wakesTz, seen,
      // seenTz.
      assertEquals(true, row.getObject(1));
      assertEquals(31, row.getObject(2));
      assertEquals(Date.valueOf(BORN), row.getObject(3));
      assertEquals(Time.valueOf(WAKES), row.getObject(4));
      assertEquals(WAKES, row.getObject(4, LocalTime.class));
      assertEquals(WAKES_TZ, row.getObject(5));
      assertEquals(Timestamp.valueOf(SEEN), row.getObject(6));
      assertEquals(SEEN_TZ, row.getObject(7));
      // getTimestamp on the offset column converts by instant, so the -03:30 offset is applied.
      assertEquals(Timestamp.from(SEEN_TZ.toInstant()), row.getTimestamp(7));
    });
  }

  @Test
  void oracleJdbc19ModeGivesNumbersAndOracleTimestampsAndRefusesTimes() throws Exception {
    withRow("oracle_jdbc19", row -> {
      // The boolean comes back as BigDecimal 1 from getObject, yet getBoolean still reads it as
      // true.
      assertEquals(BigDecimal.ONE, row.getObject(1));
      assertEquals(true, row.getBoolean(1));
      assertEquals(BigDecimal.valueOf(31), row.getObject(2));
      // A date column is read as a Timestamp at midnight, while getDate gives back the plain date.
      assertEquals(Timestamp.valueOf(BORN.atStartOfDay()), row.getObject(3));
      assertEquals(Date.valueOf(BORN), row.getDate(3));
      // getObject refuses both time columns, but the typed getTime still works on the column
      // without offset.
      assertThrows(SQLFeatureNotSupportedException.class, () -> row.getObject(4));
      assertEquals(Time.valueOf(WAKES), row.getTime(4));
      assertThrows(SQLFeatureNotSupportedException.class, () -> row.getObject(5));
      assertInstanceOf(TIMESTAMP.class, row.getObject(6));
      assertEquals(Timestamp.valueOf(SEEN), row.getTimestamp(6));
      assertInstanceOf(TIMESTAMPTZ.class, row.getObject(7));
      // The TIMESTAMPTZ still converts to the original OffsetDateTime when that class is asked
      // for.
      assertEquals(SEEN_TZ, row.getObject(7, OffsetDateTime.class));
      assertEquals(Timestamp.from(SEEN_TZ.toInstant()), row.getTimestamp(7));
    });
  }

  @Test
  void oracleJdbc23And26ModesKeepBooleansAndOtherwiseAct19() throws Exception {
    for (String mode : new String[] {"oracle_jdbc23", "oracle_jdbc26"}) {
      withRow(mode, row -> {
        // Booleans stay Boolean in these two modes; the other checks match oracle_jdbc19.
        assertEquals(true, row.getObject(1));
        assertEquals(BigDecimal.valueOf(31), row.getObject(2));
        assertEquals(Timestamp.valueOf(BORN.atStartOfDay()), row.getObject(3));
        assertThrows(SQLFeatureNotSupportedException.class, () -> row.getObject(4));
        assertEquals(SEEN, row.getObject(6, LocalDateTime.class));
        assertEquals(SEEN_TZ, row.getObject(7, OffsetDateTime.class));
      });
    }
  }

  @Test
  void unknownCompatModeIsRefused() {
    // oracle_jdbc21 is not a known mode, so connecting throws IllegalArgumentException and the
    // empty check never runs.
    assertThrows(IllegalArgumentException.class, () -> withRow("oracle_jdbc21", row -> { }));
  }
}
