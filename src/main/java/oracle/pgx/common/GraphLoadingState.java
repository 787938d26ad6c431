/*
 * Collects the raw counters and phase markers of one graph load and turns them into a
 * GraphLoadingProgress snapshot on demand. Loaders call setLoadingPhase as the load moves on,
 * report per-provider read counts through setNumVerticesReadPerProvider and
 * setNumEdgesReadPerProvider, and set provider states. When a provider finishes, they call the
 * matching increment method, which resets the per-provider counter and drops the provider from the
 * state map. getFutureProgress reads all of this at call time. Read counters are atomics and
 * provider states sit in concurrent maps, while phase, names and provider counts are plain fields.
 */
package oracle.pgx.common;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import oracle.pgx.api.GraphLoadingProgress;
import oracle.pgx.api.internal.FutureProgressAccumulator;
import oracle.pgx.common.util.ErrorMessages;

/**
 * The class holds the state of the current graph loading process. The notable difference between
 * the class and {@code GraphLoadingProgress} is that the class ONLY holds memory counters without any
 * math on it.
 */
@SuppressWarnings("checkstyle:VisibilityModifier")
public class GraphLoadingState implements FutureProgressAccumulator {
  /**
   * Placeholder for graph name and session id until they are set; setSessionId also falls back to
   * it when given null.
   */
  private static final String UNDEFINED_STRING = "undefined";
  private static final String EMPTY_STRING = "";

  /**
   * Totals given by setNumEntities; they stay 0 until then and are reported as the totals next to
   * the read counts.
   */
  private long numVertices;
  private long numEdges;

  private String graphName;
  private String sessionId;
  private final long startLoadingTimestamp;
  private LoadingPhase loadingPhase;
  private String subLoadingPhaseName; // can be more specific than the loading phase value
  /**
   * Set when a phase starts through setLoadingPhase; 0 before the first phase.
   */
  private long startPhaseTimestamp;

  @Override
  public GraphLoadingProgress getFutureProgress() {
    // Builds a fresh snapshot on each call, always with status PROCESSING; the read counts come
    // from the totals across all providers, not from the per-provider counters.
    return new GraphLoadingProgress(
      Progress.PROCESSING,
      graphName,
      getNumVerticesRead(),
      getNumEdgesRead(),
      numVertices,
      numEdges,
      getNumLoadedVertexProviders(),
      getNumLoadedEdgeProviders(),
      getNumVertexProviders(),
      getNumEdgeProviders(),
      getGraphLoadingProgressState()
    );
  }

  /**
   * Phases of the whole load; getName gives the text returned by getLoadingPhaseName when no
   * sub-phase name is set.
   */
  public enum LoadingPhase {
    UNDEFINED("undefined"),
    SETTING_UP_LOADING("setting up loading"),
    READING_GRAPH("reading graph"),
    BUILDING_GRAPH_INDICES("building graph indices"),
    FINALIZING_GRAPH("finalizing graph");

    private String name;

    LoadingPhase(final String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }
  }

  /**
   * Per-provider steps; their display texts, not the constant names, are stored in the state maps
   * and appear in the progress text.
   */
  public enum ProviderLoadingProgressState {
    READING_DATA("Reading data"),
    BUILDING_INTERNAL_REPRESENTATION("Building internal representation"),
    FINALIZING_PROVIDER("Finalizing loading");

    private String name;
    ProviderLoadingProgressState(final String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }
  }

  /**
   * Composes the progress text: a prefix picked by phase, then one clause per provider still in
   * the state maps (in the maps' iteration order, not insertion order), then a final period. For
   * example, phase READING_GRAPH, graph g and vertex provider v1 in READING_DATA give "Reading the
   * graph g, Reading data for vertex provider v1." In UNDEFINED no prefix is written.
   */
  private String getGraphLoadingProgressState() {
    final StringBuilder graphLoadingState = new StringBuilder();
    switch (loadingPhase) {
    case SETTING_UP_LOADING:
    case READING_GRAPH: {
      graphLoadingState.append("Reading the graph " + graphName);
      break;
    }
    case BUILDING_GRAPH_INDICES:
    case FINALIZING_GRAPH: {
      graphLoadingState.append("finalizing the graph " + graphName);
      break;
    }
    default:
      break;
    }

    vertexProviderLoadingProgressStates.forEach((providerName, state) -> {
      graphLoadingState.append(", ");
      graphLoadingState.append(state);
      graphLoadingState.append(" for vertex provider ");
      graphLoadingState.append(providerName);
    });

    edgeProviderLoadingProgressStates.forEach((providerName, state) -> {
      graphLoadingState.append(", ");
      graphLoadingState.append(state);
      graphLoadingState.append(" for edge provider ");
      graphLoadingState.append(providerName);
    });

    graphLoadingState.append(".");
    return graphLoadingState.toString();
  }

  /**
   * Number of vertices read per provider
   */
  private AtomicLong numVerticesReadPerProvider = new AtomicLong(0l);

  /**
   * Number of vertices read in from all the providers
   */
  private AtomicLong numVerticesRead = new AtomicLong(0l);

  /**
   * edges read per provider
   */
  private AtomicLong numEdgesReadPerProvider = new AtomicLong(0l);

  /**
   * all eges read from all providers
   */
  private AtomicLong numEdgesRead = new AtomicLong(0l);

  private int numLoadedVertexProviders = 0;
  private int numVertexProviders = 0;
  private int numEdgeProviders = 0;
  private int numLoadedEdgeProviders = 0;

  private final ConcurrentHashMap<String, String> vertexProviderLoadingProgressStates = new ConcurrentHashMap<>();
  private final ConcurrentHashMap<String, String> edgeProviderLoadingProgressStates = new ConcurrentHashMap<>();

  /**
   * The load start time is fixed here, at construction; the phase timestamp stays 0 until the
   * first setLoadingPhase.
   */
  public GraphLoadingState() {
    // Start with all uninitialized values
    graphName = UNDEFINED_STRING;
    sessionId = UNDEFINED_STRING;
    startLoadingTimestamp = System.currentTimeMillis();
    loadingPhase = LoadingPhase.UNDEFINED;
    subLoadingPhaseName = null;
    startPhaseTimestamp = 0L;
  }

  /**
   * Clears the sub-phase name so one set during an earlier phase does not show under the next
   * phase.
   */
  private void invalidateLoadingPhase() {
    loadingPhase = LoadingPhase.UNDEFINED;
    subLoadingPhaseName = null;
  }

  public void setLoadingPhase(final LoadingPhase loadingPhase) {
    invalidateLoadingPhase();
    startPhaseTimestamp = System.currentTimeMillis();
    this.loadingPhase = loadingPhase;
  }

  public void setSubLoadingPhaseName(final String subLoadingPhaseName) {
    this.subLoadingPhaseName = subLoadingPhaseName;
  }

  /**
   * A sub-phase name, when set, wins over the phase's own name.
   */
  public String getLoadingPhaseName() {
    if (subLoadingPhaseName != null) {
      return subLoadingPhaseName;
    }

    return loadingPhase.getName();
  }

  public String getGraphName() {
    return graphName;
  }

  public void setGraphName(final String graphName) {
    this.graphName = graphName;
  }

  public String getSessionId() {
    return sessionId;
  }

  public void setSessionId(final String sessionId) {
    this.sessionId = (sessionId != null) ? sessionId : UNDEFINED_STRING;
  }

  public long getStartLoadingTimestamp() {
    return startLoadingTimestamp;
  }

  /**
   * Takes the provider's absolute count so far and adds only its change to the overall total.
   * Example: the counter holds 100 and 250 arrives, so getAndSet returns 100 and the total grows
   * by 150. Because incrementNumLoadedVertexProviders resets the counter to 0 without touching the
   * total, the next provider's counts add on top: provider A ends at 500 (total 500), then B
   * reports 200 and the total becomes 700.
   */
  public void setNumVerticesReadPerProvider(final long numVertices) {
    final long prevVal = numVerticesReadPerProvider.getAndSet(numVertices);
    numVerticesRead.addAndGet(numVertices - prevVal);
  }

  /**
   * Same delta scheme as for vertices; the counter is reset by incrementNumLoadedEdgeProviders.
   */
  public void setNumEdgesReadPerProvider(final long numEdges) {
    final long prevVal = numEdgesReadPerProvider.getAndSet(numEdges);
    numEdgesRead.addAndGet(numEdges - prevVal);
  }

  public long getNumEdgesRead() {
    return numEdgesRead.get();
  }

  public long getNumVerticesRead() {
    return numVerticesRead.get();
  }

  public void setNumVertexProviders(final int numVertexProviders) {
    this.numVertexProviders = numVertexProviders;
  }

  public int getNumVertexProviders() {
    return numVertexProviders;
  }

  public void setNumEdgeProviders(final int numEdgeProviders) {
    this.numEdgeProviders = numEdgeProviders;
  }

  public int getNumEdgeProviders() {
    return numEdgeProviders;
  }

  /**
   * Marks a vertex provider as done: its state entry leaves the progress text and the per-provider
   * counter restarts at 0 for the next provider. Returns the count before the increment, so the
   * first call returns 0.
   */
  public int incrementNumLoadedVertexProviders(final String providerName) {
    vertexProviderLoadingProgressStates.remove(providerName);

    numVerticesReadPerProvider.set(0);
    return numLoadedVertexProviders++;
  }

  public int getNumLoadedVertexProviders() {
    return numLoadedVertexProviders;
  }

  /**
   * Edge counterpart of incrementNumLoadedVertexProviders, with the same reset and the same
   * pre-increment return value.
   */
  public int incrementNumLoadedEdgeProviders(final String providerName) {
    edgeProviderLoadingProgressStates.remove(providerName);

    numEdgesReadPerProvider.set(0);
    return numLoadedEdgeProviders++;
  }

  public int getNumLoadedEdgeProviders() {
    return numLoadedEdgeProviders;
  }

  public long getStartPhaseTimestamp() {
    return startPhaseTimestamp;
  }

  /**
   * Only the reading phase yields a message, filled with the loaded provider counts and the
   * current provider's read counters; every other phase gives an empty string.
   */
  public String getLoadingPhaseState() {
    switch (loadingPhase) {
    case READING_GRAPH:
      return ErrorMessages.getMessage("LOADING_STATE_READING_PHASE",
          numLoadedVertexProviders,
          numVerticesReadPerProvider,
          numLoadedEdgeProviders,
          numEdgesReadPerProvider);
    default:
      return EMPTY_STRING;
    }
  }

  /**
   * Stores the state's display text, replacing any earlier state for the same provider name.
   */
  public void setVertexProviderState(final String providerName, final ProviderLoadingProgressState state) {
    vertexProviderLoadingProgressStates.put(providerName, state.name);
  }

  public void setEdgeProviderState(final String providerName, final ProviderLoadingProgressState state) {
    edgeProviderLoadingProgressStates.put(providerName, state.name);
  }

  public void setNumEntities(final long numNodes, final long numEdges) {
    this.numVertices = numNodes;
    this.numEdges = numEdges;
  }
}
