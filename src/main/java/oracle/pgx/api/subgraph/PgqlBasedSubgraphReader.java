package oracle.pgx.api.subgraph;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.subgraph.internal.KeystoreLookup;
import oracle.pgx.api.subgraph.internal.PgGraphConfigUtil;
import oracle.pgx.api.subgraph.internal.PreparedPgqlQueryBuilderImpl;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.GraphConfig;
import oracle.pgx.config.OnMismatch;
import oracle.pgx.config.PartitionedGraphConfig;
import oracle.pgx.config.PartitionedGraphConfigBuilder;
import oracle.pgx.config.PreparedQueryConfig;
import oracle.pgx.config.SourceType;

/**
 * A PgqlBasedSubgraphReader allows loading a sub-graph from an external data source,
 * using PGQL queries.
 *
 * This class is used for PG-SQL and PG-View.
 *
 * It allows setting queries, sub-graph name and data source configuration arguments.
 * It then uses these arguments
 * to build a {@link PartitionedGraphConfig}, using {@link PartitionedGraphConfigBuilder}.
 *
 * Then, {@link #load} reads the graph based on the configured {@link PartitionedGraphConfig}
 * with the same specifications; The configurable attributes are the following:
 *   <ul>
 *   <li> <code>jdbcUrl</code>;</li>
 *   <li> <code>dataSourceId</code>;</li>
 *   <li> <code>username</code>;</li>
 *   <li> <code>password</code>;</li>
 *   <li> <code>keystore Alias</code>; </li>
 *   <li> <code>PGQL query</code>; </li>
 *   <li> <code>PGQL query with arguments</code>; </li>
 *   </ul>
 *
 *
 * </p> Methods in the class can be chained in order to configure
 * and the subgraph builder. The configured subgraph reader remains consistent,
 * even if {@link #load} is called multiple times.
 */
public abstract class PgqlBasedSubgraphReader<R extends PgqlBasedSubgraphReader<R, P>, P extends PgqlBasedSubgraphReader<R, P> & PreparedPgqlQueryBuilder<P>> extends AbstractSubgraphReader<R> {

  /**
   * Source type, owner and DB graph name are checked against the base config on every load, so a
   * config for another graph is rejected.
   */
  protected final SourceType graphSourceType;
  protected final String dbGraphName;
  /**
   * Each entry is turned into a PreparedQueryConfig on every load; an entry with a gap in its
   * arguments makes the load fail.
   */
  protected final List<PreparedPgqlQueryBuilderImpl> preparedQueries = new ArrayList<>();
  /**
   * Plain PGQL queries in insertion order. Duplicates are kept.
   */
  private final ArrayList<String> queries = new ArrayList<>();

  /**
   * Set only by withConfig. While null, every load describes the DB graph again to get the base
   * config.
   */
  private PartitionedGraphConfig config;
  String jdbcUrl;
  String dataSourceId;
  String owner;
  String username;
  String password;
  String keystoreAlias;
  /**
   * Zero, the default, or any negative value is loaded as one connection.
   */
  private int numConnections;
  private boolean escapeKeysWithPgxSpecialCharacters = false;

  /**
   * Constructs a PgqlBasedSubgraphReader.
   *
   * @param session The PGX session.
   * @param keystoreLookup A keystore-lookup function used to retrieve passwords from the keystore for configurations that supply an {@code keystore-alias} instead of a plain text password.
   * @param readFunction A function that takes a {@link GraphConfig}
   *                     and returns a PgxFuture to handle reading the graph.
   * @param owner The owner of the tables referenced by the query.
   * @param dbGraphName The name of the graph in the DB.
   */
  public PgqlBasedSubgraphReader(PgxSession session, KeystoreLookup keystoreLookup,
      Function<GraphConfig, PgxFuture<PgxGraph>> readFunction, SourceType graphSourceType, String owner, String dbGraphName) {
    super(session, keystoreLookup, readFunction);

    this.graphSourceType = graphSourceType;
    this.owner = owner;
    this.dbGraphName = dbGraphName;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected abstract R getThis();

  /**
   * Supplies the base config when none was given through withConfig. Its result must be a
   * PartitionedGraphConfig or the load fails.
   */
  abstract PgxFuture<GraphConfig> runDescribeGraphAsync();

  /**
   * Builds a GraphConfig object corresponding to this subgraph.
   *
   * @return the built GraphConfig.
   */
  private PgxFuture<GraphConfig> buildConfig(String name) {
    PgxFuture<GraphConfig> configFuture;
    if (config != null) {
      configFuture = PgxFuture.completedFuture(config);
    } else {
      configFuture = runDescribeGraphAsync();
    }

    // The fields are read when this stage runs, after the base config is available, not when load
    // was requested.
    return configFuture.thenApply(graphConfig -> {
      if (!(graphConfig instanceof PartitionedGraphConfig)) {
        throw new IllegalArgumentException(ErrorMessages.getMessage("EXPECTED_PARTITIONED_GRAPH_CONFIG"));
      }

      PartitionedGraphConfig partitionedGraphConfig = (PartitionedGraphConfig) graphConfig;
      PartitionedGraphConfigBuilder configBuilder = new PartitionedGraphConfigBuilder()
          .copyFrom(partitionedGraphConfig);

      // Checked against the base config before any overrides are applied.
      PgGraphConfigUtil.checkIfConfigIsForCorrectGraph(partitionedGraphConfig, graphSourceType, owner, dbGraphName);

      // Set unconditionally, unlike the fields below, so an empty list is passed as well.
      configBuilder.setQueries(queries);

      // A null name, as from loadAsync(), keeps the name from the base config.
      if (name != null) {
        configBuilder.setName(name);
      }

      // Null fields leave the base config's value in place; they cannot be used to clear it.
      if (jdbcUrl != null) {
        configBuilder.setJdbcUrl(jdbcUrl);
      }
      if (dataSourceId != null) {
        configBuilder.setDataSourceId(dataSourceId);
      }
      if (owner != null) {
        configBuilder.setSchema(owner);
      }
      if (username != null) {
        configBuilder.setUsername(username);
      }
      if (password != null) {
        configBuilder.setPassword(password);
      }
      if (keystoreAlias != null) {
        configBuilder.setKeystoreAlias(keystoreAlias);
      }
      if (numConnections > 0) {
        configBuilder.setNumConnections(numConnections);
      } else {
        configBuilder.setNumConnections(1);
      }

      // buildQueryWithArguments throws on an unset position. Thrown inside this stage, that fails
      // the returned future rather than the caller.
      if (!preparedQueries.isEmpty()) {
        List<PreparedQueryConfig> preparedQueryConfigs = new ArrayList<>(preparedQueries.size());
        for (PreparedPgqlQueryBuilderImpl preparedQueryBuilder : preparedQueries) {
          preparedQueryConfigs.add(preparedQueryBuilder.buildQueryWithArguments());
        }
        configBuilder.setPreparedQueries(preparedQueryConfigs);
      }

      // Several queries or parameter sets can return the same vertex or edge id. Duplicates are
      // accepted without an error.
      configBuilder.setErrorHandlingOnDuplicateEntityId(OnMismatch.SILENT);
      configBuilder.setEscapeKeysWithPgxSpecialCharacters(escapeKeysWithPgxSpecialCharacters);

      return configBuilder.build();
    });
  }

  private PgxFuture<GraphConfig> buildConfig() {
    return buildConfig(null);
  }

  /**
   * The config is validated here, so an unusable one fails at this call rather than at load.
   */
  public R withConfig(PartitionedGraphConfig config) {
    PgGraphConfigUtil.checkIfConfigCanBeUsedForSubgraphLoading(config);
    this.config = config;
    return getThis();
  }

  public R dataSourceId(String dataSourceId) {
    this.dataSourceId = dataSourceId;
    return getThis();
  }

  /**
   *  Sets the JDBC connection URL to use when reading from the database.
   *
   *  @param jdbcUrl
   *    JDBC URL
   */
  public R jdbcUrl(String jdbcUrl) {
    this.jdbcUrl = jdbcUrl;
    return getThis();
  }

  /**
   * Sets the username to use when reading from the database.
   *
   * @param userName
   *      Username to use.
   *
   * @return a reference to {@code this} builder.
   */
  public R username(String userName) {
    this.username = userName;
    return getThis();
  }

  /**
   * Sets the keystore alias to use when reading from the database. The password
   * stored in the keystore under this alias is used as the password.
   *
   * @param keystoreAlias
   *      the keystore alias
   *
   * @return a reference to {@code this} builder.
   */
  public R keystoreAlias(String keystoreAlias) {
    // The password is resolved at once and overwrites any earlier one; a later password() call
    // overwrites it in turn. On failure the alias is not stored and the checked exception is
    // wrapped in IllegalArgumentException.
    try {
      password(keystoreLookup.getPasswordForAlias(keystoreAlias));
    } catch (CertificateException | NoSuchAlgorithmException | KeyStoreException | IOException e) {
      throw new IllegalArgumentException(e);
    }
    this.keystoreAlias = keystoreAlias;
    return getThis();
  }

  /**
   * Sets the password to use when reading from the database.
   *
   * @param password Password to use.
   * @return a reference to {@code this} builder.
   */
  public R password(String password) {
    this.password = password;
    return getThis();
  }

  /**
   * Sets the number of connections for connection pooling when reading from the database.
   *
   * @param numConnections number of connections to use.
   * @return a reference to {@code this} builder.
   */
  public R connections(int numConnections) {
    // Not validated here; values below 1 become 1 at load.
    this.numConnections = numConnections;
    return getThis();
  }

  /**
   * Enables escaping of keys of vertices and edges that contain PGX special characters.
   * PGX special characters DOT (.) &amp; DOUBLE_COLON (::) will be escaped by surrounding the key
   * with single quotes (') and escaping every single quote with another single quote (') in the key value.
   * 
   * e.g. Key value a.b.c will be changed to 'a.b.c', Key value a'b'c will be changed to 'a''b''c'.
   *
   * @param value {@code true} to enable escaping; {@code false} to disable escaping. Default :
   *        {@code false}.
   *
   * @return a reference to {@code this} builder.
   */
  public R escapeKeysWithPgxSpecialCharacters(boolean value) {
    escapeKeysWithPgxSpecialCharacters = value;
    return getThis();
  }

  /**
   * Adds PGQL query as part of the subgraph query.
   * This query is used as it is to compute db columns in advance and to
   * load the result in PGX.
   *
   * @param query
   *      a PGQL query as part of the subgraph query.
   */
  public R queryPgql(String query) {
    queries.add(query);
    return getThis();
  }

  /**
   * Adds a prepared PGQL query. This requires the PGQL query to only contain placeholder parameters and not contain literal parameters.
   * <p>
   * PGX allows preparing a single PGQL query and executing it with multiple parameter values. The query is only compiled once to speed up query execution,
   * which can be beneficial if you load the same graph multiple times with the same query for different parameter values.
   * <p>
   * To perform this, add the query by calling this method, then configure the parameters, and repeat.
   *
   * Let's start with a query that selects dummy vertices:<br/>
   *
   * <code>SELECT v1 FROM MATCH (v1) WHERE v1.col1 IN ('value1','value2','value3') AND v1.col2='value4'</code>
   *
   * <p>To prepare this query with parameters, extract the varying parts (marked in bold) and leave them as placeholders:</p>
   *
   * <code>SELECT v1 FROM MATCH (v1) WHERE v1.col1 IN (<b>?,?,?</b>) AND v1.col2=<b>?</b></code>
   *
   * <p>Now configure the prepared query:</p>
   *
   * <pre>
   * reader
   *  .preparedPgqlQuery("SELECT v1 FROM MATCH (v1) WHERE v1.col1 IN (?,?,?) AND v1.col2=?")
   *  .withArg(1, QueryArgumentType.STRING, "value1")
   *  .withArg(2, QueryArgumentType.STRING, "value2")
   *  .withArg(3, QueryArgumentType.STRING, "value3")
   *  .withArg(4, QueryArgumentType.STRING, "value4")
   *  .preparedPgqlQuery("SELECT v1 FROM MATCH (v1) WHERE v1.col1 IN (?,?,?) AND v1.col2=?")
   *  .withArg(1, QueryArgumentType.STRING, "otherValue1")
   *  .withArg(2, QueryArgumentType.STRING, "otherValue2")
   *  .withArg(3, QueryArgumentType.STRING, "otherValue3")
   *  .withArg(4, QueryArgumentType.STRING, "otherValue4")
   *  .load();
   *  </pre>
   *
   * <p>When you later call {@link AbstractSubgraphReader#load(String) load()} on the returned subgraph reader, PGX will execute the prepared query for each parameter
   * independently and then generate a graph for the combined result.
   *
   * <p>Parameter positions start at 1; a position below 1 makes
   * {@link PreparedPgqlQueryBuilder#withArg(int, QueryArgumentType, Object) withArg} throw an error, and an
   * unconfigured position before the last configured one causes an error when loading.
   *
   * @param query
   *      the PGQL query which only contains placeholder parameters (i.e., {@code ?})
   * @return an instance of {@link PreparedPgqlQueryBuilder} for this query which can be used to configure the parameterization of the query
   */
  public abstract P preparedPgqlQuery(String query);

  @Override
  public PgxFuture<PgxGraph> loadAsync() {
    // Errors from describing the graph or building the config arrive as a failed future, and
    // readFunction is not called.
    return buildConfig().thenCompose(readFunction);
  }

  @Override
  public PgxFuture<PgxGraph> loadAsync(String graphName) {
    return buildConfig(graphName).thenCompose(readFunction);
  }



}
