package oracle.pg.rdbms.pgql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers of the PGQL-to-SQL translation.
 */
public class PgqlUtils {

  /**
   * A mutable list of the given elements.
   */
  @SafeVarargs
  public static <T> List<T> buildList(T... elements) {
    return new ArrayList<>(Arrays.asList(elements));
  }
}
