/*
 * Stand-in for the graph engine (not the engine itself): applies the vertex and edge changes a
 * graph builder or change set uploaded (Core.addChanges) to a graph snapshot of the plain
 * in-process stand-in engine, under the policies the client chose.
 */
package standin.pgx;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.pgx.api.internal.EdgeChanges;
import oracle.pgx.api.internal.VertexChanges;
import oracle.pgx.common.types.ChangeType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ChangeTrackingMap.ChangeSetEntry;
import oracle.pgx.common.util.InvalidChangeHandler;
import oracle.pgx.common.util.InvalidChangeHandler.VertexLocation;
import oracle.pgx.config.IdGenerationStrategy;

final class ChangeApplier {

  private ChangeApplier() {
  }

  /** What addChanges uploaded under one builder name, waiting for the build call. */
  static final class Upload {
    final List<? extends ChangeSetEntry<?, VertexChanges>> vertexChanges;
    final List<? extends ChangeSetEntry<Object, EdgeChanges>> edgeChanges;
    final InvalidChangeHandler handler;
    final IdGenerationStrategy vertexIds;
    final IdGenerationStrategy edgeIds;

    Upload(List<? extends ChangeSetEntry<?, VertexChanges>> vertexChanges,
        List<? extends ChangeSetEntry<Object, EdgeChanges>> edgeChanges, InvalidChangeHandler handler,
        IdGenerationStrategy vertexIds, IdGenerationStrategy edgeIds) {
      this.vertexChanges = vertexChanges;
      this.edgeChanges = edgeChanges;
      this.handler = handler;
      this.vertexIds = vertexIds;
      this.edgeIds = edgeIds;
    }
  }

  static void apply(GraphData g, Upload upload, Map<String, PropertyType> vertexPropTypes,
      Map<String, PropertyType> edgePropTypes) {
    InvalidChangeHandler h = upload.handler;
    vertexPropTypes.forEach(g.vertexProps::putIfAbsent);
    edgePropTypes.forEach(g.edgeProps::putIfAbsent);
    String vTable = g.vertices.size() == 1 ? g.vertices.keySet().iterator().next() : GraphData.DEFAULT_VERTEX_TABLE;
    String eTable = g.edges.size() == 1 ? g.edges.keySet().iterator().next() : GraphData.DEFAULT_EDGE_TABLE;
    // generated ids: the engine gives added vertices and edges new keys; the client's are temporary
    Map<Object, Object> generated = new HashMap<>();
    // edge removals go first: a vertex removal drops the vertex's edges, which their removal would then miss
    applyEdges(g, upload, generated, eTable, true);
    for (ChangeSetEntry<?, VertexChanges> entry : upload.vertexChanges) {
      VertexChanges changes = entry.getValue();
      Object key = GraphData.normalizeKey(changes != null && changes.getId() != null ? changes.getId() : entry.getKey(),
          g.vertexIdType);
      ChangeType type = entry.getChangeType();
      if (type == ChangeType.ADD && upload.vertexIds == IdGenerationStrategy.AUTO_GENERATED) {
        Object temporary = key;
        key = GraphData.normalizeKey(g.nextVertexKey, g.vertexIdType);
        generated.put(temporary, key);
      }
      GraphData.VertexRec v = g.vertexByKey(key);
      if (type == ChangeType.ADD) {
        if (v != null) {
          h.handleVertexAlreadyExistsInGraph(true);
          continue;
        }
        v = g.addVertex(vTable, key);
        for (Map.Entry<String, PropertyType> p : g.vertexProps.entrySet()) {
          v.props.put(p.getKey(), p.getValue().getDefaultValue());
        }
      } else if (v == null) {
        h.handleVertexDoesNotExist(type);
        continue;
      }
      if (type == ChangeType.REMOVE) {
        g.removeVertex(v);
        continue;
      }
      if (changes != null) {
        for (ChangeSetEntry<String, String> label : changes.getLabelChanges()) {
          if (label.getChangeType() == ChangeType.REMOVE) {
            v.labels.remove(label.getKey());
          } else {
            v.labels.add(label.getKey());
          }
        }
        putProperties(v.props, changes.getPropertyUpdates(), g.vertexProps);
      }
    }
    applyEdges(g, upload, generated, eTable, false);
  }

  /** Applies the edge removals, or else all other edge changes. */
  private static void applyEdges(GraphData g, Upload upload, Map<Object, Object> generated, String eTable,
      boolean removals) {
    InvalidChangeHandler h = upload.handler;
    for (ChangeSetEntry<Object, EdgeChanges> entry : upload.edgeChanges) {
      EdgeChanges changes = entry.getValue();
      Object key = GraphData.normalizeKey(changes != null && changes.getId() != null ? changes.getId() : entry.getKey(),
          g.edgeIdType);
      ChangeType type = entry.getChangeType();
      if ((type == ChangeType.REMOVE) != removals) {
        continue;
      }
      GraphData.EdgeRec e = type == ChangeType.ADD && upload.edgeIds == IdGenerationStrategy.AUTO_GENERATED ? null
          : g.edgeByKey(key);
      if (type == ChangeType.ADD) {
        if (e != null) {
          h.handleEdgeAlreadyExistsInGraph();
          continue;
        }
        GraphData.VertexRec src = g.vertexByKey(generated.getOrDefault(changes.getSrcId(), changes.getSrcId()));
        GraphData.VertexRec dst = g.vertexByKey(generated.getOrDefault(changes.getDstId(), changes.getDstId()));
        if (src == null || dst == null) {
          h.handleAddEdgeSrcOrDstDoesNotExist(
              src == null ? VertexLocation.EDGE_SOURCE : VertexLocation.EDGE_DESTINATION);
          continue;
        }
        e = g.addEdge(eTable, upload.edgeIds == IdGenerationStrategy.AUTO_GENERATED ? null : key, src, dst);
        for (Map.Entry<String, PropertyType> p : g.edgeProps.entrySet()) {
          e.props.put(p.getKey(), p.getValue().getDefaultValue());
        }
      } else if (e == null) {
        h.handleEdgeDoesNotExist(type);
        continue;
      }
      if (type == ChangeType.REMOVE) {
        g.removeEdge(e);
        continue;
      }
      if (changes != null) {
        if (changes.getLabelChange() != null) {
          e.label = changes.getLabelChange();
        }
        putProperties(e.props, changes.getPropertyUpdates(), g.edgeProps);
      }
    }
  }

  private static void putProperties(Map<String, Object> target, Map<String, Object> updates,
      Map<String, PropertyType> types) {
    for (Map.Entry<String, Object> u : updates.entrySet()) {
      PropertyType type = types.get(u.getKey());
      target.put(u.getKey(), type == null ? u.getValue() : Values.convert(u.getValue(), type));
    }
  }
}
