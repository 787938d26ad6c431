package oracle.pgx.api.expansion;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.beta.annotation.BetaApi;
import oracle.pgx.api.expansion.internal.GraphExpansionConfig;
import oracle.pgx.api.expansion.internal.PgqlGraphExpansionConfig;
import oracle.pgx.api.subgraph.internal.KeystoreLookup;
import oracle.pgx.api.subgraph.internal.PgGraphConfigUtil;
import oracle.pgx.api.subgraph.internal.PreparedPgqlQueryBuilderImpl;
import oracle.pgx.common.IllegalEnumConstantException;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.GraphConfig;
import oracle.pgx.config.GraphConfigBuilder;
import oracle.pgx.config.PartitionedGraphConfig;
import oracle.pgx.config.PartitionedGraphConfigBuilder;
import oracle.pgx.config.PreparedQueryConfig;
import oracle.pgx.config.SourceType;
import oracle.pgx.loaders.location.GraphLocation;
import oracle.pgx.loaders.location.PgSqlGraphLocation;
import oracle.pgx.loaders.location.PgViewGraphLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configuration class that allows setting up what view graph queries should be run on the server during an expansion.
 */
@BetaApi
public class PgqlViewGraphExpander extends AbstractGraphExpander<PgqlViewGraphExpander> {

  private static final Logger LOG = LoggerFactory.getLogger(PgqlViewGraphExpander.class);

  private SourceType sourceType;
  private String dbGraphName;
  private final List<String> queries = new ArrayList<>();
  private final List<PreparedPgqlQueryBuilderImpl> preparedQueries = new ArrayList<>();
  private String jdbcUrl;
  private String dataSourceId;
  private String owner;
  private String username;
  private String password;
  private String keystoreAlias;
  private int numConnections;

  /**
   * Create a PgqlViewGraphExpander.
   *
   * @param graphConfig
   *          the graph config from which the graph was originally loaded, and which will serve as a (partial)
   *          baseline for data source-related options not otherwise specified for this expander
   * @param session
   *          the session for which the expansion is created
   * @param expansionFunction
   *          the function to run the graph expansion
   * @param keystoreLookup
   *          the function to look up passwords by alias
   */
  public PgqlViewGraphExpander(PartitionedGraphConfig graphConfig, PgxSession session,
      Function<GraphExpansionConfig, PgxFuture<PgxGraph>> expansionFunction, KeystoreLookup keystoreLookup) {
    super(graphConfig, session, expansionFunction, keystoreLookup);
  }


  @Override
  protected PgqlViewGraphExpander getThis() {
    return this;
  }

  @Override
  protected PgxFuture<GraphExpansionConfig> buildExpansionConfig(String newGraphName, boolean asSnapshot) {
    LOG.debug("Building expansion config.");

    PgxFuture<GraphConfig> expandCfg;
    // An explicitly supplied expansion config always wins. Otherwise a differing or missing base
    // graph means the server is asked to describe the target source. Only when the target matches
    // the base graph is the base config reused.
    if (expansionConfig != null) {
      LOG.debug("Separate config was provided, using this config.");
      PgGraphConfigUtil.checkIfConfigCanBeUsedForPgqlExpansion(expansionConfig);
      expandCfg = PgxFuture.completedFuture(expansionConfig);
    } else if (isExpandFromDifferentOrUnknownGraph()) {
      LOG.debug("Running describeGraph");
      expandCfg = runDescribeGraph();
    } else {
      LOG.info("Using base config");
      PgGraphConfigUtil.checkIfConfigCanBeUsedForPgqlExpansion(graphConfig);
      expandCfg = PgxFuture.completedFuture(graphConfig);
    }

    // The check is repeated here because a config returned by describeGraph has not been validated
    // yet. The cast assumes a partitioned config.
    return expandCfg.thenApply(cfg -> {
      assert cfg instanceof PartitionedGraphConfig;
      PgGraphConfigUtil.checkIfConfigCanBeUsedForPgqlExpansion((PartitionedGraphConfig) cfg);
      // Prepared queries are built only now, so arguments bound through the returned
      // PreparedPgViewPgqlQuery after preparedPgqlQuery but before expansion are included.
      List<PreparedQueryConfig> preparedQueries = new ArrayList<>();
      for (PreparedPgqlQueryBuilderImpl preparedPgqlQueryBuilder : this.preparedQueries) {
        preparedQueries.add(preparedPgqlQueryBuilder.buildQueryWithArguments());
      }

      PartitionedGraphConfigBuilder configBuilder =
          GraphConfigBuilder.forPartitioned().copyFrom((PartitionedGraphConfig) cfg);

      // Each setting overrides the resolved config only when it was set on this expander; null
      // keeps the inherited value.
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
      // Zero or negative pool sizes are ignored and the inherited connection count stays in
      // effect.
      if (numConnections > 0) {
        configBuilder.setNumConnections(numConnections);
      }
      PartitionedGraphConfig newGraphConfig = configBuilder.build();

      // graphConfig is the base config and may be null when expanding without a known base graph.
      return new PgqlGraphExpansionConfig(newGraphName, graphConfig, newGraphConfig, queries, preparedQueries,
          asSnapshot, vertexPropertyMergeStrategy, edgePropertyMergeStrategy);
    });
  }

  /**
   * A source field left null on this expander counts as matching the base graph, so only
   * explicitly differing values force a describeGraph. For example, fromPgPgql("G") against a base
   * loaded from PG_PGQL graph G in the same schema reuses the base config.
   */
  private boolean isExpandFromDifferentOrUnknownGraph() {
    if (graphConfig == null) {
      LOG.debug("No base graph config available");
      return true;
    }
    // These calls validate the base config and may throw if it does not describe a supported
    // source.
    SourceType baseSourceType = PgGraphConfigUtil.getAndValidateSourceType(graphConfig);
    String baseSchemaName = graphConfig.getSchema();
    String baseSourceName = PgGraphConfigUtil.getAndValidateSourceName(graphConfig);

    boolean isExpandFromDifferentType = sourceType != null && sourceType != baseSourceType;
    if (isExpandFromDifferentType) {
      LOG.debug("Expanding from different source type");
    }
    boolean isExpandFromDifferentSchemaName = owner != null && !Objects.equals(owner, baseSchemaName);
    if (isExpandFromDifferentSchemaName) {
      LOG.debug("Expanding from different schema");
    }
    boolean isExpandFromDifferentGraphName = dbGraphName != null && !Objects.equals(dbGraphName, baseSourceName);
    if (isExpandFromDifferentGraphName) {
      LOG.debug("Expanding from different graph name");
    }
    return isExpandFromDifferentType || isExpandFromDifferentSchemaName || isExpandFromDifferentGraphName;
  }

  private PgxFuture<GraphConfig> runDescribeGraph() {
    // Fields not set on this expander fall back to the base config, if there is one.
    SourceType newSourceType =
        sourceType == null ? PgGraphConfigUtil.getAndValidateSourceTypeOrNull(graphConfig) : sourceType;
    String newSchemaName = owner == null ? (graphConfig == null ? null : graphConfig.getSchema()) : owner;
    String newSourceName =
        dbGraphName == null ? PgGraphConfigUtil.getAndValidateSourceNameOrNull(graphConfig) : dbGraphName;

    // Without a base config, both the source type and the name must come from this expander.
    if (graphConfig == null && (newSourceName == null || newSourceType == null)) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("EXPANSION_SOURCE_OR_CONFIG_NOT_SET"));
    }

    // A base config may still lack a type or name, so these are checked again.
    ErrorMessages.requireNonNull(newSourceType, "source type");
    ErrorMessages.requireNonNull(newSourceName, "source name");

    GraphLocation loc = createGraphLocationForType(newSourceType, newSchemaName, newSourceName);
    return session.describeGraphAsync(loc);
  }

  /**
   * Only PG_PGQL and PG_SQL sources are supported; any other type raises
   * IllegalEnumConstantException.
   */
  private GraphLocation createGraphLocationForType(SourceType type, String schemaName, String sourceName) {
    switch (type) {
      case PG_PGQL:
        return PgViewGraphLocation.fromQualifiedName(schemaName, sourceName, null, jdbcUrl, username, password,
            dataSourceId);
      case PG_SQL:
        return PgSqlGraphLocation.fromQualifiedName(schemaName, sourceName, null, jdbcUrl, username, password,
            dataSourceId);
      default:
        throw IllegalEnumConstantException.create(type, SourceType.PG_PGQL, SourceType.PG_SQL);
    }
  }

  /**
   * Specify an existing pg view to use as a source for this expansion. In case the pg view is not in the
   * session's namespace also specify a fully qualified name. In case the query returns elements that aren't
   * already in the original graph, they will be added.
   *
   * @param pgGraphName
   *          the name of an existing pg view in the database
   *
   * @return the configuration object
   */
  public PgqlViewGraphExpander fromPgPgql(String pgGraphName) {
    // This passes a null schema, which also clears any schema set by an earlier from call.
    return fromPgPgql(null, pgGraphName);
  }

  /**
   * Specify an existing pg view to use as a source for this expansion. In case the pg view is not in the
   * session's namespace also specify a fully qualified name. In case the query returns elements that aren't
   * already in the original graph, they will be added.
   *
   * @param schemaName
   *          the schema name of an existing pg view in the database
   * @param pgGraphName
   *          the name of an existing pg view in the database
   *
   * @return the configuration object
   */
  public PgqlViewGraphExpander fromPgPgql(String schemaName, String pgGraphName) {
    // owner serves both as the schema that selects the source graph and as the schema written into
    // the expansion config.
    owner = schemaName;
    dbGraphName = pgGraphName;
    sourceType = SourceType.PG_PGQL;
    return this;
  }

  /**
   * Specify an existing SQL graph to use as a source for this expansion. In case the SQL graph is not in the
   * session's namespace also specify a fully qualified name. In case the query returns elements that aren't already
   * in the original graph, they will be added.
   *
   * @param sqlGraphName
   *          the name of an existing SQL graph in the database
   *
   * @return the configuration object
   */
  public PgqlViewGraphExpander fromPgSql(String sqlGraphName) {
    return fromPgSql(null, sqlGraphName);
  }

  /**
   * Specify an existing SQL graph to use as a source for this expansion. In case the SQL graph is not in the
   * session's namespace also specify a fully qualified name. In case the query returns elements that aren't already
   * in the original graph, they will be added.
   *
   * @param schemaName
   *          the schema name of an existing SQL graph in the database
   * @param sqlGraphName
   *          the name of an existing SQL graph in the database
   *
   * @return the configuration object
   */
  public PgqlViewGraphExpander fromPgSql(String schemaName, String sqlGraphName) {
    owner = schemaName;
    dbGraphName = sqlGraphName;
    sourceType = SourceType.PG_SQL;
    return this;
  }

  /**
   * Specify a PGQL query on the underlying view graph that will be used during the expansion.
   *
   * @param query
   *          a PGQL query
   *
   * @return the configuration object
   */
  public PgqlViewGraphExpander queryPgql(String query) {
    // Duplicates are accepted here but collapse into one when the server-side config is created,
    // and query order is not kept.
    queries.add(query);
    return this;
  }

  /**
   * Specify a prepared query on the underlying view graph that will be used during the expansion.
   *
   * @param query
   *          the query to prepare
   *
   * @return a prepared PGQL query builder
   */
  public PreparedPgViewPgqlQuery preparedPgqlQuery(String query) {
    // The builder is kept by reference, so arguments set later through the returned object are
    // read when the expansion config is built.
    PreparedPgqlQueryBuilderImpl preparedQuery = new PreparedPgqlQueryBuilderImpl(query);
    preparedQueries.add(preparedQuery);
    return new PreparedPgViewPgqlQuery(this, preparedQuery);
  }

  /**
   * Configure PGX to use the given connection pool for the (new) data source.
   *
   * @param dataSourceId
   *          the id of the registered data source
   * @return this expansion
   */
  public PgqlViewGraphExpander dataSourceId(String dataSourceId) {
    this.dataSourceId = dataSourceId;
    return this;
  }

  /**
   * Configure PGX to create a dedicated connection pool for the (new) data source.
   * <p>
   * See {@link #connections(int)} to set the size of this connection pool.
   *
   * @param jdbcUrl        the JDBC URL for the (new) data source.
   * @return               this expansion
   */
  public PgqlViewGraphExpander jdbcUrl(String jdbcUrl) {
    this.jdbcUrl = jdbcUrl;
    return this;
  }

  /**
   * Set username for the dedicated connection pool.
   *
   * @param userName username of the dedicated connection pool
   * @return the expander
   */
  public PgqlViewGraphExpander username(String userName) {
    this.username = userName;
    return this;
  }

  /**
   * Take the password for the dedicated connection pool from the keystore entry with the given alias.
   *
   * @see #password
   *
   * @param keystoreAlias alias for password
   * @return the expander
   */
  public PgqlViewGraphExpander keystoreAlias(String keystoreAlias) {
    // If the lookup fails, an IllegalArgumentException is thrown and neither the alias nor the
    // password is changed. A later password() call replaces the looked-up value, but the alias is
    // still written to the config.
    try {
      this.password(keystoreLookup.getPasswordForAlias(keystoreAlias));
    } catch (CertificateException | NoSuchAlgorithmException | KeyStoreException | IOException e) {
      throw new IllegalArgumentException(e);
    }
    this.keystoreAlias = keystoreAlias;
    return this;
  }

  /**
   * Set password for the dedicated connection pool.
   *
   * @param password password of the dedicated connection pool
   * @return the expander
   */
  public PgqlViewGraphExpander password(String password) {
    this.password = password;
    return this;
  }

  /**
   * Set the size of the dedicated connection pool.
   *
   * @param numConnections set size for the connection pool
   * @return the expander
   */
  public PgqlViewGraphExpander connections(int numConnections) {
    // Values of zero or less are ignored at build time.
    this.numConnections = numConnections;
    return this;
  }
}
