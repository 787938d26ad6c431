package oracle.pgx.utils;

/**
 * Makes names that do not clash with given ones.
 */
public final class NameGenerator {

  private static final String BASE_NAME = "generated";

  private NameGenerator() {
  }

  /**
   * Returns a name that is no prefix of any of the given names, so that neither the name nor the
   * name with any suffix appended is among them; e.g. {@code generated0}, or {@code generated1} if
   * {@code generated0_id} is given. The same names give the same result.
   *
   * @param existingNames the names to avoid
   * @return the new name
   */
  public static String getUniqueName(String... existingNames) {
    for (int i = 0; ; i++) {
      String candidate = BASE_NAME + i;
      if (!isPrefixOfAny(candidate, existingNames)) {
        return candidate;
      }
    }
  }

  private static boolean isPrefixOfAny(String candidate, String[] names) {
    for (String name : names) {
      if (name.startsWith(candidate)) {
        return true;
      }
    }
    return false;
  }
}
