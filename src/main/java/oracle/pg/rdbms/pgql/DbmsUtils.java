package oracle.pg.rdbms.pgql;

import java.util.ArrayList;
import java.util.List;

/**
 * Quoting of SQL literals.
 */
public class DbmsUtils {

  /**
   * The most bytes (UTF-8, quotes doubled) of text put in one literal by
   * {@link #splitClobInChunks(String)}.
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
    for (int start = 0, end; start < text.length() || chunks.isEmpty(); start = end) {
      end = chunkEnd(text, start);
      String chunk = text.substring(start, end);
      chunks.add("CAST(" + escapeAndEnquoteLiteral(chunk, false) + " AS CLOB)");
    }
    return String.join(" || ", chunks);
  }

  private static int chunkEnd(String text, int start) {
    int end = start;
    int size = 0;
    while (end < text.length()) {
      int cp = text.codePointAt(end);
      int bytes = cp < 0x80 ? 1 : cp < 0x800 ? 2 : cp < 0x10000 ? 3 : 4;
      if (cp == '\'') {
        bytes = 2;
      }
      if (size + bytes > CHUNK_SIZE) {
        break;
      }
      size += bytes;
      end += Character.charCount(cp);
    }
    return end;
  }
}
