/*
 * Turns rows of JDBC result sets into vertex and edge additions, updates and removals on a
 * GraphChangeSet for RDBMS-backed entity providers. Each public method loops over a result set and
 * reads the provider's single key column through ResultSetConverter. It then forms either a
 * partitioned string id (provider name plus key) or a plain key, depending on the graph's id
 * strategy, and copies the non-key properties into the returned builder. Edge adds and updates
 * also record edge ids in sets exposed by getters, and source and destination column names are
 * cached per provider name. fetchAndAddToChangeSet runs a query and passes its result set to any
 * of these methods through ResultSetToChangeSet.
 */
package oracle.pgx.api.internal.synchronizer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import oracle.pgx.api.EdgeBuilder;
import oracle.pgx.api.GraphChangeSet;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.VertexBuilder;
import oracle.pgx.api.keys.ForeignKeyColumnDescriptor;
import oracle.pgx.api.keys.KeyColumnDescriptor;
import oracle.pgx.api.keys.KeyUtils;
import oracle.pgx.common.ImmutablePair;
import oracle.pgx.common.PartitionedId;
import oracle.pgx.common.types.ChangeType;
import oracle.pgx.common.types.IdStrategy;
import oracle.pgx.config.GraphPropertyConfig;
import oracle.pgx.config.RdbmsEntityProviderConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instances keep state across calls: the edge id sets grow with every edge add or update, and the
 * column cache keeps one entry per provider name.
 */
public class ResultSetToChangeSetHandler {

  /**
   * Lets fetchAndAddToChangeSet accept a method reference such as handler::addVerticesToChangeSet.
   * The implementation consumes the result set and returns a count.
   */
  public interface ResultSetToChangeSet {
    long addToChangeSet(final ResultSet resultSet, final RdbmsEntityProviderConfig entityProvider) throws SQLException;
  }

  private GraphChangeSet changeSet;
  private PgxGraph graph;
  /**
   * Keys of edges touched by add or update when edge ids are not partitioned. They are filled in
   * addEdgeChanges and never cleared in this class.
   */
  private Set<Long> edgesToBeRemoved = new HashSet<>();
  /**
   * Provider-qualified string ids of touched edges, used when edge ids are partitioned.
   */
  private Set<String> partitionedEdgesToBeRemoved = new HashSet<>();
  // maps edge provider name to source/destination columns
  private Map<String, ImmutablePair<String, String>> srcDstColumnsPerEdgeProvider = new HashMap<>();
  /**
   * When true, a property without an explicit column is never treated as the key column.
   */
  private final boolean isSqlGraph;

  public ResultSetToChangeSetHandler(GraphChangeSet changeSet, PgxGraph graph, boolean isSqlGraph) {
    this.changeSet = changeSet;
    this.graph = graph;
    this.isSqlGraph = isSqlGraph;
  }

  private static final Logger LOG = LoggerFactory.getLogger(ResultSetToChangeSetHandler.class);

  public Set<Long> getEdgesToBeRemoved() {
    return edgesToBeRemoved;
  }

  public Set<String> getPartitionedEdgesToBeRemoved() {
    return partitionedEdgesToBeRemoved;
  }

  /**
   * The lookup is done once per provider name and cached, so later calls skip KeyUtils. The casts
   * require each single source and destination key column to be a ForeignKeyColumnDescriptor. Two
   * providers sharing a name share one entry.
   */
  private ImmutablePair<String, String> getSrcDstColumns(final RdbmsEntityProviderConfig entityProviderConfig) {
    final String providerName = entityProviderConfig.getName();
    ImmutablePair<String, String> srcDst = srcDstColumnsPerEdgeProvider.get(providerName);
    if (srcDst == null) {
      final String srcColumn = ((ForeignKeyColumnDescriptor) KeyUtils
          .getSingleKeyColumn(entityProviderConfig.getValidatedSourceKeyColumns())).getName();
      final String dstColumn = ((ForeignKeyColumnDescriptor) KeyUtils
          .getSingleKeyColumn(entityProviderConfig.getValidatedDestinationKeyColumns())).getName();
      srcDst = ImmutablePair.of(srcColumn, dstColumn);
      srcDstColumnsPerEdgeProvider.put(providerName, srcDst);
    }
    return srcDst;
  }

  /**
   * Records the edge id before checking the endpoints, so a row with a NULL endpoint still lands
   * in the removal set. An edge is added only when both endpoints are non-NULL, and the return
   * value reports whether one was added.
   */
  private boolean addEdgeChanges(final ResultSet rs, final RdbmsEntityProviderConfig rdbmsProvider,
      final KeyColumnDescriptor keyColumn, final String srcKeyColumn, final String dstKeyColumn, boolean isUpdate)
          throws SQLException {
    // Without partitioned ids the edge key, read as Integer or Long, is used as a long.
    final Object edgeId = ResultSetConverter.getKeyColumnValue(rs, keyColumn);
    final KeyValue destId = ResultSetConverter
        .getKeyColumnValueAndCheckIfNull(rs, rdbmsProvider.getDestinationVertexKeyType(), dstKeyColumn);
    final KeyValue sourceId = ResultSetConverter
        .getKeyColumnValueAndCheckIfNull(rs, rdbmsProvider.getSourceVertexKeyType(), srcKeyColumn);
    // Built on every row, even when the graph does not use partitioned edge ids.
    final String partitionedEdgeId = PartitionedId.createPartitionedId(rdbmsProvider.getName(), edgeId);
    if (graph.getEdgeIdStrategy() == IdStrategy.PARTITIONED_IDS) {
      this.partitionedEdgesToBeRemoved.add(partitionedEdgeId);
    } else {
      this.edgesToBeRemoved.add(((Number) edgeId).longValue());
    }
    // For updates, the edge's entry in the change set is reset before it is added again from this
    // row.
    if (isUpdate) {
      if (graph.getEdgeIdStrategy() == IdStrategy.PARTITIONED_IDS) {
        changeSet.resetEdge(partitionedEdgeId);
      } else {
        changeSet.resetEdge(((Number) edgeId).longValue());
      }
    }
    if (!sourceId.isNull() && !destId.isNull()) {
      EdgeBuilder edgeBuilder = null;
      if (graph.getEdgeIdStrategy() == IdStrategy.PARTITIONED_IDS) {
        // Endpoint ids are qualified with the source and destination vertex provider names. These
        // must match the provider names that addVerticesToChangeSet used for the vertices, or the
        // ids will not refer to the same vertices.
        edgeBuilder = changeSet.addEdge(partitionedEdgeId,
            PartitionedId.createPartitionedId(rdbmsProvider.getSourceVertexProvider(), sourceId.getKeyValue()),
            PartitionedId.createPartitionedId(rdbmsProvider.getDestinationVertexProvider(), destId.getKeyValue()));
      } else {
        // Without partitioned ids, the provider name becomes the edge label. The partitioned
        // branch sets no label here.
        edgeBuilder = changeSet.addEdge(((Number) edgeId).longValue(), sourceId.getKeyValue(), destId.getKeyValue())
            .setLabel(rdbmsProvider.getName());
      }

      addPropertiesToGraphBuilder(edgeBuilder, rs, rdbmsProvider);
      return true;
    }
    return false;
  }

  /**
   * The key column and the endpoint columns are resolved once before the loop. Only rows whose
   * endpoints are both non-NULL are counted.
   */
  public long addEdgesToChangeSet(final ResultSet rs, final RdbmsEntityProviderConfig rdbmsProvider)
      throws SQLException {
    LOG.debug("Adding edges resultSet to changeset for: {}", rdbmsProvider.getName());
    final KeyColumnDescriptor keyColumn = (KeyColumnDescriptor) KeyUtils
        .getSingleKeyColumn(rdbmsProvider.getValidatedKeyColumns());
    final ImmutablePair<String, String> srcDst = getSrcDstColumns(rdbmsProvider);
    final String srcColumn = srcDst.getFirst();
    final String dstColumn = srcDst.getSecond();
    long addedEdges = 0;
    while (rs.next()) {
      if (addEdgeChanges(rs, rdbmsProvider, keyColumn, srcColumn, dstColumn, false)) {
        addedEdges++;
      }
    }
    return addedEdges;
  }

  /**
   * Every row adds one vertex and is counted. With plain ids, the provider name is added as a
   * label.
   */
  public long addVerticesToChangeSet(final ResultSet rs, final RdbmsEntityProviderConfig rdbmsProvider)
      throws SQLException {
    LOG.debug("Adding vertices resultSet to changeset for: {}", rdbmsProvider.getName());
    final KeyColumnDescriptor keyColumnDescriptor = (KeyColumnDescriptor) KeyUtils
        .getSingleKeyColumn(rdbmsProvider.getValidatedKeyColumns());
    long addedVertices = 0;
    while (rs.next()) {
      final Object vertexId = ResultSetConverter.getKeyColumnValue(rs, keyColumnDescriptor);
      VertexBuilder vertexBuilder = null;
      if (graph.getVertexIdStrategy() == IdStrategy.PARTITIONED_IDS) {
        final String partitionedVertexId = PartitionedId.createPartitionedId(rdbmsProvider.getName(), vertexId);
        vertexBuilder = changeSet.addVertex(partitionedVertexId);
      } else {
        vertexBuilder = changeSet.addVertex(vertexId).addLabel(rdbmsProvider.getName());
      }

      addPropertiesToGraphBuilder(vertexBuilder, rs, rdbmsProvider);
      addedVertices++;
    }
    return addedVertices;
  }

  /**
   * Endpoint keys are read from the fixed column names "v_dst" and "v_src", not the configured
   * ones, so the query feeding this method must expose those names.
   */
  public long removeEdgesFromChangeSet(final ResultSet rs, final RdbmsEntityProviderConfig rdbmsProvider)
      throws SQLException {
    LOG.debug("Removing edges resultSet to changeset for: {}", rdbmsProvider.getName());
    final KeyColumnDescriptor keyColumnDescriptor = (KeyColumnDescriptor) KeyUtils
        .getSingleKeyColumn(rdbmsProvider.getValidatedKeyColumns());
    long removedEdges = 0;
    while (rs.next()) {
      final Object edgeId = ResultSetConverter.getKeyColumnValue(rs, keyColumnDescriptor);
      final KeyValue destId = ResultSetConverter
          .getKeyColumnValueAndCheckIfNull(rs, rdbmsProvider.getDestinationVertexKeyType(), "v_dst");
      final KeyValue sourceId = ResultSetConverter
          .getKeyColumnValueAndCheckIfNull(rs, rdbmsProvider.getSourceVertexKeyType(), "v_src");
      // only edges with both source and destination present are removed
      if (!destId.isNull() && !sourceId.isNull()) {
        if (graph.getEdgeIdStrategy() == IdStrategy.PARTITIONED_IDS) {
          final String partitionedEdgeId = PartitionedId.createPartitionedId(rdbmsProvider.getName(), edgeId);
          // The pending change type for this id decides, in removeEntityWithId, whether to reset,
          // remove or both.
          ChangeType changeType = changeSet.getEdgeChangeType(partitionedEdgeId);
          removeEntityWithId(changeType, partitionedEdgeId, changeSet::resetEdge, changeSet::removeEdge);
        } else {
          ChangeType changeType = changeSet.getEdgeChangeType(((Number) edgeId).longValue());
          removeEntityWithId(changeType, ((Number) edgeId).longValue(), changeSet::resetEdge, changeSet::removeEdge);
        }
        removedEdges++;
      }
    }
    return removedEdges;
  }

  public long removeVerticesFromChangeSet(final ResultSet rs, final RdbmsEntityProviderConfig rdbmsProvider)
      throws SQLException {
    LOG.debug("Removing vertices resultSet to changeset for: {}", rdbmsProvider.getName());
    final KeyColumnDescriptor keyColumnDescriptor = (KeyColumnDescriptor) KeyUtils
        .getSingleKeyColumn(rdbmsProvider.getValidatedKeyColumns());
    long removedVertices = 0;
    while (rs.next()) {
      // The id is rewritten to its partitioned form before the change-type lookup so it matches
      // the id used when the vertex was added.
      Object vertexId = ResultSetConverter.getKeyColumnValue(rs, keyColumnDescriptor);
      if (graph.getVertexIdStrategy() == IdStrategy.PARTITIONED_IDS) {
        vertexId = PartitionedId.createPartitionedId(rdbmsProvider.getName(), vertexId);
      }
      final ChangeType changeType = changeSet.getVertexChangeType(vertexId);
      removeEntityWithId(changeType, vertexId, changeSet::resetVertex, changeSet::removeVertex);
      removedVertices++;
    }
    return removedVertices;
  }

  /**
   * With no pending change, the entity is simply removed. A pending ADD is only reset, which
   * cancels the addition. A pending MODIFY is reset and then removed. Any other change type leaves
   * the change set untouched. Example: vertex 7 added earlier in the same change set and then
   * deleted leads only to resetVertex(7).
   */
  private <T> void removeEntityWithId(ChangeType changeType, T entityId, Consumer<T> resetEntity,
      Consumer<T> removeEntity) {
    if (changeType == null) {
      removeEntity.accept(entityId);
      return;
    }
    switch (changeType) {
    case ADD:
      resetEntity.accept(entityId);
      break;
    case MODIFY:
      resetEntity.accept(entityId);
      removeEntity.accept(entityId);
      break;
    default:
      break;
    }
  }

  /**
   * Same flow as addEdgesToChangeSet, except that each edge is reset before being added again.
   */
  public long updateEdgesToChangeSet(final ResultSet rs, final RdbmsEntityProviderConfig rdbmsProvider)
      throws SQLException {
    LOG.debug("Updating edges resultSet to changeset for: {}", rdbmsProvider.getName());
    final KeyColumnDescriptor keyColumn = (KeyColumnDescriptor) KeyUtils
        .getSingleKeyColumn(rdbmsProvider.getValidatedKeyColumns());
    final ImmutablePair<String, String> srcDst = getSrcDstColumns(rdbmsProvider);
    final String srcColumn = srcDst.getFirst();
    final String dstColumn = srcDst.getSecond();

    long updatedEdges = 0;
    while (rs.next()) {
      if (addEdgeChanges(rs, rdbmsProvider, keyColumn, srcColumn, dstColumn, true)) {
        updatedEdges++;
      }
    }
    return updatedEdges;
  }

  /**
   * Every row updates one vertex and is counted, with the same id and label handling as additions.
   */
  public long updateVerticesToChangeSet(final ResultSet rs, final RdbmsEntityProviderConfig rdbmsProvider)
      throws SQLException {
    LOG.debug("Updating vertices resultSet to changeset for: {}", rdbmsProvider.getName());
    final KeyColumnDescriptor keyColumnDescriptor = (KeyColumnDescriptor) KeyUtils
        .getSingleKeyColumn(rdbmsProvider.getValidatedKeyColumns());
    long updatedVertices = 0;
    while (rs.next()) {
      final Object vertexId = ResultSetConverter.getKeyColumnValue(rs, keyColumnDescriptor);
      VertexBuilder vertexBuilder = null;
      if (graph.getVertexIdStrategy() == IdStrategy.PARTITIONED_IDS) {
        final String partitionedVertexId = PartitionedId.createPartitionedId(rdbmsProvider.getName(), vertexId);
        vertexBuilder = changeSet.updateVertex(partitionedVertexId);
      } else {
        vertexBuilder = changeSet.updateVertex(vertexId).addLabel(rdbmsProvider.getName());
      }

      addPropertiesToGraphBuilder(vertexBuilder, rs, rdbmsProvider);
      updatedVertices++;
    }
    return updatedVertices;
  }

  /**
   * Skips the property that maps to the key column. Each value passes through getParsedObject, so
   * SQL NULL becomes the type's default. The two overloads are identical apart from the builder
   * type.
   */
  void addPropertiesToGraphBuilder(final VertexBuilder builder, final ResultSet rs,
      final RdbmsEntityProviderConfig provider) throws SQLException {
    for (final GraphPropertyConfig propConfig : provider.getProps()) {
      if (isAlsoUsedAsKeyColumn(provider, propConfig)) {
        continue;
      }

      builder.setProperty(propConfig.getName(),
          ResultSetConverter.getParsedObject(rs, propConfig.getName(), propConfig.getType()));
    }
  }

  void addPropertiesToGraphBuilder(final EdgeBuilder builder, final ResultSet rs,
      final RdbmsEntityProviderConfig provider) throws SQLException {
    for (final GraphPropertyConfig propConfig : provider.getProps()) {
      if (isAlsoUsedAsKeyColumn(provider, propConfig)) {
        continue;
      }

      builder.setProperty(propConfig.getName(),
          ResultSetConverter.getParsedObject(rs, propConfig.getName(), propConfig.getType()));
    }
  }

  /**
   * Example: in a non-SQL graph, a property "id" with no column and a key column "id" counts as
   * the key and is skipped. In a SQL graph, a property with no column always returns false.
   */
  private boolean isAlsoUsedAsKeyColumn(final RdbmsEntityProviderConfig entityProvider,
      final GraphPropertyConfig propertyConfig) {
    // Without an explicit column, non-SQL graphs fall back to the property name
    Object propertyColumn = propertyConfig.getColumn();
    if (propertyColumn == null) {
      if (isSqlGraph) {
        return false;
      }
      propertyColumn = propertyConfig.getName();
    }

    final String keyColumn = ((KeyColumnDescriptor) KeyUtils
        .getSingleKeyColumn(entityProvider.getValidatedKeyColumns())).getName();
    // propertyColumn is typed Object, so Objects.equals is used. The comparison is exact and
    // case-sensitive.
    return Objects.equals(keyColumn, propertyColumn);
  }

  /**
   * try-with-resources closes only the result set after the action returns. The statement stays
   * open and belongs to the caller.
   */
  public static long fetchAndAddToChangeSet(final PreparedStatement statement, final ResultSetToChangeSet action,
      final RdbmsEntityProviderConfig provider) throws SQLException {
    try (ResultSet rs = statement.executeQuery()) {
      return action.addToChangeSet(rs, provider);
    }
  }

}
