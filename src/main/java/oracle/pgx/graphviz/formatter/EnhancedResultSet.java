package oracle.pgx.graphviz.formatter;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

/**
 * Wrapper interface for a PGX ResultSet
 */
public interface EnhancedResultSet {

  /**
   * Creates a graph representation of the contained PgxResultSet. If an underlying graph is
   * present, up to maxVertices vertices will be created
   *
   * @param maxVertices number of vertices to fetch
   * @param maxEdges number of edges to fetch
   * @return
   *  builder representing a graph, if available
   */
  @Nullable
  Graph createGraphRepresentation(int maxVertices, int maxEdges);

  /**
   * Creates a graph representation of the contained PgxResultSet. If an underlying graph is
   * present, all vertices will be created
   *
   * @return builder representing a graph, if available
   */
  @Nullable Graph createGraphRepresentation();

  /**
   * Creates a table representation of the contained PgxResultSet
   *
   * @return the tabular representation of the result set
   */
  @Nonnull Table createTableRepresentation();

  /**
   * Returns the name of the underlying graph, if applicable
   *
   * @return the graph name
   */
  @Nonnull String getGraphName();

  /**
   * Returns the schema name of the underlying graph, if applicable
   *
   * @return the graph schema name
   */
  @Nullable String getGraphSchemaName();

  /**
   * Returns if the result set has an underlying graph
   *
   * @return true if the result set has an underlying graph, false otherwise
   */
  boolean hasGraph();

  /**
   * Returns if the result set represents a java String
   *
   * @return true if the result set represents a java String, false otherwise
   */
  default boolean isText() {
    // Plain-text wrappers report true here. Every other result set keeps false, which callers use
    // to go down the graph or table paths instead. getNumResults is 0 for text results.
    return false;
  }

  /**
   * Returns the number of the results in the underlying result set (a single graph counts as 1,
   * tabular results as number of rows, 0 for text results)
   *
   * @return
   *  the number of results in the underlying result set
   */
  long getNumResults();

  /**
   * Retrieves the result set ID of the wrapped PgxResultSet if present
   *
   * @return the result set ID
   */
  String getResultSetId();

  /**
   * Returns the underlying text if this EnhancedResultSet wraps text
   */
  default String getTextResult() {
    // Only results that report isText() as true have text to return. Callers should check isText()
    // before calling this, because the default throws instead of returning null or an empty
    // string.
    throw new UnsupportedOperationException();
  }
}
