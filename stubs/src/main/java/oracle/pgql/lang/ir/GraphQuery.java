/*
 * Stand-in for the PGQL parser library (which cannot be had): a parsed statement. toString() prints
 * it as PGQL that parses back to the same statement.
 */
package oracle.pgql.lang.ir;

import java.util.ArrayList;
import java.util.List;

public abstract class GraphQuery {

  private final List<String> hints;

  protected GraphQuery(List<String> hints) {
    this.hints = hints == null ? new ArrayList<>() : hints;
  }

  public abstract QueryType getQueryType();

  /**
   * The graph the statement names (ON clause, INSERT INTO or the DDL name); null if it names none.
   */
  public abstract SchemaQualifiedName getGraphName();

  /**
   * The text of the comments that lead the statement, such as ALLOW_REFERENCING_ANY_PROPERTY for
   * a leading hint comment of that text.
   */
  public List<String> getHints() {
    return hints;
  }
}
