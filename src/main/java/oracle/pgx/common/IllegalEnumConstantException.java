package oracle.pgx.common;

import java.util.Arrays;

import oracle.pgx.common.util.ErrorMessages;

/**
 * Thrown when code meets an enum constant (or null) it has no branch for.
 */
public class IllegalEnumConstantException extends IllegalArgumentException {

  public IllegalEnumConstantException(Enum<?> value) {
    super(ErrorMessages.getMessage("ILLEGAL_ENUM_CONSTANT", value));
  }

  private IllegalEnumConstantException(String message) {
    super(message);
  }

  /**
   * An exception for the given constant that also names the constants that would have been allowed.
   */
  @SafeVarargs
  public static <E extends Enum<E>> IllegalEnumConstantException create(E value, E... allowed) {
    return new IllegalEnumConstantException(
        ErrorMessages.getMessage("ILLEGAL_ENUM_CONSTANT_EXPECTED", value, Arrays.toString(allowed)));
  }
}
