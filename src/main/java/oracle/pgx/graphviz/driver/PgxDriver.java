/*
 * Connects the visualization layer to a PGX graph server. Each operation gets a PgxSession through
 * getOrCreateSession, which calls connect() for a ServerInstance unless a session object is passed
 * in the properties; most operations close that wrapper at the end of a try-with-resources block.
 * Graph references are resolved by getGraphFromPgqlGraphRef, private namespace first, and
 * setLatestSnapshot may move the session to a newer snapshot before reading. Queries pass through
 * an Enhancer; when it reports them visualizable, the enhanced query runs instead, and the
 * enhancement is stored in the shared properties map that later steps and PgxCursorWrapper read.
 */
package oracle.pgx.graphviz.driver;

import com.fasterxml.jackson.core.JsonProcessingException;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import oracle.graphviz.pgql.AbstractDriver;
import oracle.gvt.models.DynamicForms;
import oracle.gvt.models.ExpandTemplate;
import oracle.gvt.models.GraphCount;
import oracle.gvt.models.GraphOwnerAndName;
import oracle.gvt.models.GraphSchema;
import oracle.gvt.models.GraphState;
import oracle.gvt.models.Graphs;
import oracle.gvt.models.RelationshipType;
import oracle.gvt.models.ResultNetwork;
import oracle.gvt.models.ResultType;
import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.ir.GraphQuery;
import oracle.pgx.api.Namespace;
import oracle.pgx.api.PgqlResultSet;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.ServerInstance;
import oracle.pgx.api.ServerInstanceHelper;
import oracle.pgx.common.VersionInfo;
import oracle.pgx.common.auth.AuthorizationException;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.ClientConfig;
import oracle.pgx.graphviz.driver.exception.CursorException;
import oracle.pgx.graphviz.driver.exception.GetGraphCountException;
import oracle.pgx.graphviz.driver.exception.GetGraphInformationException;
import oracle.pgx.graphviz.driver.exception.GetGraphListException;
import oracle.pgx.graphviz.driver.exception.GetGraphSchemaException;
import oracle.pgx.graphviz.driver.exception.VisualizationException;
import oracle.pgx.graphviz.formatter.EnhancedResultSet;
import oracle.pgx.graphviz.formatter.Pair;
import oracle.pgx.graphviz.library.QueryEnhancerUtils;
import oracle.pgx.graphviz.library.enhancer.Enhancement;
import oracle.pgx.graphviz.library.enhancer.Enhancer;
import oracle.pgx.realm.client.RealmClient;

public class PgxDriver extends AbstractDriver implements PgxServerInstanceProvider {

  public static final String CUSTOM_DRIVER = "oracle.pgx.graphviz.custom-driver";
  /**
   * Passed as the source label when getOrCreateSession has to create a new session.
   */
  public static final String DEFAULT_SESSION_SOURCE = "oracle.pgx.graphviz.pgxdriver";
  // Class name of a RealmClient implementation to load when connecting
  public static final String REALM_CLIENT_CLASS_NAME = "graphviz.driver.realm-client-class-name";
  // Property key of an existing PgxSession to reuse
  public static final String PGX_SESSION = "graphviz.driver.pgx-session";

  public static final String BASE_URL = "base_url";
  public static final String GET_LATEST_GRAPH_SNAPSHOT = "get_latest_graph_snapshot";

  /**
   * Each PgxDriver keeps its own flag, set from its properties at construction.
   */
  private boolean getLatestSnapshot;

  public PgxDriver(Map<String, Object> properties) {
    super(properties);
    try {
      // A missing key defaults to true. A value of another type, such as the string "false", fails
      // the cast and is reported as a RuntimeException naming the property.
      getLatestSnapshot = (boolean) properties.getOrDefault(GET_LATEST_GRAPH_SNAPSHOT, true);
    } catch (ClassCastException e) {
      throw new RuntimeException("Could not parse property " + GET_LATEST_GRAPH_SNAPSHOT);
    }
  }

  @Override
  public ServerInstance connect(Map<String, Object> properties) {
    // Null values are dropped first because Collectors.toMap and Properties, a Hashtable, both
    // reject null values.
    Properties localProperties = new Properties();
    Map<String, Object> filtered = properties
        .entrySet()
        .stream()
        .filter((e) -> e.getValue() != null)
        .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    localProperties.putAll(filtered);
    ClientConfig clientConfig = ClientConfig.parse(localProperties, true);

    // The token, if any, is written into the parsed config and also handed to the realm client
    // below, which receives it even when it is null.
    String accessToken = (String) localProperties.get("graphviz.driver.access-token");
    if (accessToken != null) {
      LOG.debug("Setting token for client");
      ((Map) clientConfig.getValues()).put(ClientConfig.Field.ACCESS_TOKEN, accessToken);
    }

    // optional realm client class name
    String realmClientClassName = (String) properties.get(REALM_CLIENT_CLASS_NAME);
    // The named class is loaded by reflection and constructed with the copied Properties, which
    // qualifies as a Map. Each reflection failure is rethrown unchecked, so a bad class name fails
    // the whole connection rather than falling back to the plain lookup.
    if (realmClientClassName != null) {
      try {
        LOG.info("Loading realm client {}", realmClientClassName);
        Class<?> realmClientClass = Class.forName(realmClientClassName);
        // realm client class must provide a constructor with Map type param
        RealmClient realmClient = (RealmClient) realmClientClass
            .getDeclaredConstructor(Map.class)
            .newInstance(localProperties);
        realmClient.setToken(accessToken);
        return ServerInstanceHelper.getInstance(clientConfig, realmClient);
      } catch (
          ClassNotFoundException
              | NoSuchMethodException
              | InstantiationException
              | IllegalAccessException
              | InvocationTargetException e
      ) {
        throw new RuntimeException("could not instantiate realm client", e);
      }
    }
    return ServerInstanceHelper.getInstance(clientConfig);
  }

  /**
   * Does nothing when the driver's flag is off. For a graph not published with snapshots, one
   * available snapshot [s1] leaves the session unchanged, while [s1, s2] moves it to the latest
   * through the three-argument setSnapshot.
   */
  private void setLatestSnapshot(PgxGraph graph, PgxSession session) throws InterruptedException, ExecutionException {
    if (getLatestSnapshot) {
      // graphs published with snapshots are switched directly, others only when more than one snapshot exists
      if (graph.isPublishedWithSnapshots()) {
        session.setSnapshot(graph, PgxSession.LATEST_SNAPSHOT);
      } else {
        boolean hasNewSnapshots = session.getAvailableSnapshots(graph).size() > 1;
        if (hasNewSnapshots) {
          session.setSnapshot(graph, PgxSession.LATEST_SNAPSHOT, true);
        }
      }
    }
  }

  /**
   * Picks the session in one of three ways. A PgxSession object under PGX_SESSION is used as is,
   * with keepOpen true. Otherwise, a named session id is looked up on a freshly connected server,
   * with keepOpen true, and an unknown id throws IllegalArgumentException. Failing both, a new
   * session is created, and keepOpen is false only in this case.
   */
  protected PgxSessionWrapper getOrCreateSession(Map<String, Object> properties) {
    try {
      String sessionId = null;
      if (properties != null) {
        sessionId = (String) properties.get("graphviz.driver.session");
      }
      boolean keepOpen = true;
      PgxSession session = (PgxSession) properties.get(PGX_SESSION);
      if (session == null) {
        ServerInstance instance = connect(properties);
        if (sessionId != null) {
          session = instance.getSession(sessionId);
          if (session == null) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("SESSION_NOT_FOUND", new Object[]{sessionId}));
          }
          keepOpen = true;
        } else {
          session = instance.createSession(DEFAULT_SESSION_SOURCE);
          keepOpen = false;
        }
      }
      // The value is a string such as "4" that caps analysis threads for this session; a
      // non-numeric string throws NumberFormatException out of this method.
      String parallelism = (String) properties.get("parallelism");
      if (parallelism != null) {
        int threadsPerTask = Integer.parseInt(parallelism);
        session.getExecutionEnvironment().getAnalysisEnvironment().setMaxNumThreads(threadsPerTask);
      }
      return new PgxSessionWrapper(session, keepOpen);
    } catch (ExecutionException | InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Searches PRIVATE before PUBLIC, so a private graph hides a public one of the same name. An
   * exact match wins within a namespace. A reference written entirely in upper case also matches
   * the first listed graph whose upper-cased name equals it, so "MYGRAPH" finds "myGraph", but
   * "myGraph" never finds "MYGRAPH". Returns null when nothing matches.
   */
  private PgxGraph getGraphFromPgqlGraphRef(PgxSession session, String pgqlGraphRef) throws ExecutionException, InterruptedException {
    Namespace[] namespaceOrder = new Namespace[]{Namespace.PRIVATE, Namespace.PUBLIC};
    boolean matchCaseInsensitive = pgqlGraphRef.equals(pgqlGraphRef.toUpperCase());
    try {
      for (Namespace namespace : namespaceOrder) {
        List<String> graphNamesInNamespace = session.getGraphs(namespace);

        if (graphNamesInNamespace.contains(pgqlGraphRef)) {
          return session.getGraph(namespace, pgqlGraphRef);
        } else if (matchCaseInsensitive) {
          for (String graphName : graphNamesInNamespace) {
            if (graphName.toUpperCase().equals(pgqlGraphRef)) {
              return session.getGraph(namespace, graphName);
            }
          }
        }
      }
      return null;
    } catch (ExecutionException e) {
      if (Objects.nonNull(e) && Objects.nonNull(e.getCause())) {
        Exception cause = (Exception) e.getCause();
        // Only a cause of exactly AuthorizationException is turned into null, so callers report
        // unauthorized graphs as missing; subclasses and all other causes are rethrown.
        if (cause.getClass() == AuthorizationException.class) {
          return null;
        }
      }
      throw e;
    }
  }

  @Nonnull
  @Override
  public EnhancedResultSet query(@Nonnull String pgqlQuery, String graphName, @Nullable String schema, Map<String, Object> properties) throws PgqlException {
    // The session is closed when this method returns. The caller must have put an Enhancer under
    // "enhancer". Its original header is stored back for the result set, and a visualizable query
    // is replaced by the enhanced one with the ALLOW_REFERENCING_ANY_PROPERTY prefix.
    try (PgxSessionWrapper session = getOrCreateSession(properties)) {
      final Enhancer enhancer = (Enhancer) properties.get("enhancer");
      Pair<Boolean, String> canViz = enhancer.checkIfVisualizable();
      List<String> header = enhancer.getOriginalHeader();
      properties.put("original_header", header);
      if (canViz.getFirst()) {
        Enhancement enhancement = enhancer.enhance();
        pgqlQuery = "/*ALLOW_REFERENCING_ANY_PROPERTY*/ " + enhancement.getQuery();
        properties.put("enhancement", enhancement);
      }

      PgxGraph graph = getGraphFromPgqlGraphRef(session.getSession(), graphName);
      if (graph == null) {
        throw new NoSuchElementException(String.format(
            "The graph named %s does not exist or is not accessible for session: %s",
            graphName,
            session.toString()
        ));
      }
      // The snapshot switch must precede queryPgql so that the query reads the newest snapshot
      // when the flag is on.
      setLatestSnapshot(graph, session.getSession());
      PgqlResultSet rs = session.getSession().queryPgql(pgqlQuery);
      return super.getEnhancedResultSet(rs, schema, graphName, canViz.getFirst(), isDirectedSupported(), supportsMultipleIterations(), properties);
    } catch (ExecutionException | InterruptedException e) {
      throw new PgqlException(e);
    }
  }

  private void executeCreateOrModify(@Nonnull String query, Map<String, Object> properties) throws PgqlException {
    // Runs the statement in a session that the try block closes right afterwards; checked server
    // failures surface as PgqlException.
    try (PgxSessionWrapper session = getOrCreateSession(properties)) {
      session.getSession().executePgql(query);
    } catch (ExecutionException | InterruptedException e) {
      throw new PgqlException(e);
    }
  }

  @Nonnull
  @Override
  public String create(@Nonnull String query, Map<String, Object> properties) throws PgqlException, SQLException {
    executeCreateOrModify(query, properties);
    return "Graph successfully created. Note: The graph is created in-memory in Graph Server and is transient. "
        + "It is accessible only in this session and will be destroyed when this session is closed.";
  }

  @Nonnull
  @Override
  public String modify(@Nonnull String pgqlQuery, String graphName, Map<String, Object> properties) throws PgqlException {
    executeCreateOrModify(pgqlQuery, properties);
    // Success is reported as an empty string; failures arrive only as PgqlException from the
    // shared helper.
    return "";
  }

  @Override
  public Collection<GraphName> getGraphs(Map<String, Object> properties) {
    // Names from PUBLIC and PRIVATE are gathered through one session into an unordered HashSet;
    // checked failures become RuntimeException.
    try (PgxSessionWrapper wrapper = getOrCreateSession(properties)) {
      PgxSession session = wrapper.getSession();
      Set<GraphName> graphNames = new HashSet<>();
      for (Namespace ns : Arrays.asList(Namespace.PUBLIC, Namespace.PRIVATE)) {
        graphNames.addAll(
            session.getGraphs(ns)
                .stream()
                .map(g -> new GraphName(g))
                .collect(Collectors.toSet())
        );
      }
      return graphNames;
    } catch (ExecutionException | InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  @Nonnull
  @Override
  public GraphInformation getGraph(@Nullable String schemaName, @Nonnull String name, Map<String, Object> properties) {
    // Uses the same lookup and snapshot step as query(), and builds PgxGraphInformation while the
    // session is still open. A missing graph throws NoSuchElementException.
    try (PgxSessionWrapper wrapper = getOrCreateSession(properties)) {
      PgxGraph graph = getGraphFromPgqlGraphRef(wrapper.getSession(), name);
      if (graph == null) {
        throw new NoSuchElementException(String.format(
            "The graph named %s does not exist or is not accessible for session: %s",
            name,
            wrapper.toString()
        ));
      }
      setLatestSnapshot(graph, wrapper.getSession());
      return new PgxGraphInformation(graph);
    } catch (ExecutionException | InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public String getVersion(Map<String, Object> properties) throws SQLException {
    // Ignores the properties and opens no session; the version comes from VersionInfo.
    return VersionInfo.getInstance("sm").getReleaseVersion();
  }

  /**
   * Holds nothing to release; each operation closes its own session wrapper.
   */
  @Override
  public void close() throws Exception {

  }

  /**
   * Expands the graph around the selected vertices and returns the result as a `ResultNetwork`.
   *
   * @param schema               the database schema for which the graph is to be expanded
   * @param graphName            the name of the graph to expand
   * @param selectedVertices     an array containing the ID of vertices already present on screen
   * @param hops                 the number of link hops to expand from the selected vertices
   * @param dynamicFormsParams   the dynamic forms params @see DynamicForms
   * @param relationshipType     type of relationship between selected vertices to expand; optional
   * @param properties           the properties to pass on to graph server
   *
   * @return the expanded graph
   */
  @Override
  public ResultNetwork expandGraph(@Nullable String schema, String graphName, String[] selectedVertices, int hops, DynamicForms dynamicFormsParams,
                                   @Nullable RelationshipType relationshipType, Map<String, Object> properties) throws VisualizationException {

    ResultNetwork resultNetwork = null;

    try (PgxSessionWrapper wrapper = getOrCreateSession(properties)) {
      PgxVisualization pgxVisualization;
      try {
        // we don't want to include table in pgx visualization response
        Map<String, Object> expandProperties = new HashMap<>(properties);
        expandProperties.put("includeTable", false);

        pgxVisualization = new PgxVisualization(wrapper.getSession(), expandProperties);
      } catch (Exception e) {
        // Any failure while constructing PgxVisualization is reported as IllegalStateException
        // with the original as cause.
        throw new IllegalStateException("Not able to initialize PgxVisualization", e);
      }

      String result = pgxVisualization.expandGraph(graphName, selectedVertices, hops, dynamicFormsParams, relationshipType).getJson();

      try {
        // A reply that cannot be mapped to ResultNetwork is logged with its parse error, and the
        // thrown IllegalArgumentException carries only a fixed message.
        resultNetwork = mapper.readValue(result, ResultNetwork.class);
      } catch (JsonProcessingException e) {
        LOG.info("Error during graphs schema mapping", e);
        throw new IllegalArgumentException("JSON Schema returned by the database was invalid.");
      }
      // The type is set after mapping, so it is GRAPH_ONLY whatever the JSON said.
      resultNetwork.setResultType(ResultType.GRAPH_ONLY);
      return resultNetwork;
    }
  }

  /**
   * Expands the graph around the selected vertices using an expand template and returns the result as a `ResultNetwork`.
   *
   * @param schema               the database schema for which the graph is to be expanded
   * @param graphName            the name of the graph to expand
   * @param selectedVertices     an array containing the ID of vertices already present on screen
   * @param expandTemplate       the pgql query to be used as expand template for smart-expand
   * @param properties           the properties to pass on to graph server
   * @param dynamicFormsParams   the dynamic forms params @see DynamicForms
   * @return the expanded graph
   */
  @Override
  public ResultNetwork smartExpandGraph(@Nullable String schema, String graphName, String[] selectedVertices, ExpandTemplate expandTemplate,
                                        DynamicForms dynamicFormsParams, Map<String, Object> properties) throws VisualizationException {
    ResultNetwork resultNetwork = null;

    try (PgxSessionWrapper wrapper = getOrCreateSession(properties)) {
      PgxVisualization pgxVisualization;
      try {
        // Unlike expandGraph, there is no includeTable override. The properties are copied because
        // PgxVisualization writes this call's session id into them.
        pgxVisualization = new PgxVisualization(wrapper.getSession(), new HashMap<>(properties));
      } catch (Exception e) {
        throw new IllegalStateException("Not able to initialize PgxVisualization", e);
      }
      // Uses the same JSON mapping and GRAPH_ONLY marking as expandGraph; only the visualization
      // call differs.
      String result = pgxVisualization.smartExpandGraph(graphName, selectedVertices, expandTemplate, dynamicFormsParams).getJson();

      try {
        resultNetwork = mapper.readValue(result, ResultNetwork.class);
      } catch (JsonProcessingException e) {
        LOG.info("Error during graphs schema mapping", e);
        throw new IllegalArgumentException("JSON Schema returned by the database was invalid.");
      }
      resultNetwork.setResultType(ResultType.GRAPH_ONLY);
      return resultNetwork;
    }
  }

  @Override
  public CursorWrapper createCursorWrapper(String connectionId, String query, Map<String, Object> properties)
      throws CursorException {

    // Unlike query(), this method builds the Enhancer itself from the parsed query and the graph
    // metadata, and getGraph opens and closes its own session for that metadata. It stores
    // original_header, and then either stores the enhancement with the rewritten query or removes
    // any enhancement left by an earlier call on the same map. The removal matters because
    // PgxCursorWrapper chooses its result-set type by that key.
    PgxCursorWrapper pgxCursorWrapper = null;
    try {
      GraphQuery pgqlQuery = QueryEnhancerUtils.parseQuery(query, null, null);

      Enhancer enhancer = new Enhancer(
          pgqlQuery,
          this.getGraph(pgqlQuery.getGraphName().getSchemaName(), pgqlQuery.getGraphName().getName(), properties),
          this.isDirectedSupported()
      );

      Pair<Boolean, String> canViz = enhancer.checkIfVisualizable();
      properties.put("original_header", enhancer.getOriginalHeader());
      if (canViz.getFirst()) {
        Enhancement enhancement = enhancer.enhance();
        properties.put("enhancement", enhancement);
        query = "/*ALLOW_REFERENCING_ANY_PROPERTY*/ " + enhancement.getQuery().toString();
      } else {
        // A query that cannot be visualized runs in its parsed and re-serialized form rather than
        // the caller's raw text.
        query = pgqlQuery.toString();
        properties.remove("enhancement");
      }

      // On success, this session is not closed here; it passes to the cursor wrapper, whose
      // close() releases it.
      PgxSessionWrapper sessionWrapper = getOrCreateSession(properties);
      PgqlResultSet resultSet;
      try {
        resultSet = sessionWrapper.getSession().queryPgql(query);
      } catch (ExecutionException | InterruptedException e) {
        // No cursor owns the session yet, so it is closed here before the failure is rethrown.
        sessionWrapper.close();
        throw e;
      }
      pgxCursorWrapper = new PgxCursorWrapper(connectionId, sessionWrapper, resultSet, query, properties, this);
      return pgxCursorWrapper;
    } catch (PgqlException | ExecutionException | InterruptedException ex) {
      LOG.error("Failed to create cursor and execute query", ex);
      //closing the cursor already will reset it
      if (pgxCursorWrapper != null) {
        try {
          pgxCursorWrapper.close();
        } catch (SQLException e) {
          throw new CursorException("Failed to close cursor", e);
        }
      }
      // An ExecutionException is unwrapped so that the CursorException carries the server's own
      // error message and cause instead of the wrapper's.
      if (ex instanceof ExecutionException && ex.getCause() != null) {
        throw new CursorException(ex.getCause().getMessage(), ex.getCause());
      }
      throw new CursorException(ex);
    }
  }

  @Override
  public Future<CursorWrapper> createCursorWrapperAsync(String connectionId, String query, Map<String, Object> properties)
      throws CursorException {
    // A separate future is completed by hand, so callers receive the cursor as its value rather
    // than the Void result of runAsync.
    CompletableFuture<CursorWrapper> future = new CompletableFuture<>();
    // Returns at once. The work runs on the driver's executor, and a CursorException or a runtime
    // exception (an unknown graph) completes the future exceptionally.
    CompletableFuture.runAsync(
        () -> {
          try {
            future.complete(createCursorWrapper(connectionId, query, properties));
          } catch (CursorException | RuntimeException e) {
            future.completeExceptionally(e);
          }
        },
        getExecutorService()
    );
    return future;
  }

  @Override
  public oracle.gvt.models.GraphInformation getGraphInformation(String graphName, @Nullable String schemaName, Map<String, Object> properties)
      throws GetGraphInformationException {
    // Converts PGX metadata to the API model. The state is always MEMORY, property lists keep only
    // the names, and labels are copied into new lists.
    try (PgxSessionWrapper sessionWrapper = getOrCreateSession(properties)) {
      PgxGraph graph = this.getGraphFromPgqlGraphRef(sessionWrapper.getSession(), graphName);
      if (graph == null) {
        throw new NoSuchElementException(String.format(
            "The graph named %s does not exist or is not accessible for session: %s",
            graphName,
            sessionWrapper.toString()
        ));
      }

      oracle.gvt.models.PgxGraphInformation pgxGraphInformation = new oracle.gvt.models.PgxGraphInformation();
      PgxGraphInformation graphInformation = new PgxGraphInformation(graph);
      pgxGraphInformation.setState(GraphState.MEMORY);
      pgxGraphInformation.setEdgeLabels(graphInformation.getEdgeLabels().stream().collect(Collectors.toList()));
      pgxGraphInformation.setEdgeProperties(
          graphInformation.getEdgeProperties().stream().map(p -> p.getName()).collect(Collectors.toList())
      );
      pgxGraphInformation.setVertexLabels(graphInformation.getVertexLabels().stream().collect(Collectors.toList()));
      pgxGraphInformation.setVertexProperties(
          graphInformation.getVertexProperties().stream().map(p -> p.getName()).collect(Collectors.toList())
      );
      // Counts are read from the graph object as the session sees it, without any snapshot switch
      // in this method.
      pgxGraphInformation.setNumEdges((int) graph.getNumEdges());
      pgxGraphInformation.setNumVertices((int) graph.getNumVertices());
      return pgxGraphInformation;
    } catch (ExecutionException | InterruptedException e) {
      throw new GetGraphInformationException(e);
    }
  }

  @Override
  public GraphSchema getGraphSchema(@Nullable String graphOwner, String graphName, Map<String, Object> properties)
      throws GetGraphSchemaException {
    // Resolves the graph as the other methods do, then leaves schema building to PgxGraphSchema. A
    // missing graph surfaces as NoSuchElementException, not GetGraphSchemaException.
    try (PgxSessionWrapper sessionWrapper = getOrCreateSession(properties)) {
      PgxGraph graph = this.getGraphFromPgqlGraphRef(sessionWrapper.getSession(), graphName);
      if (graph == null) {
        throw new NoSuchElementException(String.format(
            "The graph named %s does not exist or is not accessible for session: %s",
            graphName,
            sessionWrapper.toString()
        ));
      }

      return PgxGraphSchema.getGraphSchema(graph);
    } catch (ExecutionException | InterruptedException e) {
      throw new RuntimeException("Error occurred while trying to get graph for graph schema action.", e);
    }
  }

  @Override
  public GraphCount getCountsForUniqueElementId(String query, List<String> vertexColumns, List<String> edgeColumns, Map<String, Object> properties)
      throws GetGraphCountException {
    // Repeats createCursorWrapper's choice between enhanced and re-serialized query but leaves the
    // properties untouched, so counts come from the same query text a cursor would run. The
    // metadata lookup in getGraph uses a second session, while this outer session runs the query.
    try (PgxSessionWrapper sessionWrapper = getOrCreateSession(properties)) {
      GraphQuery pgqlQuery = QueryEnhancerUtils.parseQuery(query, null, null);

      Enhancer enhancer = new Enhancer(
          pgqlQuery,
          this.getGraph(pgqlQuery.getGraphName().getSchemaName(), pgqlQuery.getGraphName().getName(), properties),
          this.isDirectedSupported()
      );

      Pair<Boolean, String> canViz = enhancer.checkIfVisualizable();
      if (canViz.getFirst()) {
        Enhancement enhancement = enhancer.enhance();
        query = "/*ALLOW_REFERENCING_ANY_PROPERTY*/ " + enhancement.getQuery().toString();
      } else {
        query = pgqlQuery.toString();
      }

      PgqlResultSet resultSet = sessionWrapper.getSession().queryPgql(query);
      // Counting consumes the result set inside the try block, before the session is closed.
      return GraphCountUtils.countDistinctElements(resultSet, vertexColumns, edgeColumns);
    } catch (PgqlException | ExecutionException | InterruptedException ex) {
      throw new GetGraphCountException(ex);
    }
  }

  @Override
  public Graphs getGraphsList(Map<String, Object> properties) throws GetGraphListException {
    // Unlike getGraphs, this builds a list, so a name present in both namespaces appears twice,
    // public first. Each entry has a null schema and MEMORY state.
    Graphs graphsResponse = new Graphs().graphs(new ArrayList<>());
    try (PgxSessionWrapper wrapper = getOrCreateSession(properties)) {
      PgxSession session = wrapper.getSession();
      for (Namespace ns : Arrays.asList(Namespace.PUBLIC, Namespace.PRIVATE)) {
        session.getGraphs(ns).stream()
            .forEach((g) -> graphsResponse.addGraphsItem(new GraphOwnerAndName().schema(null).name(g).state(GraphState.MEMORY)));
      }
      return graphsResponse;
    } catch (ExecutionException | InterruptedException e) {
      throw new GetGraphListException("An error occured while getting the list of graphs.", e);
    }
  }
}
