/*
 * Holds a mutable description of a graph to be built from frames. It stores a graph name, vertex
 * and edge frame declarations keyed by table name, a partitioned flag, and vertex and edge ID
 * strategies. Callers fill it through the add methods or the setters.
 */
package oracle.pgx.api.frames.internal;

import java.util.HashMap;
import java.util.Map;

import oracle.pgx.common.types.IdStrategy;

public class GraphFrameDeclaration {
  private String graphName;
  private Map<String, VertexFrameDeclaration> vertexFrames;
  private Map<String, EdgeFrameDeclaration> edgeFrames;
  private boolean partitioned;
  private IdStrategy vertexIdStrategy;
  private IdStrategy edgeIdStrategy;

  /**
   * Leaves both frame maps null and partitioned false, so the maps must be set before either add
   * method is called.
   */
  public GraphFrameDeclaration() {}

  /**
   * Creates a declaration with the given graph name and no vertex or edge frames yet.
   * @param graphName the name of the graph we want to create
   */
  public GraphFrameDeclaration(String graphName) {
    this.graphName = graphName;
    // These are plain HashMaps, so iteration order over the declared frames is not preserved.
    this.vertexFrames = new HashMap<>();
    this.edgeFrames = new HashMap<>();
  }

  public String getGraphName() {
    return graphName;
  }

  public void setGraphName(String graphName) {
    this.graphName = graphName;
  }

  public boolean isPartitioned() {
    return partitioned;
  }

  public void setPartitioned(final boolean partitioned) {
    this.partitioned = partitioned;
  }

  /**
   * Returns the live map, so changes made to it by a caller change this declaration.
   */
  public Map<String, VertexFrameDeclaration> getVertexFrames() {
    return vertexFrames;
  }

  public void setVertexFrames(Map<String, VertexFrameDeclaration> vertexFrames) {
    this.vertexFrames = vertexFrames;
  }

  public void addVertexFrameDeclaration(VertexFrameDeclaration vertexFrameDeclaration) {
    // Keyed by vertex table name, so adding a second declaration with the same table name replaces
    // the first.
    vertexFrames.put(vertexFrameDeclaration.getVertexTableName(), vertexFrameDeclaration);
  }

  public Map<String, EdgeFrameDeclaration> getEdgeFrames() {
    return edgeFrames;
  }

  public void setEdgeFrames(Map<String, EdgeFrameDeclaration> edgeFrames) {
    this.edgeFrames = edgeFrames;
  }

  public void addEdgeFrameDeclaration(EdgeFrameDeclaration edgeFrameDeclaration) {
    // Keyed by edge table name, so a repeated table name overwrites the earlier declaration.
    edgeFrames.put(edgeFrameDeclaration.getEdgeTableName(), edgeFrameDeclaration);
  }

  public IdStrategy getVertexIdStrategy() {
    return vertexIdStrategy;
  }

  public void setVertexIdStrategy(IdStrategy vertexIdStrategy) {
    this.vertexIdStrategy = vertexIdStrategy;
  }

  public IdStrategy getEdgeIdStrategy() {
    return edgeIdStrategy;
  }

  public void setEdgeIdStrategy(IdStrategy edgeIdStrategy) {
    this.edgeIdStrategy = edgeIdStrategy;
  }
}
