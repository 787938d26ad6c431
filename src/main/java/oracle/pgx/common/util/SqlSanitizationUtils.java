package oracle.pgx.common.util;

import java.util.ArrayList;
import java.util.List;

import oracle.pgx.common.ImmutablePair;

/**
 * Makes names safe to put into SQL text. Values never go into SQL text: they are bound as
 * parameters.
 */
public final class SqlSanitizationUtils {

  private static final char QUOTE = '"';

  private SqlSanitizationUtils() {
  }

  /**
   * Quotes an identifier (table, column, graph name...) so that it is taken literally, whatever
   * characters it holds: {@code Person} gives {@code "Person"}. An identifier that is already
   * quoted is returned as given.
   *
   * @throws IllegalArgumentException if the identifier is null or empty, or holds a double quote
   *     (which no quoted identifier can hold) or a NUL character
   */
  public static String quoteIdentifier(String identifier) {
    if (identifier == null) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("IDENTIFIER_NULL"));
    }
    if (identifier.isEmpty()) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("IDENTIFIER_EMPTY_STRING"));
    }
    if (isQuoted(identifier)) {
      checkCharacters(identifier.substring(1, identifier.length() - 1), identifier);
      return identifier;
    }
    checkCharacters(identifier, identifier);
    return QUOTE + identifier + QUOTE;
  }

  /**
   * Quotes the name of a database user (schema), taken as the database stores it.
   *
   * @see #quoteIdentifier(String)
   */
  public static String quoteOracleUserName(String userName) {
    return quoteIdentifier(userName);
  }

  /**
   * Splits a possibly schema-qualified name into schema and name. The schema is either given on its
   * own or as a prefix of the name ({@code HR.EMPLOYEES}); quoted parts ({@code "my.graph"}) are
   * taken literally and returned without their quotes.
   *
   * @param schemaName the schema, null if the name carries it or none is meant
   * @param name the name, possibly qualified by a schema
   * @return the schema (null if none) and the name
   * @throws IllegalArgumentException if the name is null, empty or malformed, or names a schema as
   *     well as the schemaName argument
   */
  public static ImmutablePair<String, String> parseSchemaAndName(String schemaName, String name) {
    if (name == null) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("IDENTIFIER_NULL"));
    }
    List<String> parts = splitQualifiedName(name);
    if (parts.size() == 1) {
      return ImmutablePair.of(schemaName == null ? null : unquote(schemaName), parts.get(0));
    }
    if (parts.size() == 2 && schemaName == null) {
      return ImmutablePair.of(parts.get(0), parts.get(1));
    }
    throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_IDENTIFIER", name));
  }

  /**
   * The dot-separated parts of the name, without their quotes.
   */
  private static List<String> splitQualifiedName(String name) {
    List<String> parts = new ArrayList<>();
    StringBuilder part = new StringBuilder();
    boolean quoted = false;
    boolean partWasQuoted = false;
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      if (c == QUOTE) {
        // a quote may only open a part or close it
        if (!quoted && part.length() > 0 || quoted && i + 1 < name.length() && name.charAt(i + 1) != '.') {
          throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_IDENTIFIER", name));
        }
        quoted = !quoted;
        partWasQuoted = true;
      } else if (c == '.' && !quoted) {
        parts.add(finishPart(part, partWasQuoted, name));
        part.setLength(0);
        partWasQuoted = false;
      } else {
        part.append(c);
      }
    }
    if (quoted) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_IDENTIFIER", name));
    }
    parts.add(finishPart(part, partWasQuoted, name));
    return parts;
  }

  private static String finishPart(StringBuilder part, boolean wasQuoted, String name) {
    String text = wasQuoted ? part.toString() : part.toString().trim();
    if (text.isEmpty()) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("IDENTIFIER_EMPTY_STRING", name));
    }
    checkCharacters(text, name);
    return text;
  }

  private static String unquote(String identifier) {
    return isQuoted(identifier) ? identifier.substring(1, identifier.length() - 1) : identifier;
  }

  private static boolean isQuoted(String identifier) {
    return identifier.length() >= 2 && identifier.charAt(0) == QUOTE
        && identifier.charAt(identifier.length() - 1) == QUOTE;
  }

  private static void checkCharacters(String text, String identifier) {
    if (text.indexOf(QUOTE) >= 0 || text.indexOf('\0') >= 0) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("ILLEGAL_CHARACTER_IN_IDENTIFIER", identifier));
    }
  }
}
