package oracle.pg.rdbms.pgql;

import java.util.ArrayList;
import java.util.List;

/**
 * Quoting of SQL literals.
 */
public class DbmsUtils {

  /**
   * The longest piece of text put in one literal by {@link #splitClobInChunks(String)}.
   */
  private static final int CHUNK_SIZE = 3_000;

  /**
   * The text as an SQL string literal: quotes doubled, enclosed in quotes, with an N prefix for a
   * national character literal.
   */
  public static String escapeAndEnquoteLiteral(String text, boolean national) {
    return (national ? "N'" : "'") + text.replace("'", "''") + "'";
  }

  /**
   * An SQL expression giving the text as a CLOB, made of literals short enough for the database,
   * such as CAST('..' AS CLOB) || CAST('..' AS CLOB).
   */
  public static String splitClobInChunks(String text) {
    List<String> chunks = new ArrayList<>();
    for (int start = 0; start < text.length() || chunks.isEmpty(); start += CHUNK_SIZE) {
      String chunk = text.substring(start, Math.min(text.length(), start + CHUNK_SIZE));
      chunks.add("CAST(" + escapeAndEnquoteLiteral(chunk, false) + " AS CLOB)");
    }
    return String.join(" || ", chunks);
  }
}
