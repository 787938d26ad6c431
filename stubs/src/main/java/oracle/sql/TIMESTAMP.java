/*
 * Stand-in for the database vendor's JDBC driver type (which cannot be had): a TIMESTAMP value, and
 * the reading of the year and nanosecond fields of the vendor's timestamp byte form.
 */
package oracle.sql;

import java.sql.Timestamp;

public class TIMESTAMP {

  private final Timestamp timestamp;

  public TIMESTAMP(Timestamp timestamp) {
    this.timestamp = timestamp;
  }

  public Timestamp timestampValue() {
    return timestamp;
  }

  /**
   * Reads a year stored as century and year of century, each plus 100. The stored form has no year
   * zero (-1 is the year before 1), Java has (0 is the year before 1).
   *
   * @param century the century byte (unsigned)
   * @param year the year-of-century byte (unsigned)
   * @return the Java (proleptic ISO) year
   */
  public static int getJavaYear(int century, int year) {
    int storedYear = (century - 100) * 100 + (year - 100);
    return storedYear < 0 ? storedYear + 1 : storedYear;
  }

  /**
   * @return the nanoseconds stored big-endian in the four bytes from the offset on
   */
  public static int getNanos(byte[] bytes, int offset) {
    return (bytes[offset] & 0xff) << 24 | (bytes[offset + 1] & 0xff) << 16 | (bytes[offset + 2] & 0xff) << 8
        | (bytes[offset + 3] & 0xff);
  }
}
