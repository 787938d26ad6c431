/*
 * Shared logic for partitioned, database-backed graph configs: it works out vertex and edge id
 * strategies and id types from the configured values and the provider lists, checks the whole
 * config, and defines equality over the providers. `validate` first rejects loading options
 * outside an allowed set and any missing-vertex policy that creates vertices. It then runs fixed
 * checks in order: update-optimized parameters, empty graph, partitioned id type, vertex
 * providers, edge providers, and finally source/destination resolution. That last step writes each
 * referenced vertex table's key type into every edge provider, so validating changes the edge
 * provider configs. Subclasses supply the providers, queries, connection count and redaction
 * rules.
 */
package oracle.pgx.config;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import oracle.pgx.api.keys.KeyColumnDescriptor;
import oracle.pgx.common.types.EntityType;
import oracle.pgx.common.types.IdStrategy;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ErrorMessages;

/**
 * Abstract class for storing partition-based information that is common to a graph config.
 * This also encapsulates the common methods needed to validate the different information.
 */
public abstract class AbstractPartitionedGraphConfig extends GraphConfig implements DbConnectionConfig {

  /**
   * The only loading options that may be set to non-default values here; `validate` rejects any
   * other field that has been set explicitly.
   */
  private static final Set<GraphLoadingConfig.Field> VALID_LOADING_FIELDS = Stream
      .of(GraphLoadingConfig.Field.SKIP_VERTICES, GraphLoadingConfig.Field.SKIP_EDGES,
          GraphLoadingConfig.Field.CREATE_LABEL_HISTOGRAM, GraphLoadingConfig.Field.SNAPSHOTS_SOURCE,
          GraphLoadingConfig.Field.AUTO_REFRESH, GraphLoadingConfig.Field.UPDATE_INTERVAL_SEC,
          GraphLoadingConfig.Field.LOADING_PROGRESS_REPORTING_FREQUENCY)
      .collect(Collectors.toSet());


  @Override
  public PartitionedGraphConfigBuilder toGraphConfigBuilder() {
    // The cast requires the runtime object to be a `PartitionedGraphConfig`; any other subclass
    // raises a `ClassCastException` here.
    return new PartitionedGraphConfigBuilder().copyFrom((PartitionedGraphConfig) this);
  }

  @Override
  public PartitionWhileLoading getPartitionWhileLoading() {
    return null;
  }

  @Override
  public IdStrategy getValidatedVertexIdStrategy() {
    // The configured strategy and whether keys are loaded go to the inherited
    // `getValidatedIdStrategy`, which gives the final vertex strategy.
    IdStrategy idStrategy = getVertexIdStrategy();
    boolean loadingKeys = isLoadingKeys(getVertexProviders(), idStrategy);
    return getValidatedIdStrategy(EntityType.VERTEX, loadingKeys, idStrategy);
  }

  @Override
  public IdStrategy getValidatedEdgeIdStrategy() {
    IdStrategy idStrategy = getEdgeIdStrategy();
    boolean loadingKeys = isLoadingKeys(getEdgeProviders(), idStrategy);
    return getValidatedIdStrategy(EntityType.EDGE, loadingKeys, idStrategy);
  }

  /**
   * Decides whether keys are loaded. With no providers, only the configured strategy decides: a
   * null strategy gives false. With providers, the result is true only when every provider maps
   * keys. For example, providers A (key mapping on) and B (off) give false. The list must be
   * non-null, since `isEmpty` is called on it directly.
   */
  private boolean isLoadingKeys(List<EntityProviderConfig> entityProviders, IdStrategy idStrategy) {
    if (entityProviders.isEmpty()) {
      // without providers, the id strategy alone decides whether keys are loaded
      if (idStrategy == null) {
        return false;
      }
      switch (idStrategy) {
        case KEYS_AS_IDS:
        case PARTITIONED_IDS:
          return true;
        case UNSTABLE_GENERATED_IDS:
        case NO_IDS:
          return false;
        default:
          throw new IllegalArgumentException(
              ErrorMessages.getMessage("UNSUPPORTED_ID_STRATEGY", idStrategy));
      }
    }
    // `allMatch` gives true for all-mapping providers and false as soon as one provider does not
    // map keys.
    return entityProviders.stream().allMatch(EntityProviderConfig::isKeyMappingEnabled);
  }

  @Override
  public IdType getValidatedVertexIdType() {
    // With no explicit vertex id type, the type is derived. Partitioned ids are always STRING.
    // Otherwise the providers' key types are used, and INTEGER stands in for providers without key
    // mapping or for an empty list. For example, two providers mapping LONG keys give LONG, while
    // one LONG provider plus one unmapped provider give {LONG, INTEGER} and fail as a conflict.
    if (getVertexIdType() == null) {
      IdStrategy validatedVertexIdStrategy = getValidatedVertexIdStrategy();
      if (validatedVertexIdStrategy == IdStrategy.PARTITIONED_IDS) {
        return IdType.STRING;
      }
      return getIdTypeFromProviders(validatedVertexIdStrategy, IdType.INTEGER, getVertexProviders());
    }
    // An explicitly configured type is resolved by the inherited logic instead.
    return super.getValidatedVertexIdType();
  }

  @Override
  public IdType getValidatedEdgeIdType() {
    // Same derivation as for vertices, except that unmapped edge providers and an empty edge list
    // fall back to LONG instead of INTEGER.
    if (getEdgeIdType() == null) {
      IdStrategy validatedEdgeIdStrategy = getValidatedEdgeIdStrategy();
      if (validatedEdgeIdStrategy == IdStrategy.PARTITIONED_IDS) {
        return IdType.STRING;
      }
      return getIdTypeFromProviders(validatedEdgeIdStrategy, IdType.LONG, getEdgeProviders());
    }
    return super.getValidatedEdgeIdType();
  }


  /**
   * Get a list of redaction rules for substituting parts of column names and parameters at
   * runtime.
   *
   * @return the list of redactions rules
   */
  public abstract List<PgxRedactionRuleConfig> getRedactionRules();

  /**
   * Get a list of redaction rule mappings that are used to look up redaction results in
   * runtime.
   *
   * @return the list of redactions rule mappings
   */
  public abstract List<PgxRedactionRuleMappingConfig> getRulesMapping();

  /**
   * Get all vertex providers.
   *
   * @return the list of vertex providers.
   */
  public abstract List<EntityProviderConfig> getVertexProviders();

  /**
   * Get all edge providers.
   *
   * @return the list of edge providers.
   */
  public abstract List<EntityProviderConfig> getEdgeProviders();

  /**
   * The total number of connections used to load the graph from the database.
   *
   * @return the number of connections to use for each graph being loaded
   */
  public abstract Integer getNumConnections();

  /**
   * Get PGQL SELECT queries.
   *
   * @return the list of pgql queries
   */
  public abstract List<String> getQueries();

  /**
   * Indicates whether the given field in the {@link PartitionedGraphConfig} is the default value
   * for that field or not.
   *
   * @param field field of graph config to check.
   * @return true if it is the default value, false otherwise.
   */
  public abstract boolean hasDefaultValue(PartitionedGraphConfig.Field field);


  @Override
  protected void validate() {
    // Only fields set to non-default values are checked, so options left at their defaults never
    // trigger the invalid-field error.
    for (GraphLoadingConfig.Field loadingField : getLoadingOptions().getValuesWithoutDefaults()
        .keySet()) {
      if (!VALID_LOADING_FIELDS.contains(loadingField)) {
        throw new IllegalArgumentException(
            ErrorMessages.getMessage("FOUND_INVALID_CONFIG_FIELDS", loadingField));
      }
    }
    // Creating vertices for dangling edges is refused at config level here;
    // `validateOnMissingVertexAction` applies the same rule to each edge provider.
    OnMissingVertex onMissingVertex = getErrorHandling().getOnMissingVertex();
    if ((onMissingVertex == OnMissingVertex.CREATE_VERTEX)
        || (onMissingVertex == OnMissingVertex.CREATE_VERTEX_LOG)
        || (onMissingVertex == OnMissingVertex.CREATE_VERTEX_LOG_ONCE)) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("CREATE_VERTEX_NOT_ALLOWED"));
    }
    // The order matters. Provider checks run before source/destination resolution, and that
    // resolution runs last because it writes key types into the edge providers.
    validateUpdateOptimizedGraphParameters();
    validateEmptyGraph();
    validatePartitionedIdType();
    validateVertexProviders();
    validateEdgeProviders();
    validateSrcDestinationVertexProviders();
  }

  /**
   * A null list counts as empty. The three checks reject every case where nothing would be loaded,
   * for example no vertex providers combined with skipping edges.
   */
  private void validateEmptyGraph() {
    if (isEmptyList(getVertexProviders()) && isEmptyList(getEdgeProviders())) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("CANNOT_SKIP_BOTH_EDGES_VERTICES"));
    }
    if (isEmptyList(getVertexProviders()) && skipEdgeLoading()) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("CANNOT_SKIP_BOTH_EDGES_VERTICES"));
    }
    if (isEmptyList(getEdgeProviders()) && skipVertexLoading()) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("CANNOT_SKIP_BOTH_EDGES_VERTICES"));
    }
  }

  /**
   * When no type is set, the derivation above already returns STRING for partitioned ids, so this
   * rejects only a non-STRING type produced by an explicitly configured value.
   */
  private void validatePartitionedIdType() {
    if (getValidatedVertexIdStrategy() == IdStrategy.PARTITIONED_IDS
        && getValidatedVertexIdType() != IdType.STRING) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("ILLEGAL_PARTITIONED_ID_TYPE", getValidatedVertexIdType()));
    }
    if (getValidatedEdgeIdStrategy() == IdStrategy.PARTITIONED_IDS
        && getValidatedEdgeIdType() != IdType.STRING) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("ILLEGAL_PARTITIONED_ID_TYPE", getValidatedEdgeIdType()));
    }
  }

  /**
   * The per-provider checks run only when vertex providers exist and vertex loading is not
   * skipped. The property-conflict and key-type checks below run in every case.
   */
  private void validateVertexProviders() {
    if (!isEmptyList(getVertexProviders()) && !skipVertexLoading()) {
      validateTableNames(getVertexProviders());
      validateLabels(getVertexProviders());
      // Vertex providers must not name source or destination tables, because those belong only to
      // edge providers.
      validateNoSrcDestVertexProviders();
      getVertexProviders().forEach(providerConfig -> providerConfig.validate(this));
    }
    validateNoConflictingProperties(getVertexProviders());
    IdStrategy idStrategy = getValidatedVertexIdStrategy();
    switch (idStrategy) {
      case KEYS_AS_IDS:
        // This is the raw configured type and may be null, in which case
        // `validateNoConflictingKeyTypes` returns without checking.
        IdType vertexIdType = getVertexIdType();
        validateNoConflictingKeyTypes(idStrategy, vertexIdType, IdType.INTEGER,
            getVertexProviders());
        break;
      case PARTITIONED_IDS:
      case NO_IDS:
      case UNSTABLE_GENERATED_IDS:
        // no need for any validation
        break;
      default:
        throw new IllegalArgumentException(
            ErrorMessages.getMessage("UNSUPPORTED_ID_STRATEGY", idStrategy));
    }
  }

  private void validateEdgeProviders() {
    // Mirrors the vertex checks. Edge providers must also name both endpoint tables and must not
    // create missing vertices.
    if (!isEmptyList(getEdgeProviders()) && !skipEdgeLoading()) {
      validateTableNames(getEdgeProviders());
      validateLabels(getEdgeProviders());
      validateContainsSrcDestVertexProviders();
      validateOnMissingVertexAction(getEdgeProviders());
      getEdgeProviders().forEach(providerConfig -> providerConfig.validate(this));
    }
    validateNoConflictingProperties(getEdgeProviders());
    IdStrategy idStrategy = getValidatedEdgeIdStrategy();
    switch (idStrategy) {
      case KEYS_AS_IDS:
        IdType edgeIdType = getEdgeIdType();
        // Edges use LONG as the fallback key type for providers without key mapping.
        validateNoConflictingKeyTypes(idStrategy, edgeIdType, IdType.LONG, getEdgeProviders());
        break;
      case PARTITIONED_IDS:
      case NO_IDS:
      case UNSTABLE_GENERATED_IDS:
        // no need for any validation
        break;
      default:
        throw new IllegalArgumentException(
            ErrorMessages.getMessage("UNSUPPORTED_ID_STRATEGY", idStrategy));
    }
  }

  /**
   * Groups property definitions by name across all providers. Because each name maps to a set,
   * identical definitions collapse into one entry, so only differing definitions of a name are
   * compared. For example, "age" as INTEGER in A and as LONG in B gives types {INTEGER, LONG} and
   * fails. Definitions that differ in neither type nor dimension pass.
   */
  private void validateNoConflictingProperties(Collection<EntityProviderConfig> providerConfigs) {
    Map<String, Set<GraphPropertyConfig>> propertyNamesWithTypes = new HashMap<>();
    for (EntityProviderConfig providerConfig : providerConfigs) {
      for (GraphPropertyConfig propertyConfig : providerConfig.getProps()) {
        Set<GraphPropertyConfig> propertyConfigs = propertyNamesWithTypes
            .computeIfAbsent(propertyConfig.getName(), n -> new HashSet<>());
        propertyConfigs.add(propertyConfig);
      }
    }

    propertyNamesWithTypes.forEach((propertyName, definitions) -> {
      if (definitions.size() > 1) {
        // two graph property configs for the same property, check whether the types/sizes are
        // compatible
        Set<PropertyType> types = definitions.stream().map(GraphPropertyConfig::getType)
            .collect(Collectors.toSet());
        if (types.size() > 1) {
          throw new IllegalArgumentException(
              ErrorMessages.getMessage("CONFLICTING_PROPERTY_TYPES", propertyName, types));
        }
        Set<Integer> dimensions = definitions.stream().map(GraphPropertyConfig::getDimension)
            .collect(Collectors.toSet());
        if (dimensions.size() > 1) {
          throw new IllegalArgumentException(
              ErrorMessages.getMessage("CONFLICTING_PROPERTY_DIMENSIONS", propertyName, dimensions));
        }
      }
    });
  }

  /**
   * Compares an explicitly set id type against the type derived from the providers. For example, a
   * configured vertex type of LONG with all providers mapping INTEGER keys derives INTEGER, which
   * differs from LONG and is rejected.
   */
  private void validateNoConflictingKeyTypes(IdStrategy idStrategy, IdType expectedIdType,
      IdType droppedIdType, Collection<EntityProviderConfig> providerConfigs) {
    // User can set the id type in the config. If this is the case, let's verify whether it is valid
    // otherwise let's get the id type from the key column descriptors.
    if (expectedIdType == null) {
      return;
    }
    if (providerConfigs.isEmpty()) {
      return;
    }
    IdType providersIdType = getIdTypeFromProviders(idStrategy, droppedIdType,
        providerConfigs);
    if (providersIdType != expectedIdType) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("CONFLICTING_KEY_TYPES",
          Arrays.asList(providersIdType, expectedIdType)));
    }
  }

  /**
   * Each provider contributes its key type, or `droppedIdType` when it does not map keys, and the
   * set must collapse to one type. For example, an edge provider with a LONG key plus an unmapped
   * edge provider give {LONG} and resolve to LONG. A STRING key plus an unmapped provider give
   * {STRING, LONG} and fail.
   */
  private IdType getIdTypeFromProviders(IdStrategy idStrategy, IdType droppedIdType,
      Collection<EntityProviderConfig> providerConfigs) {
    if (idStrategy == IdStrategy.PARTITIONED_IDS) {
      return IdType.STRING;
    }
    if (providerConfigs.isEmpty()) {
      return droppedIdType;
    }
    Set<IdType> keyTypes = providerConfigs.stream()
        .map(providerConfig -> providerConfig.isKeyMappingEnabled() ? providerConfig.getKeyType()
            : droppedIdType)
        .collect(Collectors.toSet());
    if (keyTypes.size() > 1) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("CONFLICTING_KEY_TYPES", keyTypes));
    }
    // The set is non-empty here because an empty provider list already returned above.
    return keyTypes.iterator().next();
  }

  private void validateOnMissingVertexAction(List<EntityProviderConfig> providerConfigs) {
    providerConfigs.forEach(edgeTable -> {
      OnMissingVertex onMissingVertex = edgeTable.getErrorHandling().getOnMissingVertex();
      if (onMissingVertex == OnMissingVertex.CREATE_VERTEX
          || onMissingVertex == OnMissingVertex.CREATE_VERTEX_LOG
          || onMissingVertex == OnMissingVertex.CREATE_VERTEX_LOG_ONCE) {
        throw new IllegalArgumentException(ErrorMessages.getMessage("CREATE_VERTEX_NOT_ALLOWED"));
      }
    });
  }

  /**
   * Two providers sharing a label must have the same number of properties, and each property name
   * must appear in the other with an equal type; order is irrelevant and dimensions are not
   * compared. For example, {name:STRING, age:INTEGER} and {age:INTEGER, name:STRING} are
   * compatible.
   */
  private boolean compatibleForSameLabel(EntityProviderConfig provider,
      EntityProviderConfig otherProvider) {
    List<GraphPropertyConfig> props = provider.getProps();
    List<GraphPropertyConfig> otherProps = otherProvider.getProps();
    if (props.size() != otherProps.size()) {
      return false;
    }
    Map<String, PropertyType> propNameToType = new HashMap<>();
    otherProps.forEach(prop -> propNameToType.put(prop.getName(), prop.getType()));
    for (GraphPropertyConfig prop : props) {
      PropertyType otherType = propNameToType.get(prop.getName());
      if (otherType == null || !otherType.equals(prop.getType())) {
        return false;
      }
    }
    return true;
  }

  /**
   * The first provider seen for a label becomes the reference, and each later provider with that
   * label is compared against it only.
   */
  private void validateLabels(List<EntityProviderConfig> providerConfigs) {
    Map<String, EntityProviderConfig> labelToConfig = new HashMap<>();
    for (EntityProviderConfig providerConfig : providerConfigs) {
      String label = providerConfig.getValidatedLabel();
      if (labelToConfig.containsKey(label)) {
        EntityProviderConfig otherProvider = labelToConfig.get(label);
        if (!compatibleForSameLabel(providerConfig, otherProvider)) {
          String name = providerConfig.getName();
          String otherName = otherProvider.getName();
          throw new IllegalArgumentException(
              ErrorMessages.getMessage("INCOMPATIBLE_PROVIDERS", name, otherName));
        }
      } else {
        labelToConfig.put(label, providerConfig);
      }
    }
  }

  private void validateTableNames(List<EntityProviderConfig> providerConfigs) {
    Set<String> uniqueTableNames = new HashSet<>();
    for (EntityProviderConfig providerConfig : providerConfigs) {
      // `Set.add` returns false for a name already seen, so the first repeated provider name is
      // the one reported.
      if (!uniqueTableNames.add(providerConfig.getName())) {
        throw new IllegalArgumentException(
            ErrorMessages.getMessage("GRAPH_TABLE_NAMES_MUST_BE_UNIQUE", providerConfig.getName()));
      }
    }
  }

  private void validateNoSrcDestVertexProviders() {
    for (EntityProviderConfig providerConfig : getVertexProviders()) {
      String srcTableName = providerConfig.getSourceVertexProvider();
      if (srcTableName != null && !srcTableName.isEmpty()) {
        throw new IllegalArgumentException(
            ErrorMessages.getMessage("GRAPH_VERTEX_TABLE_CONTAINS_SRC_DEST"));
      }
      String destTableName = providerConfig.getDestinationVertexProvider();
      if (destTableName != null && !destTableName.isEmpty()) {
        throw new IllegalArgumentException(
            ErrorMessages.getMessage("GRAPH_VERTEX_TABLE_CONTAINS_SRC_DEST"));
      }
    }
  }

  private void validateContainsSrcDestVertexProviders() {
    for (EntityProviderConfig providerConfig : getEdgeProviders()) {
      String srcTableName = providerConfig.getSourceVertexProvider();
      if (srcTableName == null || srcTableName.isEmpty()) {
        throw new IllegalArgumentException(
            ErrorMessages.getMessage("GRAPH_EDGE_TABLE_MISSING_SRC_DEST"));
      }
      String destTableName = providerConfig.getDestinationVertexProvider();
      if (destTableName == null || destTableName.isEmpty()) {
        throw new IllegalArgumentException(
            ErrorMessages.getMessage("GRAPH_EDGE_TABLE_MISSING_SRC_DEST"));
      }
    }
  }


  /**
   * Maps each vertex provider name to its key type. `Collectors.toMap` throws
   * `IllegalStateException` on duplicate names, which `validateTableNames` rejects earlier when
   * vertex loading is not skipped.
   */
  private void validateSrcDestinationVertexProviders() {
    Map<String, IdType> vertexTableIdTypes =
        getVertexProviders().stream().collect(Collectors.toMap(EntityProviderConfig::getName,
            AbstractPartitionedGraphConfig::getSingleKeyTypeOrDefault));
    for (EntityProviderConfig edgeTableConfig : getEdgeProviders()) {
      String sourceVertexProviderName = edgeTableConfig.getSourceVertexProvider();
      String destinationVertexProviderName = edgeTableConfig.getDestinationVertexProvider();
      // A source name that is not among the vertex providers' names finds no entry, and the null
      // result triggers the wrong-table error below.
      IdType sourceVertexIdType = vertexTableIdTypes.get(sourceVertexProviderName);
      IdType destinationVertexIdType = vertexTableIdTypes.get(destinationVertexProviderName);
      if (sourceVertexIdType == null) {
        throw new IllegalArgumentException(
            ErrorMessages.getMessage("GRAPH_EDGE_TABLE_WRONG_SRC_TABLE_NAME",
                edgeTableConfig.getName(), sourceVertexProviderName));
      }
      if (destinationVertexIdType == null) {
        throw new IllegalArgumentException(
            ErrorMessages.getMessage("GRAPH_EDGE_TABLE_WRONG_DEST_TABLE_NAME",
                edgeTableConfig.getName(), destinationVertexProviderName));
      }
      // Stores the resolved endpoint key types on the edge provider. This is the side effect that
      // makes `validate` change the edge provider configs.
      edgeTableConfig.setSourceVertexKeyType(sourceVertexIdType);
      edgeTableConfig.setDestinationVertexKeyType(destinationVertexIdType);
    }
  }


  /**
   * Returns the type of the provider's key column if it has exactly one key column, otherwise
   * IdType.LONG.
   *
   * @param providerConfig the provider configuration.
   * @return The id type.
   */
  private static IdType getSingleKeyTypeOrDefault(EntityProviderConfig providerConfig) {
    // A single key column gives its own type. No key columns or a composite key fall back to LONG:
    // for example, one INTEGER column gives INTEGER, and two columns give LONG.
    List<? extends KeyColumnDescriptor> keyColumns = providerConfig.getValidatedKeyColumns();
    if (keyColumns.size() == 1) {
      return keyColumns.get(0).getType();
    }
    return IdType.LONG;
  }

  private boolean isEmptyList(List<?> list) {
    // Treats null the same as an empty list, so callers need not check for null separately.
    return list == null || list.isEmpty();
  }

  /**
   * Compares the connection settings one by one with the null-safe `Objects.equals`, stopping at
   * the first difference.
   */
  private boolean areDefaultDatabaseConnectionSettingsEqual(AbstractPartitionedGraphConfig other) {
    if (!Objects.equals(getJdbcUrl(), other.getJdbcUrl())) {
      return false;
    }
    if (!Objects.equals(getUsername(), other.getUsername())) {
      return false;
    }
    if (!Objects.equals(getKeystoreAlias(), other.getKeystoreAlias())) {
      return false;
    }
    if (!Objects.equals(getMaxPrefetchedRows(), other.getMaxPrefetchedRows())) {
      return false;
    }
    if (!Objects.equals(getNumConnections(), other.getNumConnections())) {
      return false;
    }
    if (!Objects.equals(getDataSourceId(), other.getDataSourceId())) {
      return false;
    }
    return Objects.equals(getSchema(), other.getSchema());
  }

  /**
   * Requires equal sizes and that the first list's elements, as a set, contain the second's.
   * Duplicate counts are not compared: [A, A, B] and [A, B, B] both have size 3 and the same set
   * {A, B}, so they match.
   */
  private boolean equalsTableList(List<EntityProviderConfig> list1,
      List<EntityProviderConfig> list2) {
    if (list1.size() != list2.size()) {
      return false;
    }
    return new HashSet<>(list1).containsAll(new HashSet<>(list2));
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Requires the exact same runtime class, so configs of different subclasses are never equal
    // even when their fields match.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    AbstractPartitionedGraphConfig that = (AbstractPartitionedGraphConfig) o;

    if (!super.equals(that)) {
      return false;
    }

    // `List.equals` compares the providers in order, so the same providers in a different order
    // make the configs unequal.
    if (!Objects.equals(getVertexProviders(), that.getVertexProviders())) {
      return false;
    }
    return Objects.equals(getEdgeProviders(), that.getEdgeProviders());
  }

  @Override
  public int hashCode() {
    // Provider hashes are summed, so the result does not depend on order. Lists that are equal in
    // order give equal sums, which keeps `hashCode` consistent with `equals`.
    int code = super.hashCode();
    if (!isEmptyList(getVertexProviders())) {
      for (EntityProviderConfig providerConfig : getVertexProviders()) {
        code += providerConfig.hashCode();
      }
    }
    if (!isEmptyList(getEdgeProviders())) {
      for (EntityProviderConfig providerConfig : getEdgeProviders()) {
        code += providerConfig.hashCode();
      }
    }
    return code;
  }

  @Override
  public Format getFormat() {
    // There is no file format to report, so null is returned.
    return null;
  }

  @Override
  public List<GraphPropertyConfig> getVertexProps() {
    // Properties are declared on the individual providers, so the top-level property lists are
    // always empty.
    return Collections.emptyList();
  }

  @Override
  public List<GraphPropertyConfig> getEdgeProps() {
    return Collections.emptyList();
  }

  /**
   * The total number of connections used to load the graph from the database. Subgraph queries
   * with composite keys use a single connection; if the setting is left at its default value,
   * the given default total is used, otherwise at least one connection per machine.
   *
   * @return the number of connections to use for each graph being loaded
   */
  public Integer getNumConnections(int machineCount, int defaultNumConnectionsTotal) {
    // A subgraph query combined with any composite key forces exactly one connection, and this
    // check takes precedence over both cases below.
    if (getQueries() != null && !getQueries().isEmpty() && isCompKeyPresent()) {
      LOG.warn("Loading Subgraphs with Composite keys is not supported with multiple connections,"
          + "defaulting to a single connection.");
      return 1;
    }
    // If the setting is left at its default, the caller's default total is used and the machine
    // count is ignored.
    if (hasDefaultValue(PartitionedGraphConfig.Field.NUM_CONNECTIONS)) {
      return defaultNumConnectionsTotal;
    }
    // Otherwise at least one connection per machine is used. For example, 4 configured connections
    // on 8 machines give 8, and 16 configured connections on 8 machines give 16.
    return Math.max(getNumConnections(), machineCount);
  }

  public boolean isCompKeyPresent() {
    // A provider has a composite key when it has more than one validated key column, and both the
    // edge and the vertex providers are checked.
    Predicate<EntityProviderConfig> predicate =
        p -> p.getValidatedKeyColumns().size() > 1;
    boolean isCompKey = getEdgeProviders().stream().anyMatch(predicate);
    isCompKey |= getVertexProviders().stream().anyMatch(predicate);
    return isCompKey;
  }
}
