package oracle.pg.rdbms.pgql.pgview.translation.expression;

import static oracle.pg.rdbms.pgql.pgview.translation.PathTranslator.DST_PATH_VERTEX;
import static oracle.pg.rdbms.pgql.pgview.translation.PathTranslator.SRC_PATH_VERTEX;

import oracle.pgql.lang.ir.QueryPath;

/**
 * The k shortest paths (one for ANY) from each source to each reachable destination, found by the
 * database routine PG_SHORTEST_PATHS from the texts of the source, destination and step queries.
 * It gives one row per path with the columns $_src and $_dst (the ids of the path's ends).
 */
public class ShortestPath implements TableExpression
{
  /**
   * The table function of the database that searches the paths.
   */
  private static final String ROUTINE = "PG_SHORTEST_PATHS";

  private final String srcQuery;

  private final String dstQuery;

  private final String stepQuery;

  private final int k;

  private final long minHops;

  private final long maxHops;

  private final String pathMode;

  /**
   * @param queryPath
   *          the path
   * @param srcQuery
   *          SQL expression giving the text of the query of the source vertices (column $_src)
   * @param dstQuery
   *          SQL expression giving the text of the query of the destination vertices ($_dst)
   * @param stepQuery
   *          SQL expression giving the text of the query of one step ($_src, $_dst)
   * @param k
   *          the number of paths per source and destination
   * @param maxHops
   *          -1 for no upper bound
   * @param pathMode
   *          the path mode as an SQL literal
   * @param oneRowPerStep
   *          must be false: a row per path is given
   * @param expPathClob
   *          not used: no expressions are collected along the path
   */
  public ShortestPath(QueryPath queryPath, String srcQuery, String dstQuery, String stepQuery, int k,
      long minHops, long maxHops, String pathMode, boolean oneRowPerStep, boolean expPathClob)
  {
    if (oneRowPerStep)
    {
      throw new UnsupportedOperationException("ONE ROW PER STEP is not supported: " + queryPath);
    }
    this.srcQuery = srcQuery;
    this.dstQuery = dstQuery;
    this.stepQuery = stepQuery;
    this.k = k;
    this.minHops = minHops;
    this.maxHops = maxHops;
    this.pathMode = pathMode;
  }

  @Override
  public String prettyPrint()
  {
    return "SELECT " + SqlNames.quote(SRC_PATH_VERTEX) + ", " + SqlNames.quote(DST_PATH_VERTEX)
        + " FROM " + ROUTINE + "(" + srcQuery + ",\n" + dstQuery + ",\n" + stepQuery + ",\n" + k + ", "
        + minHops + ", " + maxHops + ", " + pathMode + ")";
  }
}
