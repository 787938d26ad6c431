package oracle.pgx.api.keys;

import oracle.pgx.api.beta.annotation.BetaApi;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.util.ErrorMessages;

/**
 * Utility methods for key conversions.
 *
 */
@BetaApi
public final class KeyTypeUtils {

  /**
   * Tries to convert a given object to the provided columns type.
   *
   * @param value
   *          the value to convert.
   * @param destinationType
   *          the columns type.
   * @return the converted object of destinationType
   * @throws IllegalArgumentException
   *           when a conversion is not possible.
   */
  public static Object tryConvert(Object value, IdType destinationType) {
    // convert value to destinationType
    switch (destinationType) {
      // Only an Integer is accepted; a Long or a numeric String is rejected rather than narrowed
      // or parsed.
      case INTEGER:
        if (value instanceof Integer) {
          return value;
        }
        break;
      case STRING:
        if (value instanceof Integer || value instanceof Long || value instanceof String) {
          // Numbers are rendered in decimal, e.g. Integer 42 becomes "42"; a String keeps its own
          // value.
          return String.valueOf(value);
        }
        break;
      case LONG:
        if (value instanceof Long) {
          return value;
        } else if (value instanceof Integer) {
          // Widens an Integer, e.g. 7 becomes 7L; the int cast unboxes before the widening cast.
          return (long) (int) value;
        }
        break;
      default:
        break;
    }
    // Every other combination, including a null value, ends here; a null destinationType already
    // failed with NullPointerException at the switch.
    throw new IllegalArgumentException(ErrorMessages.getMessage("KEY_COLUMN_CANNOT_BE_CONVERTED", destinationType));
  }
}
