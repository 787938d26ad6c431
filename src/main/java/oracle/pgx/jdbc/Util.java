package oracle.pgx.jdbc;

import java.sql.SQLException;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.zone.ZoneRules;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;

import oracle.sql.TIMESTAMP;
import oracle.sql.ZONEIDMAP;

public class Util {
  private static final int SIZE_TIMESTAMPTZ = 13;
  private static int OFFSET_HOUR = 20;
  private static int MINUTE_SECOND = 60; // 60*1
  private static int HOUR_SECOND = 3600; // 60*60
  private static int OFFSET_MINUTE = 60;
  private static byte REGIONIDBIT = -128; // 1000 0000

  interface CheckedSupplier<T, E extends Throwable> {
    T supply() throws E;
  }

  interface CheckedFunction<P, T, E extends Throwable> {
    T apply(P input) throws E;
  }

  /**
   * Applies given supplier and wraps anything it throws with SQLException to throw.
   * Causes of ExecutionException and CompletionException are unwrapped first.
   *
   * @param supplier the supplier to catch thrown checked exception from.
   * @param <T> the result type of the supplier.
   * @param <E> the checked exception the supplier may throw.
   * @return the result of the supplier.
   * @throws SQLException if the supplier throws.
   */
  static <T, E extends Throwable> T invokePgxApi(CheckedSupplier<T, E> supplier)
      throws SQLException {
    try {
      return supplier.supply();
    } catch (Throwable e) {
      Throwable cause = e;
      // Exact class match, so subclasses are not unwrapped. At most one wrapping level is
      // stripped, directly or beneath one outer exception.
      if (e.getClass() == ExecutionException.class || e.getClass() == CompletionException.class) {
        cause = e.getCause();
      } else if (e.getCause() != null && (e.getCause().getClass() == ExecutionException.class
          || e.getCause().getClass() == CompletionException.class)) {
        cause = e.getCause().getCause();
      }
      throw new SQLException(cause);
    }
  }

  private static int getOracleYear(int jYear){
    // There is no year zero here: Java year 0 becomes -1, -1 becomes -2.
    return ( jYear <= 0 ) ? jYear-1 : jYear;
  }

  /**
    *  get the high-order bits of the region id from the timezone displacement hour
  */
  private static int getHighOrderbits(int hour){
    // Region id is the low 7 bits of byte 11 shifted up 6, plus the upper 6 bits of byte 12, e.g.
    // 0x85 and 0x0C give 320 + 3 = 323.
    return ((hour & 0x7f) << 6);
  }

  /**
    *  get the low-order bits of the region id from the upper six bits of the displacement minute
  */
  private static int getLowOrderbits(int minute){
    return ((minute & 0xfc) >> 2);
  }

  /**
   * Converts OffsetDateTime object into byte sequence.
   *
   * @param odt The OffsetDateTime object to be converted
   * @return converted byte sequence
   */
  public static byte[] toBytes(OffsetDateTime odt) throws SQLException {
    if (odt == null) {
      return null;
    }
    byte[] result = new byte[SIZE_TIMESTAMPTZ];
    // Date and time fields are stored in UTC; the original offset is stored separately in bytes 11
    // and 12.
    OffsetDateTime odtutc = odt.withOffsetSameInstant(ZoneOffset.UTC);

    int year = getOracleYear(odtutc.getYear());
    int month = odtutc.getMonthValue();
    int date = odtutc.getDayOfMonth();
    int hour = odtutc.getHour();
    int minute = odtutc.getMinute();
    int second = odtutc.getSecond();
    int nanos = odtutc.getNano();

    // Century and year-of-century, each plus 100, e.g. 2024 gives 120 and 124.
    result[0] = (byte)(year / 100 + 100);
    result[1] = (byte)(year % 100 + 100);
    result[2] = (byte)month;
    result[3] = (byte)date;
    result[4] = (byte)(hour + 1);
    result[5] = (byte)(minute + 1);
    result[6] = (byte)(second + 1);
    // Nanoseconds are stored big-endian in four bytes.
    result[7] = (byte)(nanos >> 24);
    result[8] = (byte)((nanos >> 16) & 0xff);
    result[9] = (byte)((nanos >> 8) & 0xff);
    result[10] = (byte)(nanos & 0xff);

    int offset = odt.getOffset().getTotalSeconds();
    // Hours plus 20 and minutes plus 60, e.g. +05:30 gives 25 and 90, and -03:30 gives 17 and 30,
    // since both parts keep the sign.
    result[11] = (byte)(offset / HOUR_SECOND + OFFSET_HOUR);
    result[12] = (byte)(((offset % HOUR_SECOND) / MINUTE_SECOND + OFFSET_MINUTE));

    return result;
  }

  /**
   * Converts byte sequence to OffsetDateTime object.
   *
   * @param timestamptz the byte array to convert to OffsetDateTime
   * @return converted OffsetDateTime
   * @throws java.sql.SQLException if conversion cannot be performed due to illegal timezone
   */
  public static OffsetDateTime toOffsetDateTime(byte[] timestamptz) throws SQLException {

    // Needs at least 13 bytes; a null or shorter array throws instead of returning null.
    final int[] result = new int[SIZE_TIMESTAMPTZ];
    int i;
    for (i = 0; i<SIZE_TIMESTAMPTZ; i++) {
      result[i] = timestamptz[i] & 0xFF;
    }

    // get year
    int year = TIMESTAMP.getJavaYear(result[0], result[1]);
    int nanos =  TIMESTAMP.getNanos(timestamptz,7);
    OffsetDateTime odtUTC = OffsetDateTime.of(year, result[2], result[3],
                                              result[4] - 1, result[5] - 1, result[6] - 1, nanos, ZoneOffset.UTC);
    ZoneOffset zOffset = null;
    // A set high bit in byte 11 marks the region-id form. Only regions with a fixed offset are
    // accepted.
    if ((result[11] & REGIONIDBIT) != 0) {
      /** get region id */
      int regionID = getHighOrderbits(result[11]);
      regionID += getLowOrderbits(result[12]);
      /** get zone name from this region id and create timezone & offset */
      String tzName = ZONEIDMAP.getRegion(regionID);
      ZoneId tzid = ZoneId.of(tzName);
      ZoneRules zRule = tzid.getRules();
      if (!zRule.isFixedOffset()) {
        throw new SQLException("Timezone not supported: " + tzName);
      }
      zOffset = zRule.getOffset(odtUTC.toInstant());
    }
    else {
      /** normal hour:minute format */
      int off_hour = result[11] - OFFSET_HOUR;
      int off_minute = result[12] - OFFSET_MINUTE;
      zOffset = ZoneOffset.ofHoursMinutes(off_hour,off_minute);
    }
    return odtUTC.withOffsetSameInstant(zOffset);
  }

}
