/*
 * Stand-in for the PGQL parser library (which cannot be had): a quantified path between two vertices,
 * such as ANY (a)-&gt;{,3}(b). Its connections and vertices are the pattern that repeats; src and dst
 * are the left and right vertex.
 */
package oracle.pgql.lang.ir;

import java.util.List;
import java.util.Set;

import oracle.pgql.lang.ir.unnest.RowsPerMatch;

public class QueryPath extends VertexPairConnection {

  private final List<QueryVertex> vertices;

  private final List<VertexPairConnection> connections;

  private final Set<QueryExpression> constraints;

  private final long minHops;

  private final long maxHops;

  private final PathFindingGoal pathFindingGoal;

  private final int kValue;

  private final boolean withTies;

  private final PathMode pathMode;

  private RowsPerMatch rowsPerMatch;

  /**
   * @param maxHops -1 for no upper bound
   */
  public QueryPath(String name, boolean anonymous, QueryVertex src, QueryVertex dst, Direction direction,
      List<QueryVertex> vertices, List<VertexPairConnection> connections, Set<QueryExpression> constraints,
      long minHops, long maxHops, PathFindingGoal pathFindingGoal, int kValue, boolean withTies,
      PathMode pathMode, RowsPerMatch rowsPerMatch) {
    super(name, anonymous, src, dst, direction);
    this.vertices = vertices;
    this.connections = connections;
    this.constraints = constraints;
    this.minHops = minHops;
    this.maxHops = maxHops;
    this.pathFindingGoal = pathFindingGoal;
    this.kValue = kValue;
    this.withTies = withTies;
    this.pathMode = pathMode;
    this.rowsPerMatch = rowsPerMatch;
  }

  public List<QueryVertex> getVertices() {
    return vertices;
  }

  public List<VertexPairConnection> getConnections() {
    return connections;
  }

  public Set<QueryExpression> getConstraints() {
    return constraints;
  }

  public long getMinHops() {
    return minHops;
  }

  /**
   * -1 when there is no upper bound.
   */
  public long getMaxHops() {
    return maxHops;
  }

  public PathFindingGoal getPathFindingGoal() {
    return pathFindingGoal;
  }

  /**
   * The number of paths per pair of vertices: 1 for ANY, -1 (no limit) otherwise.
   */
  public int getKValue() {
    return kValue;
  }

  public boolean getWithTies() {
    return withTies;
  }

  public PathMode getPathMode() {
    return pathMode;
  }

  /**
   * Never null; ONE ROW PER MATCH unless the query says otherwise.
   */
  public RowsPerMatch getRowsPerMatch() {
    return rowsPerMatch;
  }

  public void setRowsPerMatch(RowsPerMatch rowsPerMatch) {
    this.rowsPerMatch = rowsPerMatch;
  }

  @Override
  public VariableType getVariableType() {
    return VariableType.PATH;
  }

  @Override
  public String toString() {
    return PgqlPrinter.path(this);
  }
}
