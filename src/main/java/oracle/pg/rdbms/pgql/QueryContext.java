package oracle.pg.rdbms.pgql;

/**
 * The switches of one PGQL-to-SQL translation. The path translation reads and lowers them while it
 * works, so each statement takes a new one.
 */
public class QueryContext {

  /**
   * Pass the step query of a shortest path as a string literal while it is short enough (else as a
   * CLOB).
   */
  public boolean spPathVC = true;

  /**
   * Pass the source query of a shortest path as a string literal while it is short enough.
   */
  public boolean spStartVC = true;

  /**
   * Pass the destination query of a shortest path as a string literal while it is short enough.
   */
  public boolean spEndVC = true;

  /**
   * The expressions collected along a path are a CLOB instead of a string.
   */
  public boolean expPathClob = false;

  /**
   * A path may be walked from its destination when the destination is filtered more.
   */
  public boolean reversePath = true;

  /**
   * The filters of the source may reach over further edges of the pattern.
   */
  public boolean pushSrcHops = true;

  /**
   * The filters of the destination may reach over further edges of the pattern.
   */
  public boolean pushDstHops = true;

  /**
   * Whether the shortest-path routine takes its source query as a cursor. The database routine
   * here takes query texts, so it never does.
   */
  public boolean isShortestPathCursorSupported() {
    return false;
  }
}
