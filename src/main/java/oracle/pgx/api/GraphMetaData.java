package oracle.pgx.api;

import java.util.Map;

import oracle.pgx.common.types.IdStrategy;
import oracle.pgx.common.types.IdType;

/**
 * Meta information about a graph snapshot: its size, id types and strategies, creation time and, for partitioned
 * graphs, its vertex and edge providers.
 */
public class GraphMetaData {
  private final IdType vertexIdType;
  private final IdType edgeIdType;
  private final IdStrategy vertexIdStrategy;
  private final IdStrategy edgeIdStrategy;
  private final long numVertices;
  private final long numEdges;
  private final long creationTimestamp;
  private final boolean partitioned;
  private final String dataSourceVersion;
  private final Map<String, VertexProviderMetaData> vertexProvidersMetaData;
  private final Map<String, EdgeProviderMetaData> edgeProvidersMetaData;

  public GraphMetaData(IdType vertexIdType, IdType edgeIdType, IdStrategy vertexIdStrategy,
      IdStrategy edgeIdStrategy, long numVertices, long numEdges, long creationTimestamp, boolean partitioned,
      String dataSourceVersion, Map<String, VertexProviderMetaData> vertexProvidersMetaData,
      Map<String, EdgeProviderMetaData> edgeProvidersMetaData) {
    this.vertexIdType = vertexIdType;
    this.edgeIdType = edgeIdType;
    this.vertexIdStrategy = vertexIdStrategy;
    this.edgeIdStrategy = edgeIdStrategy;
    this.numVertices = numVertices;
    this.numEdges = numEdges;
    this.creationTimestamp = creationTimestamp;
    this.partitioned = partitioned;
    this.dataSourceVersion = dataSourceVersion;
    this.vertexProvidersMetaData = vertexProvidersMetaData;
    this.edgeProvidersMetaData = edgeProvidersMetaData;
  }

  public IdType getVertexIdType() {
    return vertexIdType;
  }

  public IdType getEdgeIdType() {
    return edgeIdType;
  }

  public IdStrategy getVertexIdStrategy() {
    return vertexIdStrategy;
  }

  public IdStrategy getEdgeIdStrategy() {
    return edgeIdStrategy;
  }

  public long getNumVertices() {
    return numVertices;
  }

  public long getNumEdges() {
    return numEdges;
  }

  /**
   * @return the time in ms since the epoch when this snapshot was created
   */
  public long getCreationTimestamp() {
    return creationTimestamp;
  }

  public boolean isPartitioned() {
    return partitioned;
  }

  public String getDataSourceVersion() {
    return dataSourceVersion;
  }

  /**
   * @return the vertex providers by name (empty for a graph that is not partitioned)
   */
  public Map<String, VertexProviderMetaData> getVertexProvidersMetaData() {
    return vertexProvidersMetaData;
  }

  /**
   * @return the edge providers by name (empty for a graph that is not partitioned)
   */
  public Map<String, EdgeProviderMetaData> getEdgeProvidersMetaData() {
    return edgeProvidersMetaData;
  }

  @Override
  public String toString() {
    return "GraphMetaData [numVertices=" + numVertices + ", numEdges=" + numEdges + ", creationTimestamp="
        + creationTimestamp + ", partitioned=" + partitioned + "]";
  }
}
