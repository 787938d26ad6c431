package oracle.pgx.common.util;

import java.util.regex.Pattern;

/**
 * Checks names that end up in SQL statements or file system paths, so that they cannot carry
 * statement or path fragments: a quote, semicolon, comment marker or control character is
 * rejected. Null names are allowed (they mean "not set").
 */
public final class NameValidator {

  private static final Pattern FORBIDDEN_IN_NAME = Pattern.compile("['\";\\\\\\p{Cntrl}]|--|/\\*|\\*/");

  private static final Pattern FORBIDDEN_IN_PATH = Pattern.compile("[\"';\\p{Cntrl}]");

  private NameValidator() {
  }

  /**
   * @throws IllegalArgumentException if one of the names is not allowed
   */
  public static void validate(String... names) {
    for (String name : names) {
      if (name != null && FORBIDDEN_IN_NAME.matcher(name).find()) {
        throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_IDENTIFIER", name));
      }
    }
  }

  /**
   * @throws IllegalArgumentException if the directory path is not allowed
   */
  public static void validateDirectoryPath(String path) {
    if (path != null && FORBIDDEN_IN_PATH.matcher(path).find()) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_DIRECTORY_PATH", path));
    }
  }
}
