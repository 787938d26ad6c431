package oracle.pgx.api.expansion.internal;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import oracle.pgx.api.expansion.PropertyMergeStrategy;
import oracle.pgx.common.pojo.ObfuscatedGraphConfigDeserializer;
import oracle.pgx.common.pojo.ObfuscatedGraphConfigSerializer;
import oracle.pgx.config.PartitionedGraphConfig;
import oracle.pgx.config.PartitionedGraphConfigBuilder;
import oracle.pgx.config.PreparedQueryConfig;
import oracle.pgx.config.SnapshotsSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class that represents the settings of a graph expansion from a PGQL query against another graph or view graph.
 */
@JsonInclude
public class PgqlGraphExpansionConfig extends GraphExpansionConfig {

  private static final Logger LOG = LoggerFactory.getLogger(PgqlGraphExpansionConfig.class);

  private final PartitionedGraphConfig graphConfig;
  private final PartitionedGraphConfig expansionConfig;

  private final List<String> queries;
  private final List<PreparedQueryConfig> preparedQueries;

  /**
   * Create a PgqlGraphExpansionConfig with given parameters
   *
   * @param newGraphName the name for the new graph
   * @param graphConfig
   *          the graph configuration used as a base
   * @param expansionConfig
   *          the configuration used to expand the base graph,
   *          can be null if {@code graphConfig} can also be used as the expansion config
   * @param queries
   *          a list of PGQL queries
   * @param preparedQueries
   *          a list of prepared PGQL queries
   * @param asSnapshot
   *          create the expanded graph as a snapshot
   * @param vertexPropertyMergeStrategy
   *          the merge strategy for vertex properties
   * @param edgePropertyMergeStrategy
   *          the merge strategy for edge properties
   */
  @JsonCreator
  public PgqlGraphExpansionConfig(
      @JsonProperty("graphName") String newGraphName,
      @Nullable @JsonDeserialize(using = ObfuscatedGraphConfigDeserializer.class)
      @JsonProperty("graphConfig") PartitionedGraphConfig graphConfig,
      @JsonDeserialize(using = ObfuscatedGraphConfigDeserializer.class)
      @JsonProperty("expansionConfig") PartitionedGraphConfig expansionConfig,
      @JsonProperty("queries") List<String> queries,
      @JsonProperty("preparedQueries") Collection<Map<String, Object>> preparedQueries,
      @Deprecated
      @Nullable
      @JsonProperty("pgViewName") String pgViewName,
      @JsonProperty("asSnapshot") boolean asSnapshot,
      @JsonProperty("vertexPropertyMergeStrategy") PropertyMergeStrategy vertexPropertyMergeStrategy,
      @JsonProperty("edgePropertyMergeStrategy") PropertyMergeStrategy edgePropertyMergeStrategy) {
    // pgViewName is accepted so payloads that carry it still deserialize, but its value is
    // otherwise ignored.
    super(newGraphName, GraphExpansionType.PGQL_EXPANSION, asSnapshot, vertexPropertyMergeStrategy,
        edgePropertyMergeStrategy);
    this.graphConfig = graphConfig;
    if (expansionConfig == null) {
      LOG.debug("Expansion config not specified, using base config for expansion");
    }
    // When no expansion config is given, the base config is used; both may then be null.
    this.expansionConfig = expansionConfig == null ? graphConfig : expansionConfig;
    this.queries = queries == null ? new ArrayList<>() : queries;
    // Prepared queries arrive as raw maps and are parsed here. A null collection yields an empty
    // list.
    this.preparedQueries = new ArrayList<>();
    if (preparedQueries != null) {
      for (Map<String, Object> preparedQueryData : preparedQueries) {
        this.preparedQueries.add(PreparedQueryConfig.parse(preparedQueryData, true, null));
      }
    }
  }

  /**
   * Create a PgqlGraphExpansionConfig with given parameters
   *
   * @param newGraphName the name for the new graph
   * @param graphConfig
   *          the graph configuration used as a base
   * @param expansionConfig
   *          the configuration used to expand the base graph
   * @param queries
   *          a list of PGQL queries
   * @param preparedQueries
   *          a list of prepared PGQL queries
   * @param asSnapshot
   *          create the expanded graph as a snapshot
   * @param vertexPropertyMergeStrategy
   *          the merge strategy for vertex properties
   * @param edgePropertyMergeStrategy
   *          the merge strategy for edge properties
   */
  public PgqlGraphExpansionConfig(String newGraphName,
      PartitionedGraphConfig graphConfig, PartitionedGraphConfig expansionConfig,
      List<String> queries, List<PreparedQueryConfig> preparedQueries,
      boolean asSnapshot,
      PropertyMergeStrategy vertexPropertyMergeStrategy, PropertyMergeStrategy edgePropertyMergeStrategy) {
    // Unlike the JSON constructor, this one stores the lists by reference and does not fall back
    // to graphConfig when expansionConfig is null.
    super(newGraphName, GraphExpansionType.PGQL_EXPANSION, asSnapshot, vertexPropertyMergeStrategy,
        edgePropertyMergeStrategy);
    this.graphConfig = graphConfig;
    this.expansionConfig = expansionConfig;
    this.queries = queries;
    this.preparedQueries = preparedQueries;
  }

  /**
   * Get a list of PGQL queries that should be executed during expansion.
   *
   * @return the PGQL queries to run during expansion
   */
  @JsonProperty("queries")
  public List<String> getQueries() {
    return queries;
  }

  /**
   * Get a list of prepared PGQL queries that should be executed during expansion.
   *
   * @return the prepared queries to run during expansion
   */
  @JsonProperty("preparedQueries")
  public List<PreparedQueryConfig> getPreparedQueries() {
    return preparedQueries;
  }

  /**
   * Provide access to the base graph config of this expansion.
   *
   * @return the base graph configuration
   */
  @JsonSerialize(using = ObfuscatedGraphConfigSerializer.class)
  @JsonProperty("graphConfig")
  public PartitionedGraphConfig getGraphConfig() {
    return graphConfig;
  }

  /**
   * Provide access to the graph config used to expand the base graph.
   *
   * @return the graph configuration used to expand the base graph with
   */
  @JsonSerialize(using = ObfuscatedGraphConfigSerializer.class)
  @JsonProperty("expansionConfig")
  public PartitionedGraphConfig getExpansionGraphConfig() {
    return expansionConfig;
  }

  /**
   * Create a partitioned graph config that will be used as expansion config.
   *
   * @return the graph configuration to use now
   */
  @JsonIgnore
  public PartitionedGraphConfig createConfigForExpansion() {
    PartitionedGraphConfig expansionConfig = getExpansionGraphConfig();

    // The copy starts from the expansion config, so its data source settings define where the
    // expansion loads from.
    PartitionedGraphConfigBuilder builder = new PartitionedGraphConfigBuilder().copyFrom(getExpansionGraphConfig());

    // Snapshot expansions switch the snapshots source to CHANGE_SET.
    if (asSnapshot) {
      builder.setSnapshotsSource(SnapshotsSource.CHANGE_SET);
    }

    // Sets remove duplicate queries, so the resulting lists have no defined order. For example,
    // q1, q1, q2 becomes two queries in any order. Both getters must return non-null lists.
    Set<String> queries = new HashSet<>(getQueries());
    Set<PreparedQueryConfig> preparedQueries = new HashSet<>(getPreparedQueries());
    // When the expansion config equals the base config, its own loading queries are not added
    // again. When it differs, they are merged so they run together with the expansion queries.
    if (!expansionConfig.equals(getGraphConfig())) {
      LOG.debug("Expanding with different config, adding queries from this config for loading");
      if (expansionConfig.getQueries() != null) {
        queries.addAll(expansionConfig.getQueries());
      }
      if (expansionConfig.getPreparedQueries() != null) {
        preparedQueries.addAll(expansionConfig.getPreparedQueries());
      }
    }

    builder.setQueries(new ArrayList<String>(queries));
    builder.setPreparedQueries(new ArrayList<PreparedQueryConfig>(preparedQueries));

    return builder.build();
  }
}
