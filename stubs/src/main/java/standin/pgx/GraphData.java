/*
 * Stand-in for the graph engine (not the engine itself): one in-memory snapshot of a graph, as the
 * plain in-process stand-in engine keeps it. Vertices and edges are grouped by provider (table);
 * graphs that are not partitioned use the single providers "V" and "E".
 */
package standin.pgx;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.pgx.common.types.IdStrategy;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;

final class GraphData {

  static final String DEFAULT_VERTEX_TABLE = "V";
  static final String DEFAULT_EDGE_TABLE = "E";

  static final class VertexRec {
    final String table;
    final Object key;
    final Set<String> labels = new LinkedHashSet<>();
    final Map<String, Object> props = new HashMap<>();
    final List<EdgeRec> out = new ArrayList<>();
    final List<EdgeRec> in = new ArrayList<>();

    VertexRec(String table, Object key) {
      this.table = table;
      this.key = key;
    }

    @Override
    public String toString() {
      return table + "(" + key + ")";
    }
  }

  static final class EdgeRec {
    final String table;
    final Object key;
    final VertexRec src;
    final VertexRec dst;
    String label;
    final Map<String, Object> props = new HashMap<>();

    EdgeRec(String table, Object key, VertexRec src, VertexRec dst) {
      this.table = table;
      this.key = key;
      this.src = src;
      this.dst = dst;
    }

    @Override
    public String toString() {
      return table + "(" + key + ")";
    }
  }

  final Map<String, Map<Object, VertexRec>> vertices = new LinkedHashMap<>();
  final Map<String, Map<Object, EdgeRec>> edges = new LinkedHashMap<>();
  final Map<String, PropertyType> vertexProps = new LinkedHashMap<>();
  final Map<String, PropertyType> edgeProps = new LinkedHashMap<>();
  /** Source and destination provider of each edge provider of a partitioned graph. */
  final Map<String, String[]> edgeProviderEnds = new LinkedHashMap<>();
  /** The properties of each provider of a partitioned graph (all others have all properties). */
  final Map<String, Set<String>> providerProps = new LinkedHashMap<>();
  /** The key column of each provider made from a frame. */
  final Map<String, String> providerKeyColumns = new LinkedHashMap<>();
  IdType vertexIdType = IdType.INTEGER;
  IdType edgeIdType = IdType.LONG;
  IdStrategy vertexIdStrategy = IdStrategy.KEYS_AS_IDS;
  IdStrategy edgeIdStrategy = IdStrategy.KEYS_AS_IDS;
  boolean partitioned;
  long nextEdgeKey;
  long nextVertexKey;

  GraphData() {
  }

  /** Deep copy, used to start a new snapshot. */
  GraphData copy() {
    GraphData c = new GraphData();
    c.vertexProps.putAll(vertexProps);
    c.edgeProps.putAll(edgeProps);
    c.edgeProviderEnds.putAll(edgeProviderEnds);
    c.providerProps.putAll(providerProps);
    c.providerKeyColumns.putAll(providerKeyColumns);
    c.vertexIdType = vertexIdType;
    c.edgeIdType = edgeIdType;
    c.vertexIdStrategy = vertexIdStrategy;
    c.edgeIdStrategy = edgeIdStrategy;
    c.partitioned = partitioned;
    c.nextEdgeKey = nextEdgeKey;
    c.nextVertexKey = nextVertexKey;
    vertices.forEach((table, rows) -> c.vertices.put(table, new LinkedHashMap<>()));
    for (VertexRec v : allVertices()) {
      VertexRec n = c.addVertex(v.table, v.key);
      n.labels.addAll(v.labels);
      n.props.putAll(v.props);
    }
    edges.forEach((table, rows) -> c.edges.put(table, new LinkedHashMap<>()));
    for (EdgeRec e : allEdges()) {
      EdgeRec n = c.addEdge(e.table, e.key, c.vertex(e.src.table, e.src.key), c.vertex(e.dst.table, e.dst.key));
      n.label = e.label;
      n.props.putAll(e.props);
    }
    return c;
  }

  Collection<VertexRec> allVertices() {
    List<VertexRec> all = new ArrayList<>();
    vertices.values().forEach(rows -> all.addAll(rows.values()));
    return all;
  }

  Collection<EdgeRec> allEdges() {
    List<EdgeRec> all = new ArrayList<>();
    edges.values().forEach(rows -> all.addAll(rows.values()));
    return all;
  }

  long numVertices() {
    return vertices.values().stream().mapToLong(Map::size).sum();
  }

  long numEdges() {
    return edges.values().stream().mapToLong(Map::size).sum();
  }

  VertexRec vertex(String table, Object key) {
    Map<Object, VertexRec> rows = vertices.get(table);
    return rows == null ? null : rows.get(key);
  }

  EdgeRec edge(String table, Object key) {
    Map<Object, EdgeRec> rows = edges.get(table);
    return rows == null ? null : rows.get(key);
  }

  /** Finds a vertex by key alone: first in the default provider, then in any provider. */
  VertexRec vertexByKey(Object key) {
    Object k = normalizeKey(key, vertexIdType);
    VertexRec v = vertex(DEFAULT_VERTEX_TABLE, k);
    if (v == null) {
      for (Map<Object, VertexRec> rows : vertices.values()) {
        if (rows.containsKey(k)) {
          return rows.get(k);
        }
      }
    }
    return v;
  }

  EdgeRec edgeByKey(Object key) {
    Object k = normalizeKey(key, edgeIdType);
    EdgeRec e = edge(DEFAULT_EDGE_TABLE, k);
    if (e == null) {
      for (Map<Object, EdgeRec> rows : edges.values()) {
        if (rows.containsKey(k)) {
          return rows.get(k);
        }
      }
    }
    return e;
  }

  VertexRec addVertex(String table, Object key) {
    VertexRec v = new VertexRec(table, key);
    vertices.computeIfAbsent(table, t -> new LinkedHashMap<>()).put(key, v);
    if (key instanceof Number && ((Number) key).longValue() >= nextVertexKey) {
      nextVertexKey = ((Number) key).longValue() + 1;
    }
    return v;
  }

  EdgeRec addEdge(String table, Object key, VertexRec src, VertexRec dst) {
    if (key == null) {
      key = normalizeKey(nextEdgeKey, edgeIdType);
    }
    EdgeRec e = new EdgeRec(table, key, src, dst);
    edges.computeIfAbsent(table, t -> new LinkedHashMap<>()).put(key, e);
    src.out.add(e);
    dst.in.add(e);
    if (key instanceof Number && ((Number) key).longValue() >= nextEdgeKey) {
      nextEdgeKey = ((Number) key).longValue() + 1;
    }
    return e;
  }

  void removeEdge(EdgeRec e) {
    edges.get(e.table).remove(e.key);
    e.src.out.remove(e);
    e.dst.in.remove(e);
  }

  void removeVertex(VertexRec v) {
    for (EdgeRec e : new ArrayList<>(v.out)) {
      removeEdge(e);
    }
    for (EdgeRec e : new ArrayList<>(v.in)) {
      removeEdge(e);
    }
    vertices.get(v.table).remove(v.key);
  }

  Set<String> vertexLabels() {
    Set<String> labels = new LinkedHashSet<>();
    allVertices().forEach(v -> labels.addAll(v.labels));
    return labels;
  }

  Set<String> edgeLabels() {
    Set<String> labels = new LinkedHashSet<>();
    allEdges().forEach(e -> {
      if (e.label != null) {
        labels.add(e.label);
      }
    });
    return labels;
  }

  /** Converts a key the client sent into the type the graph stores its keys with. */
  static Object normalizeKey(Object key, IdType type) {
    if (key == null || type == null) {
      return key;
    }
    switch (type) {
      case INTEGER:
        if (key instanceof Number) {
          return ((Number) key).intValue();
        }
        return key instanceof String ? parseOr((String) key, Integer::valueOf) : key;
      case LONG:
        if (key instanceof Number) {
          return ((Number) key).longValue();
        }
        return key instanceof String ? parseOr((String) key, Long::valueOf) : key;
      case STRING:
      default:
        return key.toString();
    }
  }

  private static Object parseOr(String s, java.util.function.Function<String, Object> parser) {
    try {
      return parser.apply(s.trim());
    } catch (NumberFormatException e) {
      return s;
    }
  }
}
