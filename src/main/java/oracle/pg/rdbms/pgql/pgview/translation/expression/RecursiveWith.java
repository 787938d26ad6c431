package oracle.pg.rdbms.pgql.pgview.translation.expression;

import static oracle.pg.rdbms.pgql.pgview.translation.PathTranslator.DST_PATH_VERTEX;
import static oracle.pg.rdbms.pgql.pgview.translation.PathTranslator.PATH_EDGE;
import static oracle.pg.rdbms.pgql.pgview.translation.PathTranslator.SRC_PATH_VERTEX;

import oracle.pgql.lang.ir.QueryPath;

/**
 * All paths of a quantified pattern, as a recursive WITH query: it starts with the vertices of the
 * source query and adds one step of the step query per level. It gives one row per path with the
 * columns $_src and $_dst (the ids of the path's ends).
 */
public class RecursiveWith implements TableExpression
{
  private static final String HOPS = SqlNames.quote("$_hops");

  private static final String VISITED = SqlNames.quote("$_visited");

  private final String srcQuery;

  private final String stepQuery;

  private final long minHops;

  private final long maxHops;

  private final boolean acyclic;

  private final boolean trail;

  /**
   * @param queryPath
   *          the path
   * @param srcQuery
   *          the query of the source vertices (column $_src)
   * @param dstQuery
   *          not used: the query the path is part of joins the destinations
   * @param stepQuery
   *          the query of one step (columns $_src, $_dst and, for a trail, $_edge)
   * @param kValue
   *          not used: all paths are given
   * @param maxHops
   *          -1 for no upper bound, which only an acyclic path or a trail may have
   * @param acyclic
   *          no vertex twice on a path
   * @param trail
   *          no edge twice on a path
   * @param oneRowPerStep
   *          must be false: a row per path is given
   * @param expPathClob
   *          not used: no expressions are collected along the path
   */
  public RecursiveWith(QueryPath queryPath, String srcQuery, String dstQuery, String stepQuery,
      long kValue, long minHops, long maxHops, boolean acyclic, boolean trail,
      boolean oneRowPerStep, boolean expPathClob)
  {
    if (oneRowPerStep)
    {
      throw new UnsupportedOperationException("ONE ROW PER STEP is not supported for ALL paths");
    }
    if (maxHops < 0 && !acyclic && !trail)
    {
      throw new UnsupportedOperationException(
          "ALL paths without an upper bound on the hops need ACYCLIC or TRAIL: " + queryPath);
    }
    this.srcQuery = srcQuery;
    this.stepQuery = stepQuery;
    this.minHops = minHops;
    this.maxHops = maxHops;
    this.acyclic = acyclic;
    this.trail = trail;
  }

  @Override
  public String prettyPrint()
  {
    // the names differ with the queries and the bounds, as some databases do not keep the names of
    // two WITH queries in one statement apart, and the stand-in keeps a name's first definition
    String suffix = Integer.toHexString(
        (srcQuery + stepQuery + minHops + "," + maxHops + acyclic + trail).hashCode());
    String paths = SqlNames.quote("$_paths" + suffix);
    String ends = SqlNames.quote("$_ends" + suffix);
    String src = SqlNames.quote(SRC_PATH_VERTEX);
    String dst = SqlNames.quote(DST_PATH_VERTEX);
    // the ids on the path so far (vertices for ACYCLIC, edges for TRAIL), each between slashes
    String stepId = "\"$_t\"." + (trail ? SqlNames.quote(PATH_EDGE) : dst);
    String firstVisited = acyclic ? "'/' || \"$_s\"." + src + " || '/'" : "'/'";

    StringBuilder sql = new StringBuilder();
    sql.append("WITH ").append(paths).append(" (").append(src).append(", ").append(dst).append(", ")
        .append(HOPS).append(", ").append(VISITED).append(") AS (\n");
    sql.append("SELECT \"$_s\".").append(src).append(", \"$_s\".").append(src).append(", 0, CAST(")
        .append(firstVisited).append(" AS VARCHAR2(4000))\nFROM (").append(srcQuery)
        .append(") \"$_s\"\nUNION ALL\n");
    sql.append("SELECT \"$_p\".").append(src).append(", \"$_t\".").append(dst).append(", \"$_p\".")
        .append(HOPS).append(" + 1, \"$_p\".").append(VISITED).append(" || ").append(stepId)
        .append(" || '/'\nFROM ").append(paths).append(" \"$_p\", (").append(stepQuery)
        .append(") \"$_t\"\nWHERE \"$_t\".").append(src).append(" = \"$_p\".").append(dst);
    if (maxHops >= 0)
    {
      sql.append(" AND \"$_p\".").append(HOPS).append(" < ").append(maxHops);
    }
    if (acyclic || trail)
    {
      sql.append(" AND INSTR(\"$_p\".").append(VISITED).append(", '/' || ").append(stepId)
          .append(" || '/') = 0");
    }
    // the ends of the paths long enough, in a query of their own that the database does not merge
    // with the conditions of the query around
    sql.append("),\n").append(ends).append(" AS (SELECT ").append(src).append(", ").append(dst)
        .append(" FROM ").append(paths).append(" WHERE ").append(HOPS).append(" >= ").append(minHops)
        .append(")\nSELECT * FROM ").append(ends);
    return sql.toString();
  }
}
