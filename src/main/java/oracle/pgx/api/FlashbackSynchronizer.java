/*
 * Keeps a partitioned PGX graph in step with its Oracle tables by reading row changes between SCNs
 * through flashback queries and feeding them into a graph change set. The constructor validates
 * the configuration, then takes or opens a connection. It also reads the provider configs and the
 * per-provider SCNs stored in the graph's data source version, and builds the first change set.
 * fetch() reads the current SCN, runs one query per provider for each kind of change, records the
 * counts as a GraphDelta and advances the SCN maps. apply() must follow fetch(): it builds the new
 * snapshots and replaces the shared change set and handler for the next round.
 */
package oracle.pgx.api;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.common.annotations.VisibleForTesting;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.function.Function;

import oracle.pgx.api.internal.synchronizer.FetcherUtils;
import oracle.pgx.api.internal.synchronizer.FlashbackConfig;
import oracle.pgx.api.internal.synchronizer.FlashbackQueryFactory;
import oracle.pgx.api.internal.synchronizer.FlashbackScnData;
import oracle.pgx.api.internal.synchronizer.GraphDeltaImpl;
import oracle.pgx.api.internal.synchronizer.GraphPropertyDefinitions;
import oracle.pgx.api.internal.synchronizer.PartitionedDataSourceVersion;
import oracle.pgx.api.internal.synchronizer.ResultSetToChangeSetHandler;
import oracle.pgx.api.subgraph.internal.PgGraphConfigUtil;
import oracle.pgx.common.types.IdStrategy;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.DbUtils;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.common.util.JsonUtil;
import oracle.pgx.common.util.PgSqlPreconditions;
import oracle.pgx.config.EntityProviderConfig;
import oracle.pgx.config.GraphConfig;
import oracle.pgx.config.GraphPropertyConfig;
import oracle.pgx.config.IdGenerationStrategy;
import oracle.pgx.config.OnInvalidChange;
import oracle.pgx.config.PartitionedGraphConfig;
import oracle.pgx.config.RdbmsEntityProviderConfig;
import oracle.pgx.config.RdbmsEntityProviderConfigBuilder;
import oracle.pgx.config.SnapshotsSource;
import oracle.pgx.config.SourceType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlashbackSynchronizer implements Synchronizer {
  private final PgxGraph graph;
  private final OnInvalidChange policy;
  private final PartitionedGraphConfig config;
  private final Connection oracleConn;
  private final List<EntityProviderConfig> vertexProviders;
  private final List<EntityProviderConfig> edgeProviders;
  private final GraphPropertyDefinitions propertyDefinitions;
  private final FlashbackScnData scnData;
  /**
   * May be null; when set it is at least 1 (checked by validateParallelHintDegreee) and is passed
   * into every FlashbackConfig built by the fetch methods.
   */
  private final Integer parallelHintDegree;
  /**
   * Mutable because apply() swaps in a fresh change set bound to the latest snapshot after each
   * build.
   */
  private GraphChangeSet changeSet;
  /**
   * Wraps the current changeSet and queues edge removals; it must be recreated whenever changeSet
   * is, as apply() does.
   */
  private ResultSetToChangeSetHandler changeSetHandler;
  /**
   * Null until the first fetch(); afterwards holds the counts of the most recent fetch.
   */
  private GraphDelta graphDelta;
  /**
   * Set by validateOracleConnection and copied into provider configs built from graph metadata;
   * username falls back to schema when the driver reports none.
   */
  private String schema;
  private String username;

  private static final Logger LOG = LoggerFactory.getLogger(FlashbackSynchronizer.class);

  /**
   * Constructs a new FlashbackSynchronizer object that fetches the graph changes using Oracle Flashback.
   *
   * @param graph
   *     the graph instance to be kept in sync with Oracle DB
   */
  FlashbackSynchronizer(PgxGraph graph) {
    // Delegates with the ERROR policy, so an invalid change fails the snapshot build.
    this(graph, OnInvalidChange.ERROR);
  }

  /**
   * Constructs a new FlashbackSynchronizer object that fetches the graph changes using Oracle Flashback. Invalid
   * changes in the graph delta are handled according to the given {@link OnInvalidChange policy}.
   *
   * @param graph
   *     the graph instance to be kept in sync with Oracle DB
   * @param invalidChangePolicy
   *     the policy handling invalid changes
   * @see OnInvalidChange
   */
  FlashbackSynchronizer(PgxGraph graph, OnInvalidChange invalidChangePolicy) {
    this(graph, invalidChangePolicy, graph.getConfig());
  }

  /**
   * Constructs a new FlashbackSynchronizer object that fetches the graph changes using Oracle Flashback. Invalid
   * changes in the graph delta are handled according to the given {@link OnInvalidChange policy}.
   *
   * @param graph
   *     the graph instance to be kept in sync with Oracle DB
   * @param invalidChangePolicy
   *     the policy handling invalid changes
   * @param graphConfig
   *     the graph configuration of the graph to be fetched
   * @see OnInvalidChange
   */
  FlashbackSynchronizer(PgxGraph graph, OnInvalidChange invalidChangePolicy, GraphConfig graphConfig) {
    // Passing no connection and no hint makes the main constructor open a connection from the
    // configuration.
    this(graph, invalidChangePolicy, graphConfig, null, null);
  }

  /**
   * Constructs a new FlashbackSynchronizer object that fetches the graph changes using Oracle Flashback.
   *
   * @param graph
   *     the graph instance to be kept in sync with Oracle DB
   * @param invalidChangePolicy
   *     the policy handling invalid changes
   * @param oracleConn
   *     an active connection to datasource, to be used to retrieve undo data
   * @param parallelHintDegree
   *     degree of parallelism of the query
   */
  FlashbackSynchronizer(PgxGraph graph, OnInvalidChange invalidChangePolicy, Connection oracleConn,
                        Integer parallelHintDegree) {
    this(graph, invalidChangePolicy, graph.getConfig(), oracleConn, parallelHintDegree);
  }

  /**
   * @param graph
   *     the graph instance to be kept in sync with Oracle DB
   * @param errorPolicy
   *     the policy handling invalid changes
   * @param config
   *     the graph configuration of the graph to be fetched
   * @param oracleConn
   *     an active connection to datasource, to be used to retrieve undo data
   * @param parallelHintDegree
   *     degree of parallelism of the query
   */
  FlashbackSynchronizer(PgxGraph graph, OnInvalidChange errorPolicy, GraphConfig config, Connection oracleConn,
                        Integer parallelHintDegree) {
    // Validation runs before any field is set or connection opened, so bad input fails without
    // leaving a connection behind.
    validateParameters(graph, config, oracleConn, parallelHintDegree);
    this.graph = graph;
    this.policy = errorPolicy;
    this.config = (PartitionedGraphConfig) config;
    // Returns the caller's connection unchanged, or opens a new one from the graph configuration
    // when none was given.
    this.oracleConn = extractConnection(graph, (PartitionedGraphConfig) config, oracleConn);
    try {
      // this.config is already assigned at this point, which validateOracleConnection needs for
      // its SQL property graph check.
      this.validateOracleConnection(this.oracleConn);
      // config was rejected earlier when null, so the providers come straight from the
      // configuration here.
      this.vertexProviders = extractVertexProviderConfigs(graph, this.config);
      this.edgeProviders = extractEdgeProviderConfigs(graph, this.config);

      // SQL property graphs can only be synchronized when every vertex and edge provider creates a
      // key mapping.
      boolean isSqlGraph = isSqlPropertyGraph((PartitionedGraphConfig) config);
      if (isSqlGraph) {
        boolean isProvidersWithCompositeOrUnsupportedKeysExist =
            isProvidersWithCompositeOrUnsupportedKeysExist(this.config.getEdgeProviders());
        isProvidersWithCompositeOrUnsupportedKeysExist |=
            isProvidersWithCompositeOrUnsupportedKeysExist(this.config.getVertexProviders());
        if (isProvidersWithCompositeOrUnsupportedKeysExist) {
          throw new UnsupportedOperationException(
              ErrorMessages.getMessage("UNSUPPORTED_KEY_FOR_SYNCHRONIZATION")
          );
        }
      }

      // Gives the last fetched SCN per provider, taken from the version string that apply() writes
      // into each snapshot.
      this.scnData = FlashbackScnData.getSynchronizerScnData(graph.getDataSourceVersion());

      // Definitions are read only for SQL property graphs; for other graphs FetcherUtils receives
      // null.
      this.propertyDefinitions =
          isSqlGraph ? GraphPropertyDefinitions.readDefinitions(this.oracleConn, this.config) : null;

      // Both vertex and edge ids are user ids, since they come from the key columns of the fetched
      // rows.
      this.changeSet = graph.createChangeSet(IdGenerationStrategy.USER_IDS, IdGenerationStrategy.USER_IDS);
      this.changeSet.setInvalidChangePolicy(errorPolicy);
      this.changeSetHandler = new ResultSetToChangeSetHandler(this.changeSet, this.graph, isSqlGraph);
      this.parallelHintDegree = parallelHintDegree;
    } catch (RuntimeException e) {
      // A connection this synchronizer opened itself is closed again.
      if (oracleConn == null && this.oracleConn != null) {
        try {
          this.oracleConn.close();
        } catch (SQLException closeEx) {
          // The close failure is attached as suppressed so the original validation error stays the
          // one thrown.
          e.addSuppressed(closeEx);
        }
      }
      throw e;
    }
  }

  /**
   * True when any provider has key mapping turned off; an empty list gives false.
   */
  private boolean isProvidersWithCompositeOrUnsupportedKeysExist(List<EntityProviderConfig> providerConfigs) {
    return providerConfigs.stream().anyMatch(p -> !p.getLoading().isCreateKeyMapping());
  }

  /**
   * Precedence: an explicit connection, then connection properties in the given config, then the
   * graph's own config.
   */
  private Connection extractConnection(PgxGraph graph, PartitionedGraphConfig config, Connection oracleConn) {
    if (oracleConn != null) {
      return oracleConn;
    }
    SynchronizerConnectionHandler connHandler = new SynchronizerConnectionHandler(graph);
    if (SynchronizerConnectionHandler.graphConfigContainsConnectionProperties(config)) {
      return connHandler.getConnection(config);
    }
    return connHandler.getConnection((PartitionedGraphConfig) graph.getConfig());
  }

  private List<EntityProviderConfig> extractVertexProviderConfigs(PgxGraph graph, PartitionedGraphConfig config) {
    return config != null ?
        config.getVertexProviders() : convertMetadataIntoProviderConfig(graph.getMetaData().getVertexProvidersMetaData());
  }

  private List<EntityProviderConfig> extractEdgeProviderConfigs(PgxGraph graph, PartitionedGraphConfig config) {
    return config != null ?
        config.getEdgeProviders() : convertMetadataIntoProviderConfig(graph.getMetaData().getEdgeProvidersMetaData());
  }

  /**
   * Two passes: the first maps every provider name to its key type, so the second can look up the
   * source and destination key types of edge providers regardless of map order. An unknown
   * provider name yields a null key type.
   */
  private List<EntityProviderConfig> convertMetadataIntoProviderConfig(
      Map<String, ? extends EntityProviderMetaData> metadata) {
    Map<String, IdType> providerKeyTypes = new HashMap<>();

    for (EntityProviderMetaData providerMetadata : metadata.values()) {
      providerKeyTypes.put(providerMetadata.getName(), providerMetadata.getIdType());
    }

    List<EntityProviderConfig> configList = new ArrayList<>();
    for (EntityProviderMetaData providerMetadata : metadata.values()) {
      configList.add(convertMetadataIntoProviderConfig(providerMetadata, providerKeyTypes));
    }
    return configList;
  }

  private EntityProviderConfig convertMetadataIntoProviderConfig(EntityProviderMetaData providerMetadata,
                                                                 Map<String, IdType> providerKeyTypes) {
    // The table name is taken to equal the provider name, and username and schema come from the
    // fields filled by validateOracleConnection, which must have run first.
    RdbmsEntityProviderConfigBuilder builder = new RdbmsEntityProviderConfigBuilder()
        .setName(providerMetadata.getName())
        .setDatabaseTableName(providerMetadata.getName())
        .setKeyType(providerMetadata.getIdType())
        .setUsername(username)
        .setSchema(schema);

    if (providerMetadata instanceof EdgeProviderMetaData) {
      String sourceProviderName = ((EdgeProviderMetaData) providerMetadata).getSourceVertexProviderName();
      String destinationProviderName = ((EdgeProviderMetaData) providerMetadata).getDestinationVertexProviderName();
      builder.setSourceVertexProvider(sourceProviderName)
          .setDestinationVertexProvider(destinationProviderName);
      builder.setSourceVertexKeyType(providerKeyTypes.get(sourceProviderName));
      builder.setDestinationVertexKeyType(providerKeyTypes.get(destinationProviderName));
    }
    for (PropertyMetaData propMetaData : providerMetadata.getProperties()) {
      builder.addVectorProperty(
          propMetaData.getName(),
          propMetaData.getPropertyType(),
          propMetaData.getDimension()
      );
    }
    return builder.build();
  }

  @Override
  public void fetch() throws SQLException {
    try {
      // One SCN read before any query is the upper bound for every provider in this fetch, so all
      // tables are read up to the same point.
      Long currentScn = DbUtils.getCurrentScn(oracleConn);
      LOG.debug("Current SCN {}", currentScn);

      FetcherUtils utils = new FetcherUtils(currentScn, propertyDefinitions);
      // Java evaluates these arguments left to right, so added vertices are fetched before added
      // edges, and removed edges before removed vertices.
      this.graphDelta = new GraphDeltaImpl(
          this.fetchAddedVertices(utils),
          this.fetchAddedEdges(utils),
          this.fetchUpdatedVertices(utils),
          this.fetchUpdatedEdges(utils),
          this.fetchRemovedEdges(utils),
          this.fetchRemovedVertices(utils)
      );

      // Reached only when every query succeeded; on failure the stored SCNs are unchanged and the
      // next fetch covers the same range.
      scnData.updateLastFetchedScnMaps(currentScn);
    } catch (SQLException ex) {
      // An already closed connection becomes an IllegalArgumentException; otherwise the connection
      // is closed before rethrowing, so any later use of this synchronizer meets a closed
      // connection.
      if (oracleConn.isClosed()) {
        throw new IllegalArgumentException(ErrorMessages.getMessage("DATABASE_CONNECTION_CLOSED"), ex);
      } else {
        this.oracleConn.close();
        throw ex;
      }
    }
  }

  /**
   * Each wrapper pairs a query builder from FlashbackQueryFactory with the handler callback that
   * turns the result rows into change set operations.
   */
  long fetchAddedEdges(FetcherUtils utils) throws SQLException {
    return this.fetchEdgeChanges(
        utils,
        FlashbackQueryFactory::selectAddedEdges,
        this.changeSetHandler::addEdgesToChangeSet,
        "added"
    );
  }

  long fetchUpdatedEdges(FetcherUtils utils) throws SQLException {
    return this.fetchEdgeChanges(
        utils,
        FlashbackQueryFactory::selectEdgeChanges,
        this.changeSetHandler::updateEdgesToChangeSet,
        "updated"
    );
  }

  long fetchRemovedEdges(FetcherUtils utils) throws SQLException {
    return this.fetchEdgeChanges(
        utils,
        FlashbackQueryFactory::selectRemovedEdges,
        this.changeSetHandler::removeEdgesFromChangeSet,
        "removed"
    );
  }

  /**
   * For each edge provider, queries from that provider's last fetched SCN up to the SCN held by
   * utils and returns the total rows handed to the change set; with no providers it returns 0.
   */
  long fetchEdgeChanges(FetcherUtils utils, Function<FlashbackConfig, String> queryCreator,
                        ResultSetToChangeSetHandler.ResultSetToChangeSet resultSetToChangeSet, String actionMsg) throws
      SQLException {
    long changes = 0;
    for (EntityProviderConfig provider : edgeProviders) {
      LOG.debug("Fetching " + actionMsg + " edges for: {}", provider.getName());
      // Edge providers must be RDBMS configs; any other type fails here with a ClassCastException.
      RdbmsEntityProviderConfig rdbmsProvider = (RdbmsEntityProviderConfig) provider;
      long providerScn = scnData.getLastFetchedScnForEdgeProvider(provider.getName());
      FlashbackConfig fbConfig = utils.createFlashbackConfig(this.graph, rdbmsProvider, providerScn,
          this.parallelHintDegree);
      String query = queryCreator.apply(fbConfig);
      // Start and end SCN are bound as statement parameters rather than placed into the SQL text,
      // and the statement is closed after each provider.
      try (PreparedStatement statement = FlashbackQueryFactory
          .createPreparedStatementWithScnArguments(
              this.oracleConn,
              query,
              fbConfig.getStartScn(),
              fbConfig.getLastScn()
          )) {
        changes += ResultSetToChangeSetHandler.fetchAndAddToChangeSet(statement, resultSetToChangeSet, rdbmsProvider);
      } catch (SQLException ex) {
        // Passes the error together with the table name to FetcherUtils, so the failing provider
        // can be identified.
        FetcherUtils.rethrowSqlException(ex, rdbmsProvider.getDatabaseTableName());
      }
    }
    return changes;
  }

  long fetchAddedVertices(FetcherUtils utils) throws SQLException {
    return this.fetchVertexChanges(
        utils,
        FlashbackQueryFactory::selectAddedVertices,
        this.changeSetHandler::addVerticesToChangeSet,
        "added"
    );
  }

  long fetchUpdatedVertices(FetcherUtils utils) throws SQLException {
    return this.fetchVertexChanges(
        utils,
        FlashbackQueryFactory::selectVertexChanges,
        this.changeSetHandler::updateVerticesToChangeSet,
        "updated"
    );
  }

  long fetchRemovedVertices(FetcherUtils utils) throws SQLException {
    return this.fetchVertexChanges(
        utils,
        FlashbackQueryFactory::selectRemovedVertices,
        this.changeSetHandler::removeVerticesFromChangeSet,
        "removed"
    );
  }

  /**
   * Same loop as fetchEdgeChanges, but over vertex providers and the vertex SCN map.
   */
  long fetchVertexChanges(FetcherUtils utils, Function<FlashbackConfig, String> queryCreator,
                          ResultSetToChangeSetHandler.ResultSetToChangeSet resultSetToChangeSet, String actionMsg) throws
      SQLException {
    long changes = 0;
    for (EntityProviderConfig provider : vertexProviders) {
      LOG.debug("Fetching " + actionMsg + " vertices for: {}", provider.getName());
      RdbmsEntityProviderConfig rdbmsProvider = (RdbmsEntityProviderConfig) provider;
      // Per-provider start SCN: providers can lag differently, and each one only reads changes
      // after its own last fetch.
      long providerScn = scnData.getLastFetchedScnForVertexProvider(provider.getName());
      FlashbackConfig fbConfig = utils.createFlashbackConfig(this.graph, rdbmsProvider, providerScn,
          this.parallelHintDegree);
      String query = queryCreator.apply(fbConfig);
      try (PreparedStatement statement = FlashbackQueryFactory
          .createPreparedStatementWithScnArguments(
              this.oracleConn,
              query,
              fbConfig.getStartScn(),
              fbConfig.getLastScn()
          )) {
        changes += ResultSetToChangeSetHandler.fetchAndAddToChangeSet(statement, resultSetToChangeSet, rdbmsProvider);
      } catch (SQLException ex) {
        FetcherUtils.rethrowSqlException(ex, rdbmsProvider.getDatabaseTableName());
      }
    }
    return changes;
  }

  /**
   * Queues every edge id the handler marked for removal, both numeric and partitioned string ids,
   * into a separate change set. That set uses the IGNORE policy, so ids already missing from the
   * graph do not fail the build.
   */
  private void deleteEdgesTobeRemoved() throws ExecutionException, InterruptedException {
    GraphChangeSet tmpChangeSet = graph.createChangeSet(IdGenerationStrategy.USER_IDS, IdGenerationStrategy.USER_IDS);
    tmpChangeSet.setInvalidChangePolicy(OnInvalidChange.IGNORE);

    if (!this.changeSetHandler.getEdgesToBeRemoved().isEmpty()) {
      for (long edgeID : this.changeSetHandler.getEdgesToBeRemoved()) {
        tmpChangeSet.removeEdge(edgeID);
      }
    }
    if (!this.changeSetHandler.getPartitionedEdgesToBeRemoved().isEmpty()) {
      for (String edgeID : this.changeSetHandler.getPartitionedEdgesToBeRemoved()) {
        tmpChangeSet.removeEdge(edgeID);
      }
    }

    // A snapshot is built even when nothing is queued; the handle is closed, and the graph itself
    // is moved to it by the setSnapshot call below.
    PgxGraph tmpSnapshot = tmpChangeSet.buildNewSnapshot();
    tmpSnapshot.close();

    // Moves the graph to the snapshot without the removed edges, so the main change set is applied
    // on top of it.
    this.graph.getSession().setSnapshot(graph, PgxSession.LATEST_SNAPSHOT);
  }

  @Override
  public PgxGraph apply() {
    try {
      // Edge removals go first, so the main change set's vertex removals do not act on edges that
      // are still present.
      deleteEdgesTobeRemoved();

      // Built from the per-provider SCN maps that fetch() advanced; stored as JSON on the new
      // snapshot so a later synchronizer resumes from these SCNs.
      PartitionedDataSourceVersion dataSourceVersion = new PartitionedDataSourceVersion(
          scnData.getLastFetchedScnMapVertices(),
          scnData.getLastFetchedScnMapEdges()
      );

      this.changeSet.setDataSourceVersion(this.createLatestDataSourceVersionString(dataSourceVersion));
      PgxGraph newSnapshot = this.changeSet.buildNewSnapshot();
      // Closing the returned handle is enough; the graph reference itself is advanced by
      // setSnapshot on the next line.
      newSnapshot.close();

      this.graph.getSession().setSnapshot(graph, PgxSession.LATEST_SNAPSHOT);

      // A fresh change set and handler tied to the new latest snapshot, with the original policy,
      // clear the queued changes and removals for the next fetch.
      this.changeSet = graph.createChangeSet(IdGenerationStrategy.USER_IDS, IdGenerationStrategy.USER_IDS);
      this.changeSet.setInvalidChangePolicy(this.policy);
      this.changeSetHandler =
          new ResultSetToChangeSetHandler(changeSet, this.graph, isSqlPropertyGraph(this.config));

      return graph;
    } catch (JsonProcessingException e) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("CANNOT_CREATE_DATA_SOURCE_VERSION_STRING"), e);
    } catch (Exception e) {
      throw new IllegalArgumentException(e);
    }
  }

  String createLatestDataSourceVersionString(PartitionedDataSourceVersion partitionedDataversion)
      throws JsonProcessingException {
    String dataSourceVersion = JsonUtil.toJson(partitionedDataversion);
    LOG.debug("New datasourceVersion {}", dataSourceVersion);
    return dataSourceVersion;
  }

  @Override
  public GraphDelta getGraphDelta() {
    return graphDelta;
  }

  /**
   * Order matters: validatePartitionedGraph rejects a null or non-partitioned config before the
   * casts in the two validateProviders calls.
   */
  private static void validateParameters(PgxGraph graph, GraphConfig config, Connection oracleConn,
                                         Integer parallelHintDegree) {
    verifyConnectionDetails(graph, config, oracleConn);
    validatePartitionedGraph(graph, config);
    validateGraphParameters(config);
    validateParallelHintDegreee(parallelHintDegree);
    validateProviders(((PartitionedGraphConfig) config).getVertexProviders(), graph.getVertexIdStrategy());
    validateProviders(((PartitionedGraphConfig) config).getEdgeProviders(), graph.getEdgeIdStrategy());
  }

  /**
   * At least one source for a connection is required: a graph config or an explicit connection.
   */
  static void verifyConnectionDetails(PgxGraph graph, GraphConfig graphConfig, Connection oracleConn) {
    if (graphConfig == null && oracleConn == null) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("SYNC_RETRIEVE_CONNECTION_EXCEPTION", graph.getName()));
    }
  }

  /**
   * Every provider is checked against the same list of property types that cannot be synchronized,
   * and then against the graph's id strategy.
   */
  static void validateProviders(List<EntityProviderConfig> providers, IdStrategy strategy) {
    List<PropertyType> forbiddenTypes = Arrays.asList(PropertyType.VERTEX,
        PropertyType.EDGE,
        PropertyType.RO_STRING_SET,
        PropertyType.POINT2D);
    for (EntityProviderConfig provider : providers) {
      validateProviderTypes(provider, forbiddenTypes);
      validateProviderLoading(provider, strategy);
    }
  }

  static void validateProviderTypes(EntityProviderConfig provider, List<PropertyType> forbiddenTypes) {
    List<GraphPropertyConfig> props = provider.getProps();
    for (GraphPropertyConfig prop : props) {
      if (forbiddenTypes.contains(prop.getType())) {
        throw new IllegalArgumentException(
            ErrorMessages.getMessage("FLASHBACK_TYPE_NOT_COMPATIBLE_EXCEPTION", prop.getType()));
      }
    }
  }

  /**
   * Providers without key mapping are allowed only with partitioned ids; for example
   * isCreateKeyMapping false with another strategy throws, while a null value passes.
   */
  static void validateProviderLoading(EntityProviderConfig provider, IdStrategy strategy) {
    if (Boolean.FALSE.equals(provider.getLoading().isCreateKeyMapping()) && strategy != IdStrategy.PARTITIONED_IDS) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("SYNC_LOADING_PARAMS_EXCEPTION"));
    }
  }

  /**
   * Passes only for a non-homogeneous graph whose config is a PartitionedGraphConfig; a null
   * config gets its own error message.
   */
  static void validatePartitionedGraph(PgxGraph graph, GraphConfig config) {
    if (config == null) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("SYNC_RETRIEVE_GRAPH_CONFIG_EXCEPTION", graph.getName()));
    }
    if (!graph.isHomogeneous() && config instanceof PartitionedGraphConfig) {
      return;
    }
    throw new UnsupportedOperationException(
        ErrorMessages.getMessage("UNSUPPORTED_SYNCHRONIZATION_NON_PARTITIONED_GRAPH",
            graph.getName()));
  }

  /**
   * Only CHANGE_SET is accepted as the snapshots source; any other value is reported with both the
   * expected and the actual source.
   */
  static void validateGraphParameters(GraphConfig config) {
    SnapshotsSource source = config.getLoadingOptions().getSnapshotsSource();
    if (source != SnapshotsSource.CHANGE_SET) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("SYNC_SNAPSHOT_SOURCE_EXCEPTION",
          SnapshotsSource.CHANGE_SET, source));
    }
  }

  /**
   * Null means no hint; 0 or any negative value is rejected, while 1 and above pass.
   */
  static void validateParallelHintDegreee(Integer parallelHintDegree) {
    if (parallelHintDegree != null && parallelHintDegree < 1) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("INVALID_PARALLEL_HINT_USED", parallelHintDegree));
    }
  }

  /**
   * True only for the PG_SQL source type; PgGraphConfigUtil also validates the source type while
   * reading it.
   */
  private static boolean isSqlPropertyGraph(PartitionedGraphConfig graphConfig) {
    return PgGraphConfigUtil.getAndValidateSourceType(graphConfig) == SourceType.PG_SQL;
  }

  /**
   * Reads the same definitions as the constructor; the assert runs only when Java assertions are
   * enabled.
   */
  private GraphPropertyDefinitions fetchPropertyDefinitions() {
    assert isSqlPropertyGraph(config);
    return GraphPropertyDefinitions.readDefinitions(oracleConn, config);
  }

  /**
   * Rejects a missing or closed connection, records schema and username for configs built from
   * metadata, and wraps any SQLException in an IllegalArgumentException.
   */
  void validateOracleConnection(Connection oracleConn) {
    if (oracleConn == null) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("NO_DB_CONNECTION_INFO"));
    }
    try {
      if (oracleConn.isClosed()) {
        throw new IllegalArgumentException(ErrorMessages.getMessage("DATABASE_CONNECTION_CLOSED"));
      }
      this.schema = oracleConn.getSchema();
      if (oracleConn.getMetaData() != null) {
        this.username = oracleConn.getMetaData().getUserName();
      }
      // Covers both a missing metadata object and a driver that reports no user name.
      if (this.username == null) {
        this.username = this.schema;
      }
    } catch (SQLException e) {
      throw new IllegalArgumentException(e);
    }
    // SQL property graphs need an extra database capability check beyond an open connection.
    if (isSqlPropertyGraph(config)) {
      PgSqlPreconditions.checkSqlPropertyGraphSupport(oracleConn);
    }
  }

  /**
   * Returns the change set currently being filled; apply() replaces it, so a reference taken
   * earlier goes stale.
   */
  @VisibleForTesting
  GraphChangeSet getChangeSet() {
    return changeSet;
  }
}
