package oracle.pgx.common.util;

import java.util.Arrays;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Builds the texts of error messages from the message keys (see {@link ErrorMessage}). No message
 * bundle exists: the text of a key is the key followed by its arguments, e.g.
 * {@code "INVALID_ID_TYPE: foo"}. Callers sometimes pass a message that is already written out
 * instead of a key; anything that is not a key (upper-case letters, digits and underscores) comes
 * back as given.
 */
public final class ErrorMessages {

  private static final Pattern KEY_PATTERN = Pattern.compile("[A-Z][A-Z0-9_]*");

  private ErrorMessages() {
  }

  public static String getMessage(String key, Object... args) {
    if (key == null || !KEY_PATTERN.matcher(key).matches() || args == null || args.length == 0) {
      return key;
    }
    return key + ": " + Arrays.stream(args).map(ErrorMessages::argToString).collect(Collectors.joining(", "));
  }

  private static String argToString(Object arg) {
    if (arg instanceof Object[]) {
      return Arrays.deepToString((Object[]) arg);
    }
    return String.valueOf(arg);
  }

  /**
   * Like {@link java.util.Objects#requireNonNull(Object, String)}, with a message naming what is
   * missing.
   *
   * @throws NullPointerException if the value is null
   */
  public static <T> T requireNonNull(T value, String what) {
    if (value == null) {
      throw new NullPointerException(getMessage("ARGUMENT_IS_NULL", what));
    }
    return value;
  }

  /**
   * Throws the exception that the given constructor makes from the message of the key and
   * arguments.
   */
  public static <E extends RuntimeException> void throwException(Function<String, E> exceptionConstructor, String key,
      Object... args) {
    throw exceptionConstructor.apply(getMessage(key, args));
  }
}
