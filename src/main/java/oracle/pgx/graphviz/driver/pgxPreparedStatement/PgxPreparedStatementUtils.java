package oracle.pgx.graphviz.driver.pgxPreparedStatement;

import java.util.ArrayList;
import java.util.List;

import oracle.pgx.common.GmParseException;
import oracle.pgx.common.types.IdType;

/**
 * Helpers for binding values to prepared statements.
 */
public final class PgxPreparedStatementUtils {

  private PgxPreparedStatementUtils() {
  }

  /**
   * Converts ids given as text (e.g. from JSON) to the graph's id type, so they match its ids.
   *
   * @throws IllegalArgumentException if an id is not of that type
   */
  public static List<?> getListIds(String[] ids, IdType idType) {
    List<Object> list = new ArrayList<>();
    for (String id : ids) {
      try {
        list.add(idType.parse(id));
      } catch (GmParseException e) {
        throw new IllegalArgumentException(e.getMessage(), e);
      }
    }
    return list;
  }
}
