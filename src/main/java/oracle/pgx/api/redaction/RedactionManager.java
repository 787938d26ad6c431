/*
 * Declares the graph reads a redaction layer answers per user. The reads addressed by graph id
 * return futures, while the three reads addressed by a proxy UUID return plain values. Many reads
 * take an entity both as an Object (an entity or its key) and as a string key, so an
 * implementation can match rules against either form.
 */
package oracle.pgx.api.redaction;

import java.util.Collection;
import java.util.Map;

import oracle.pgql.lang.ir.GraphQuery;
import oracle.pgx.api.CompileException;
import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.SessionContext;
import oracle.pgx.api.internal.Core;
import oracle.pgx.api.internal.Edge;
import oracle.pgx.api.internal.EdgeLabel;
import oracle.pgx.api.internal.Graph;
import oracle.pgx.api.internal.PropertyValue;
import oracle.pgx.api.internal.RedactionRulesTriggers;
import oracle.pgx.api.internal.Vertex;
import oracle.pgx.api.internal.VertexLabels;
import oracle.pgx.common.PgxId;
import oracle.pgx.common.types.Direction;
import oracle.pgx.common.types.EntityType;
import oracle.pgx.common.types.IdType;

/**
 * Reads graph data on behalf of a user, leaving out what the redaction rules hide from that user. Each method reads
 * through the given core; the string keys are the entities as the user named them.
 */
public interface RedactionManager {

  /**
   * The source graph arrives still as a future, next to the clone already made from it; the result
   * is again a future of a graph.
   */
  PgxFuture<Graph> applyRedactionOnClone(Core core, PgxFuture<Graph> graph, SessionContext sessionContext,
      Graph clonedGraph);

  /**
   * Returns nothing, so any redaction is applied to the given query object itself; a
   * CompileException is the failure path.
   */
  void redactQuery(PgqlRedactionContext context, GraphQuery query, boolean propertiesRedactionOnly)
      throws CompileException;

  /**
   * The key comes both typed, read by idType, and as a string; the result is a future of whether
   * the entity exists.
   */
  PgxFuture<Boolean> exists(Core core, SessionContext sessionContext, PgxId graphId, EntityType entityType,
      IdType idType, Object key, String strKey);

  PgxFuture<Long> getEdgeCount(Core core, SessionContext sessionContext, PgxId graphId, String key,
      Direction direction);

  /**
   * vertexOrKey takes either a vertex or its key, with stringKey as the string form.
   */
  PgxFuture<Collection<Edge>> getEdges(Core core, SessionContext sessionContext, PgxId graphId, Object vertexOrKey,
      String stringKey, Direction direction);

  PgxFuture<Collection<Vertex>> getNeighbors(Core core, SessionContext sessionContext, PgxId graphId,
      Object vertexOrKey, String stringKey, Direction direction, IdType idType);

  PgxFuture<PropertyValue> getPropertyValue(Core core, SessionContext sessionContext, PgxId graphId, PgxId propId,
      String propName, EntityType entityType, Object key, String stringKey);

  PgxFuture<Vertex> getVertexFromEdge(Core core, SessionContext sessionContext, PgxId graphId, Object edgeOrKey,
      String entityKey, Direction direction);

  PgxFuture<Vertex> getVertexFromKey(Core core, SessionContext sessionContext, PgxId graphId, IdType idType,
      Object key, String stringKey);

  PgxFuture<VertexLabels> getVertexLabels(Core core, SessionContext sessionContext, PgxId graphId,
      Object vertexOrKey, String entityKey);

  PgxFuture<Edge> getEdge(Core core, SessionContext sessionContext, PgxId graphId, IdType idType, Object id);

  PgxFuture<EdgeLabel> getEdgeLabel(Core core, SessionContext sessionContext, PgxId graphId, Object edgeOrKey,
      String entityKey);

  /**
   * Addressed by proxy UUID instead of graph id; the requiresRedaction flag comes from the caller.
   */
  Object getPropertyValueForKey(Core core, SessionContext sessionContext, String proxyUuid, String strKey,
      boolean keyWrapped, boolean requiresRedaction);

  /**
   * start and size select the range of entries returned.
   */
  Collection<Map.Entry<Object, Object>> getValues(Core core, SessionContext sessionContext, String proxyUuid,
      int start, int size, boolean requiresRedaction);

  /**
   * isTop chooses between the top and bottom k values, within the range given by start and size.
   */
  Collection<Map.Entry<Object, Object>> getTopOrBottomKValues(Core core, SessionContext sessionContext,
      String proxyUUID, int start, int size, int k, boolean isTop);

  /**
   * Merges the triggers of the redaction rules into one RedactionRulesTriggers for the given
   * context.
   */
  RedactionRulesTriggers getMergedTriggersFromRedactionRules(PgqlRedactionContext context);
}
