package oracle.pgx.graphviz.driver;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutionException;

import oracle.gvt.models.DynamicForms;
import oracle.gvt.models.ExpandTemplate;
import oracle.gvt.models.RelationshipType;
import oracle.pgql.lang.PgqlException;
import oracle.pgx.api.PgqlResultSet;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PgxPreparedStatement;
import oracle.pgx.api.PgxSession;
import oracle.pgx.common.types.IdStrategy;
import oracle.pgx.common.types.IdType;
import oracle.pgx.graphviz.driver.exception.VisualizationException;
import oracle.pgx.graphviz.driver.pgxPreparedStatement.PgxPreparedStatementExpandQueryBuilder;
import oracle.pgx.graphviz.driver.pgxPreparedStatement.PgxPreparedStatementUtils;
import oracle.pgx.graphviz.driver.pgxPreparedStatement.parameters.ArrayParameter;
import oracle.pgx.graphviz.driver.pgxPreparedStatement.parameters.Parameter;
import oracle.pgx.graphviz.formatter.Result;
import oracle.pgx.graphviz.formatter.ResultType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs expansion queries for the visualization against one PGX session. The JSON overloads parse
 * their input and delegate to the typed ones.
 */
public class PgxVisualization {

  private static final Logger LOG = LoggerFactory.getLogger(PgxVisualization.class);

  protected final ObjectMapper mapper;
  protected final TypeReference<HashMap<String, String>> dynamicFormParamsTypeRef;
  protected final PgxSession session;
  protected final PgxVisualQuery visualQuery;
  protected final String defaultFeatureFlags;
  /**
   * Passed as text into the final expand query built in expandGraph.
   */
  protected final String edgesLimit;
  /**
   * Serves two purposes. expandGraph requires hops below this, so at most 5, while
   * smartExpandGraph uses it as the default hop count.
   */
  protected static final int DEFAULT_MAX_NUMBER_OF_HOPS = 6;

  public PgxVisualization(PgxSession session, Map<String, Object> properties) throws Exception {
    // On output, empty values are left out. On input, unknown JSON fields are ignored, so extra
    // fields in templates or forms do not fail parsing.
    this.mapper = new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_EMPTY)
      .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    this.dynamicFormParamsTypeRef = new TypeReference<HashMap<String, String>>() {};
    this.defaultFeatureFlags = "{}";
    this.edgesLimit = "100";
    this.session = session;
    // Writes the session id into the caller's map before it reaches PgxVisualQuery. The map must
    // therefore be mutable, and an unmodifiable map throws UnsupportedOperationException.
    properties.put("graphviz.driver.session", session.getId());
    this.visualQuery = new PgxVisualQuery(properties);
  }

  public PgxVisualization(PgxSession session, PgxVisualQuery visualQuery) throws Exception {
    this.mapper = new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_EMPTY)
      .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    this.dynamicFormParamsTypeRef = new TypeReference<HashMap<String, String>>() {};
    this.defaultFeatureFlags = "{}";
    this.edgesLimit = "100";
    this.session = session;
    // This constructor adds no session id. The given PgxVisualQuery is used exactly as it is.
    this.visualQuery = visualQuery;
  }


  public ObjectMapper getMapper() {
    return mapper;
  }

  public PgxSession getSession() {
    return session;
  }

  public boolean isGraphLoaded(String graphName) throws VisualizationException {
    try {
      // A VisualizationException from the lookup counts as not loaded. So does a null graph.
      return PgxVisualizationUtils.getGraphFromPgqlGraphRef(session, graphName) != null;
    } catch (VisualizationException e) {
      return false;
    }
  }

  /**
   * Calls {@link #expandGraph(String, String[], int, DynamicForms, RelationshipType)} with {@link RelationshipType#DESCENDANT}.
   *
   * @param graphName the name of the source {@link PgxGraph} to traverse.
   * @param selectedVertices the ids of the selected vertices used as the source for the k-hop algorithm.
   * @param hops the number of hops for the traversal; where one hop equals traversing one edge.
   * @param dynamicFormsParams an object representing dynamic values describing the context of the traversal.
   * @return the result of the traversal.
   * @throws VisualizationException if the maximum number of hops is exceeded, if no vertex IDs were provided,
   *    or if the retrieved source graph cannot be expanded.
   */
  public Result expandGraph(String graphName, String[] selectedVertices, int hops, DynamicForms dynamicFormsParams) throws VisualizationException {
    return expandGraph(graphName, selectedVertices, hops, dynamicFormsParams, RelationshipType.DESCENDANT);
  }

  /**
   * Executes a k-hop traversal from a set of source vertices within the provided source {@link PgxGraph},
   * and returns the "subgraph" that results from the traversal. If the retrieved graph is offloaded,
   * {@link #expandOffloadedSubGraph(PgxGraph, String[], int, DynamicForms, RelationshipType)} is called to expand it.
   *
   * @param graphName the name of the source {@link PgxGraph} to traverse.
   * @param selectedVertices the ids of the selected vertices used as the source for the k-hop algorithm.
   * @param hops the number of hops for the traversal; where one hop equals traversing one edge.
   * @param dynamicFormsParams an object representing dynamic values describing the context of the traversal.
   * @param relationshipType the relationship type for the traversal (ancestor or descendant).
   * @return the Result is instantiated with the ResultType {@link ResultType#NETWORK} value and query,
   *         upon the successful execution of the "final" query over the result of the traversal.
   * @throws VisualizationException if the maximum number of hops is exceeded, if no vertex IDs were provided,
   *    or if the retrieved source graph cannot be expanded or if the final query fails.
   */
  public Result expandGraph(String graphName, String[] selectedVertices, int hops, DynamicForms dynamicFormsParams, RelationshipType relationshipType) throws VisualizationException {
    // Check if selected vertices is empty
    if (selectedVertices.length < 1) {
      throw new VisualizationException("No vertex ids provided.");
    }

    final int max = DEFAULT_MAX_NUMBER_OF_HOPS;
    // Valid range is 1 to DEFAULT_MAX_NUMBER_OF_HOPS - 1. The vertex check above runs first, so an
    // empty selection is reported even when hops is also invalid.
    if (hops < 1 || hops >= max) {
      throw new VisualizationException("Number of hops must be strictly positive and less than " + max);
    }

    // Null means DESCENDANT, the same default as the four-argument overload.
    RelationshipType relationshipTypeOrDefault = relationshipType != null ? relationshipType : RelationshipType.DESCENDANT;
    PgxGraph graph = PgxVisualizationUtils.getGraphFromPgqlGraphRef(session, graphName);
    // An offloaded graph is replaced by its expanded snapshot here. The id type and the final
    // query below therefore apply to that snapshot, not to the stored graph.
    graph = expandOffloadedSubGraph(graph, selectedVertices, hops, dynamicFormsParams, relationshipTypeOrDefault);
    IdType vertexIdType = graph.getVertexIdType();
    String finalQuery = PgxVisualizationUtils.getRelationshipExpandEdgesQuery(hops, relationshipTypeOrDefault, edgesLimit);
    List<Parameter<?>> parameters = new ArrayList<>();
    // All ids go into a single array bound at position 1. They are converted to the vertex id
    // type, so ids that arrive as JSON strings match typed ids.
    ArrayParameter selectedVertexIdsParameter = new ArrayParameter(1, PgxPreparedStatementUtils.getListIds(selectedVertices, vertexIdType));
    parameters.add(selectedVertexIdsParameter);
    LOG.debug("PGX expand final edge query graphName={} relationshipType={} hops={} selectedVertices={} query={} parameters={}", graph.getName(), relationshipTypeOrDefault, hops, Arrays.toString(selectedVertices), finalQuery, selectedVertexIdsParameter.getValue());
    return PgxVisualizationUtils.queryPgql(this.visualQuery, graph, finalQuery, parameters);
  }

  /**
   * Parses the provided JSON strings and calls {@link #expandGraph(String, String[], int, DynamicForms)}.
   *
   * @param graphName the name of the source {@link PgxGraph} to traverse.
   * @param selectedVerticesJson a JSON array with the ids of the selected vertices.
   * @param hops the number of hops for the traversal; where one hop equals traversing one edge.
   * @param dynamicFormsParamsJson a JSON object with the dynamic form values.
   * @return the result of the traversal.
   * @throws VisualizationException if the JSON strings cannot be parsed, if the maximum number of hops is exceeded,
   *    if no vertex IDs were provided, or if the retrieved source graph cannot be expanded.
   */
  public Result expandGraph(String graphName, String selectedVerticesJson, int hops, String dynamicFormsParamsJson) throws VisualizationException {
    try {
      // Dynamic forms are parsed before the vertex list. A failure in either gives the same
      // VisualizationException, with the Jackson error as cause.
      Map<String, String> dynamicFormsParams = mapper.readValue(dynamicFormsParamsJson, dynamicFormParamsTypeRef);
      DynamicForms dynamicForms = new DynamicForms();
      dynamicForms.setMap(dynamicFormsParams);

      String[] selectedVertices = mapper.readValue(selectedVerticesJson, String[].class);

      return expandGraph(graphName, selectedVertices, hops, dynamicForms);
    } catch (JsonProcessingException e) {
      throw new VisualizationException("Could not format provided Json Strings", e);
    }
  }

  /**
   * If the provided {@link PgxGraph} is an offloaded subgraph, then it is expanded. Otherwise, nothing is done.
   *
   * Calls {@link #expandOffloadedSubGraph(PgxGraph, String[], int, DynamicForms, RelationshipType)} with {@link RelationshipType#DESCENDANT}.
   *
   * @param graph the source {@link PgxGraph} to expand.
   * @param selectedVertices the ids of the selected vertices used as the source for the k-hop algorithm.
   * @param hops the number of hops for the traversal; where one hop equals traversing one edge.
   * @param dynamicFormsParams an object representing dynamic values describing the context of the traversal.
   * @return a new instance of the expanded graph, or the same instance of the graph if it is not an offloaded subgraph.
   * @throws VisualizationException if the retrieved source graph cannot be expanded.
   */
  public PgxGraph expandOffloadedSubGraph(PgxGraph graph, String[] selectedVertices, int hops, DynamicForms dynamicFormsParams) throws VisualizationException {
    return expandOffloadedSubGraph(graph, selectedVertices, hops, dynamicFormsParams, RelationshipType.DESCENDANT);
  }

  /**
   * If the provided {@link PgxGraph} is an offloaded subgraph, then it is expanded. Otherwise, nothing is done.
   *
   * @param graph the source {@link PgxGraph} to expand.
   * @param selectedVertices the ids of the selected vertices used as the source for the k-hop algorithm.
   * @param hops the number of hops for the traversal; where one hop equals traversing one edge.
   * @param dynamicFormsParams an object representing dynamic values describing the context of the traversal.
   * @param relationshipType the relationship type for the traversal (ancestor or descendant).
   * @return a new instance of the expanded graph, or the same instance of the graph if it is not an offloaded subgraph.
   * @throws VisualizationException if the retrieved source graph cannot be expanded.
   */
  public PgxGraph expandOffloadedSubGraph(PgxGraph graph, String[] selectedVertices, int hops, DynamicForms dynamicFormsParams, RelationshipType relationshipType) throws VisualizationException {

    RelationshipType relationshipTypeOrDefault = relationshipType != null ? relationshipType : RelationshipType.DESCENDANT;

    // A graph that is not an offloaded subgraph is returned as is, with no query run.
    if (PgxVisualizationUtils.isOffloadedSubgraph(graph)) {
      try {
        IdType vertexIdType = graph.getVertexIdType();
        String query = PgxVisualizationUtils.getReachabilityQueries(selectedVertices, vertexIdType, hops, relationshipTypeOrDefault);
        LOG.debug("PGX expand offloaded subgraph query graphName={} relationshipType={} hops={} selectedVertices={} query={}", graph.getName(), relationshipTypeOrDefault, hops, Arrays.toString(selectedVertices), query);
        // expandNewSnapshot yields a new graph instance, so callers must use the returned graph
        // rather than the argument.
        return graph.expandGraph()
          .withPgql()
          .queryPgql(query)
          .expandNewSnapshot();
      } catch (ExecutionException e) {
        throw new VisualizationException(String.format("Failed to expand a new snapshot of the graph '%s'", graph.getName()), e);
      } catch (InterruptedException e) {
        // Restores the interrupt flag before wrapping, so code up the stack can still see the
        // interruption.
        Thread.currentThread().interrupt();
        throw new VisualizationException(String.format("Failed to expand a new snapshot of the graph '%s'", graph.getName()), e);
      }
    }

    return graph;
  }

  public Result smartExpandGraph(String graphName, String[] selectedVertices, ExpandTemplate expandTemplate, DynamicForms dynamicFormsParams) throws VisualizationException {

    // Check if selected vertices is empty
    if (selectedVertices.length < 1) {
      throw new VisualizationException("At least one vertex id must be provided");
    }

    // A null hop count is allowed and falls back to DEFAULT_MAX_NUMBER_OF_HOPS below. Unlike
    // expandGraph, no upper bound is checked here.
    if (expandTemplate.getNumberOfHops() != null && expandTemplate.getNumberOfHops() < 1) {
      throw new VisualizationException("Number of hops must be strictly positive");
    }

    PgxGraph graph = PgxVisualizationUtils.getGraphFromPgqlGraphRef(session, graphName);
    Integer numberOfHops = expandTemplate.getNumberOfHops() != null ? expandTemplate.getNumberOfHops() : DEFAULT_MAX_NUMBER_OF_HOPS;
    // Always expands with DESCENDANT, whatever the template says.
    graph = expandOffloadedSubGraph(graph, selectedVertices, numberOfHops, dynamicFormsParams);
    // With partitioned ids, edge ids are strings. Otherwise the metadata's edge id type applies.
    // The converted ids must match this type for the IN filter to find edges.
    IdType edgeIDType = graph.getEdgeIdStrategy().equals(IdStrategy.PARTITIONED_IDS) ? IdType.STRING : graph.getMetaData().getEdgeIdType();

    String[] edgeIds;
    try {
      PgxPreparedStatementExpandQueryBuilder builder = new PgxPreparedStatementExpandQueryBuilder(graph);
      builder.setExpandTemplate(selectedVertices, expandTemplate);
      try (PgxPreparedStatement statement = builder.buildForSmartExpand();
          PgqlResultSet resultSet = statement.executeQuery()) {
        edgeIds = PgxVisualizationUtils.getEdgesIds(resultSet);
      }
    } catch (PgqlException e) {
      throw new VisualizationException("Failed to execute the smart expand query", e);
    }

    // When no edges match, an empty network result is returned and the final query is skipped.
    if (edgeIds == null || edgeIds.length == 0) {
      return new Result(ResultType.NETWORK, "{\"graph\":{\"vertices\":[],\"edges\":[],\"numResults\":0}}");
    }

    if (edgeIds == null || edgeIds.length == 0) {
      return new Result(ResultType.NETWORK, "");
    }

    List<Parameter<?>> parameters = new ArrayList<>();
    parameters.add(new ArrayParameter(1, PgxPreparedStatementUtils.getListIds(edgeIds, edgeIDType)));

    // Fetches the found edges by id, using the single array parameter bound at position 1.
    String finalQuery = String.format("SELECT e FROM MATCH ()-[e]-() WHERE id(e) IN ? ");
    return PgxVisualizationUtils.queryPgql(this.visualQuery, graph, finalQuery, parameters);
  }

  public Result smartExpandGraph(String graphName, String selectedVerticesJson, String expandTemplateJson, String dynamicFormsParamsJson) throws VisualizationException {
    try {
      // Parses the template, then the forms, then the vertices. The first malformed string stops
      // parsing.
      ExpandTemplate template = mapper.readValue(expandTemplateJson, ExpandTemplate.class);
      Map<String, String> dynamicFormsParams = mapper.readValue(dynamicFormsParamsJson, dynamicFormParamsTypeRef);
      DynamicForms dynamicForms = new DynamicForms();
      dynamicForms.setMap(dynamicFormsParams);
      String[] selectedVertices = mapper.readValue(selectedVerticesJson, String[].class);
      return smartExpandGraph(graphName, selectedVertices, template, dynamicForms);
    } catch (JsonProcessingException e) {
      throw new VisualizationException("Could not format provided Json Strings", e);
    }
  }

  public String getFeatureFlags() throws VisualizationException {
    // Always the constant "{}", whatever the session holds.
    return defaultFeatureFlags;
  }

  /**
   * Copies the string-keyed entries into a new map. The session id is added last, so it replaces
   * any value under the same key.
   */
  protected Map<String, Object> getProperties(Properties properties) {
    Map<String, Object> props = new HashMap<>();
    for (final String key: properties.stringPropertyNames()) {
      props.put(key, properties.get(key));
    }
    props.put("graphviz.driver.session", session.getId());
    return props;
  }

}
