/*
 * Static helpers that convert milliseconds and bytes, turn an Integer id into a Long when the
 * expected id type is LONG, and test whether strings or longs fit a numeric type by catching parse
 * or range exceptions.
 */
package oracle.pgx.common.util;

import java.util.concurrent.TimeUnit;

import oracle.pgx.common.MemoryUnit;
import oracle.pgx.common.types.IdType;

public class ConversionHelper {

  /**
   * @param ms milliseconds to convert
   * @return milliseconds converted from milli- to seconds rounded down
   */
  public static int toSeconds(long ms) {
    // TimeUnit.convert truncates, so 1999 ms gives 1 second; the int cast then keeps only the low
    // 32 bits of very large results.
    return (int) TimeUnit.SECONDS.convert(ms, TimeUnit.MILLISECONDS);
  }

  /**
   * @param bytes bytes to convert
   * @return converted megabyte value
   */
  public static double toMB(long bytes) {
    return MemoryUnit.BYTE.convertToFraction(bytes, MemoryUnit.MEGABYTE);
  }

  public static <VID> VID tryCastIntegerToLong(VID id, IdType expectedType) {
    if (expectedType == IdType.LONG) {
      // Only an Integer id with an expected LONG type is boxed as a Long; any other id, null
      // included, is returned unchanged.
      if (id instanceof Integer) {
        Integer intId = (Integer) id;
        Long value = Long.valueOf(intId);
        return (VID) value;
      }
    }

    return id;
  }

  public static boolean canConvertStringToInteger(String str) {
    try {
      // Null, empty or out-of-range input such as "2147483648" throws here and yields false.
      Integer.parseInt(str);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  public static boolean canConvertStringToLong(String str) {
    try {
      Long.parseLong(str);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  public static boolean canConvertLongToInteger(long value) {
    try {
      // Throws ArithmeticException for any value outside int range, giving false.
      Math.toIntExact(value);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

}
