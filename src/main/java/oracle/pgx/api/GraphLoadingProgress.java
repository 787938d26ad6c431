package oracle.pgx.api;

import java.util.Optional;

import oracle.pgx.common.Progress;

/**
 * Represents the progress of a graph loading job.
 */
public class GraphLoadingProgress extends FutureProgress {

  /**
   * All fields keep their defaults (null name and state, zero counts) when the no-arg constructor
   * is used.
   */
  private String graphName;
  private long numLoadedVertices;
  private long numLoadedEdges;
  private long totalVertices;
  private long totalEdges;
  /**
   * Provider counts are int while vertex and edge counts are long.
   */
  private int numLoadedVertexProviders;
  private int numLoadedEdgeProviders;
  private int totalVertexProviders;
  private int totalEdgeProviders;
  /**
   * A free-form stage string, kept separate from the overall Progress passed to the superclass.
   */
  private String graphLoadingProgressState;

  /**
   * Creates a new GraphLoadingProgress.
   *
   * @param progress
   *     The overall future progress.
   * @param graphName
   *     The name of the graph.
   * @param numLoadedVertices
   *     The number of vertices that have been loaded.
   * @param numLoadedEdges
   *     The number of edges that have been loaded.
   * @param totalVertices
   *     The total number of vertices to load.
   * @param totalEdges
   *     The total number of edges to load.
   * @param numLoadedVertexProviders
   *     The number of vertex providers that have finished loading.
   * @param numLoadedEdgeProviders
   *     The number of edge providers that have finished loading.
   * @param totalVertexProviders
   *     The total number of vertex providers in the loading config.
   * @param totalEdgeProviders
   *     The total number of edge providers in the loading config.
   * @param graphLoadingProgressState
   *     The stage in the graph loading process.
   */
  public GraphLoadingProgress(Progress progress, String graphName, long numLoadedVertices,
      long numLoadedEdges, long totalVertices, long totalEdges, int numLoadedVertexProviders,
      int numLoadedEdgeProviders, int totalVertexProviders, int totalEdgeProviders,
      String graphLoadingProgressState) {
    // Values are stored as given; loaded counts are not checked against totals, and negative
    // values are not rejected.
    super(FutureProgressType.GRAPH_LOADING_PROGRESS, progress);
    this.graphName = graphName;
    this.numLoadedVertices = numLoadedVertices;
    this.numLoadedEdges = numLoadedEdges;
    this.totalVertices = totalVertices;
    this.totalEdges = totalEdges;
    this.numLoadedVertexProviders = numLoadedVertexProviders;
    this.numLoadedEdgeProviders = numLoadedEdgeProviders;
    this.totalVertexProviders = totalVertexProviders;
    this.totalEdgeProviders = totalEdgeProviders;
    this.graphLoadingProgressState = graphLoadingProgressState;
  }

  /**
   * Creates an empty GraphLoadingProgress in the processing state.
   */
  public GraphLoadingProgress() {
    // Starts as PROCESSING with a null graph name and state and every count zero.
    super(FutureProgressType.GRAPH_LOADING_PROGRESS, Progress.PROCESSING);
  }

  @Override
  public Optional<GraphLoadingProgress> asGraphLoadingProgress() {
    // Returns this object itself as the graph-loading view.
    return Optional.of(this);
  }

  /**
   * Gets the name of the graph being loaded.
   *
   * @return the name of the graph
   */
  public String getGraphName() {
    return this.graphName;
  }

  /**
   * Gets the number of vertices that have been loaded.
   *
   * @return the number of vertices that have been loaded
   */
  public long getNumLoadedVertices() {
    return this.numLoadedVertices;
  }

  /**
   * Gets the number of edges that have been loaded.
   *
   * @return the number of edges that have been loaded
   */
  public long getNumLoadedEdges() {
    return this.numLoadedEdges;
  }

  /**
   * Gets the total number of vertices to load.
   *
   * @return the total number of vertices to load
   */
  public long getTotalVertices() {
    return this.totalVertices;
  }

  /**
   * Gets the total number of edges to load.
   *
   * @return the total number of edges to load
   */
  public long getTotalEdges() {
    return this.totalEdges;
  }

  /**
   * Gets the number of vertex providers that have finished loading.
   *
   * @return the number of vertex providers that have finished loading
   */
  public int getNumLoadedVertexProviders() {
    return this.numLoadedVertexProviders;
  }

  /**
   * Gets the number of edge providers that have finished loading.
   *
   * @return the number of edge providers that have finished loading
   */
  public int getNumLoadedEdgeProviders() {
    return this.numLoadedEdgeProviders;
  }

  /**
   * Gets the total number of vertex providers in the loading config.
   *
   * @return the total number of vertex providers in the loading config
   */
  public int getTotalVertexProviders() {
    return this.totalVertexProviders;
  }

  /**
   * Gets the total number of edge providers in the loading config.
   *
   * @return the total number of edge providers in the loading config
   */
  public int getTotalEdgeProviders() {
    return this.totalEdgeProviders;
  }

  /**
   * Gets the loading state of the graph.
   *
   * @return the loading state
   */
  public String getGraphLoadingProgressState() {
    return this.graphLoadingProgressState;
  }

}
