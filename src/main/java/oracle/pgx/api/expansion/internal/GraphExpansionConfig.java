package oracle.pgx.api.expansion.internal;

import com.fasterxml.jackson.annotation.JsonProperty;

import oracle.pgx.api.expansion.PropertyMergeStrategy;

/**
 * The settings of a graph expansion that the engine carries out.
 */
public abstract class GraphExpansionConfig {

  /**
   * The kinds of graph expansion.
   */
  public enum GraphExpansionType {
    /** Expansion with the results of PGQL queries on a database graph. */
    PGQL_EXPANSION
  }

  private final String graphName;
  private final GraphExpansionType expansionType;
  protected final boolean asSnapshot;
  private final PropertyMergeStrategy vertexPropertyMergeStrategy;
  private final PropertyMergeStrategy edgePropertyMergeStrategy;

  protected GraphExpansionConfig(String graphName, GraphExpansionType expansionType, boolean asSnapshot,
      PropertyMergeStrategy vertexPropertyMergeStrategy, PropertyMergeStrategy edgePropertyMergeStrategy) {
    this.graphName = graphName;
    this.expansionType = expansionType;
    this.asSnapshot = asSnapshot;
    this.vertexPropertyMergeStrategy = vertexPropertyMergeStrategy;
    this.edgePropertyMergeStrategy = edgePropertyMergeStrategy;
  }

  /**
   * @return the name of the new graph, null for a generated name or a snapshot
   */
  @JsonProperty("graphName")
  public String getGraphName() {
    return graphName;
  }

  @JsonProperty("expansionType")
  public GraphExpansionType getExpansionType() {
    return expansionType;
  }

  /**
   * @return whether the expansion becomes a new snapshot of the graph instead of a new graph
   */
  @JsonProperty("asSnapshot")
  public boolean isAsSnapshot() {
    return asSnapshot;
  }

  @JsonProperty("vertexPropertyMergeStrategy")
  public PropertyMergeStrategy getVertexPropertyMergeStrategy() {
    return vertexPropertyMergeStrategy;
  }

  @JsonProperty("edgePropertyMergeStrategy")
  public PropertyMergeStrategy getEdgePropertyMergeStrategy() {
    return edgePropertyMergeStrategy;
  }
}
