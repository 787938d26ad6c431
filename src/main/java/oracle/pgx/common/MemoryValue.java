package oracle.pgx.common;

import java.util.Locale;

import oracle.pgx.common.util.ErrorMessages;

/**
 * Memory sizes written as a number with an optional unit suffix: "1024", "512k", "512m", "10g",
 * "1t" (also "kb", "mb", "gb", "tb", in any case).
 */
public final class MemoryValue {

  private MemoryValue() {
  }

  /**
   * The number of bytes the given size stands for. A size too large for a long gives
   * {@link Long#MAX_VALUE}.
   *
   * @throws IllegalArgumentException if the string is no memory size
   */
  public static long byteCountFromString(String value) {
    String s = value.trim().toLowerCase(Locale.ROOT);
    if (s.endsWith("b") && s.length() > 1 && !Character.isDigit(s.charAt(s.length() - 2))) {
      s = s.substring(0, s.length() - 1);
    }
    MemoryUnit unit = MemoryUnit.BYTE;
    if (!s.isEmpty()) {
      switch (s.charAt(s.length() - 1)) {
        case 'k':
          unit = MemoryUnit.KILOBYTE;
          break;
        case 'm':
          unit = MemoryUnit.MEGABYTE;
          break;
        case 'g':
          unit = MemoryUnit.GIGABYTE;
          break;
        case 't':
          unit = MemoryUnit.TERABYTE;
          break;
        case 'b':
          break;
        default:
          s = s + " ";
      }
      s = s.substring(0, s.length() - 1).trim();
    }
    long number;
    try {
      number = Long.parseLong(s);
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_MEMORY_SIZE", value), e);
    }
    if (number < 0) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_MEMORY_SIZE", value));
    }
    long bytes = unit.toBytes(1);
    if (number > Long.MAX_VALUE / bytes) {
      return Long.MAX_VALUE;
    }
    return number * bytes;
  }
}
