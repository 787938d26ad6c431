/*
 * Serves as the redaction manager used when redaction is disabled. Each read of vertices, edges,
 * labels, property values and proxy-held values is passed unchanged to the given Core or to the
 * proxy server from CommonUtils. The extra string keys, property names and requiresRedaction flags
 * are accepted only to match the interface and are ignored. The clone and query hooks do nothing,
 * and the class has no fields, so calls share no state and may come in any order.
 */
package oracle.pgx.api.redaction;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;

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
import oracle.pgx.common.Either;
import oracle.pgx.common.PgxId;
import oracle.pgx.common.types.Direction;
import oracle.pgx.common.types.EntityType;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.util.CommonUtils;
import oracle.pgx.common.util.Versions;

/**
 * Default implementation of a redaction manager with redaction disabled.
 */
public class DefaultRedactionManager implements RedactionManager {

    public DefaultRedactionManager() { }

    @Override
    public PgxFuture<Graph> applyRedactionOnClone(Core core, PgxFuture<Graph> graph, SessionContext sessionContext, Graph clonedGraph) {
        // Hands back the already-cloned graph as a completed future; the source graph future, core
        // and session are not used, so nothing waits on the source graph.
        return PgxFuture.completedFuture(clonedGraph);
    }

    /**
     * Leaves the query unchanged and never throws CompileException, whatever the
     * PropertiesRedactionOnly flag says.
     */
    @Override
    public void redactQuery(PgqlRedactionContext context, GraphQuery query, boolean PropertiesRedactionOnly) throws CompileException {}

    @Override
    public PgxFuture<Boolean> exists(Core core, SessionContext sessionContext, PgxId graphId, EntityType entityType,
                                     IdType idType, Object key, String strKey) {
        // strKey is ignored; existence is decided by Core from the typed key alone.
        return core.exists(sessionContext, graphId, entityType, idType, key);
    }

    @Override
    public PgxFuture<Long> getEdgeCount(Core core, SessionContext sessionContext, PgxId graphId, String key, Direction direction) {
        return core.getEdgeCount(sessionContext, graphId, key, direction);
    }

    @Override
    public PgxFuture<Collection<Edge>> getEdges(Core core, SessionContext sessionContext, PgxId graphId, Object vertexOrKey, String stringKey, Direction direction) {
        // Core answers with an Either; Either::getLeft gives an Optional and Optional::get unwraps
        // it, so a result with no left side ends in NoSuchElementException instead of a
        // collection.
        return core.getEdges(sessionContext, graphId, vertexOrKey, direction)
                .thenApply(Either::getLeft)
                .thenApply(Optional::get);
    }

    @Override
    public PgxFuture<Collection<Vertex>> getNeighbors(Core core, SessionContext sessionContext, PgxId graphId, Object vertexOrKey, String stringKey, Direction direction, IdType idType) {
        // Uses the same left-side unwrapping as getEdges, with the same NoSuchElementException
        // when the left side is absent.
        return core.getNeighbors(sessionContext, graphId, vertexOrKey, direction, idType)
                .thenApply(Either::getLeft)
                .thenApply(Optional::get);
    }

    @Override
    public PgxFuture<PropertyValue> getPropertyValue(Core core, SessionContext sessionContext, PgxId graphId, PgxId propId, String propName, EntityType entityType, Object key, String stringKey) {
        // propName and stringKey are dropped; the value is looked up only by propId, entity type
        // and key.
        return core.getPropertyValue(sessionContext, graphId, propId, entityType, key);
    }

    @Override
    public PgxFuture<Vertex> getVertexFromEdge(Core core, SessionContext sessionContext, PgxId graphId, Object edgeOrKey, String entityKey, Direction direction) {
        return core.getVertexFromEdge(sessionContext, graphId, edgeOrKey, direction);
    }

    @Override
    public PgxFuture<Vertex> getVertexFromKey(Core core, SessionContext sessionContext, PgxId graphId, IdType idType, Object key, String stringKey) {
        // Fetches vertices through the generic getEntity with EntityType.VERTEX; getEdge does the
        // same with EntityType.EDGE.
        return core.getEntity(sessionContext, graphId, EntityType.VERTEX, idType, key);
    }

    @Override
    public PgxFuture<VertexLabels> getVertexLabels(Core core, SessionContext sessionContext, PgxId graphId, Object vertexOrKey, String entityKey) {
        return core.getVertexLabels(sessionContext, graphId, vertexOrKey);
    }

    @Override
    public PgxFuture<Edge> getEdge(Core core, SessionContext sessionContext, PgxId graphId, IdType idType, Object id) {
        return core.getEntity(sessionContext, graphId, EntityType.EDGE, idType, id);
    }

    @Override
    public PgxFuture<EdgeLabel> getEdgeLabel(Core core, SessionContext sessionContext, PgxId graphId, Object edgeOrKey, String entityKey) {
        return core.getEdgeLabel(sessionContext, graphId, edgeOrKey);
    }

    @Override
    public Object getPropertyValueForKey(Core core, SessionContext sessionContext, String proxyUuid, String strKey, boolean keyWrapped, boolean requiresRedaction) {
        // keyWrapped is a primitive that autoboxes, so Boolean.TRUE.equals(keyWrapped) is just its
        // own value; requiresRedaction is not consulted.
        return CommonUtils.getProxyServer().getPropertyValueForKey(sessionContext, proxyUuid, strKey, Boolean.TRUE.equals(keyWrapped));
    }

    @Override
    public Collection<Map.Entry<Object, Object>> getValues(Core core, SessionContext sessionContext, String proxyUuid, int start, int size, boolean requiresRedaction) {
        // start and size are passed through unchanged as the page window.
        return CommonUtils.getProxyServer().getValues(sessionContext, proxyUuid, start, size);
    }

    @Override
    public Collection<Map.Entry<Object, Object>> getTopOrBottomKValues(Core core, SessionContext sessionContext, String proxyUUID, int start, int size, int k, boolean isTop) {
        // The proxy methods take k before start and size. For example, isTop false with k=10,
        // start=0 and size=5 calls getBottomKValues(sessionContext, proxyUUID, 10, 0, 5).
        return isTop ?
                CommonUtils.getProxyServer().getTopKValues(sessionContext, proxyUUID, k, start, size) :
                CommonUtils.getProxyServer().getBottomKValues(sessionContext, proxyUUID, k, start, size);
    }

    @Override
    public RedactionRulesTriggers getMergedTriggersFromRedactionRules(PgqlRedactionContext context) {
        // Builds a new default-constructed triggers object on every call and ignores the context.
        return new RedactionRulesTriggers();
    }

    public String getVersion() {
        // Reports the version linked to this runtime class.
        return Versions.getVersionOf(getClass());
    }
}
