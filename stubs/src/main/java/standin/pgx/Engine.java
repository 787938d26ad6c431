/*
 * Stand-in for the graph engine (not the engine itself): the state of one plain in-process
 * stand-in engine. It keeps everything in memory and answers from what the client sent: sessions,
 * graphs by id and by name in the private and public namespaces, their snapshots, collections,
 * maps, scalars, frames, compiled programs, PGQL results and prepared statements.
 */
package standin.pgx;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import oracle.pgx.api.Namespace;
import oracle.pgx.common.PgxId;
import oracle.pgx.common.types.EntityType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.FileGraphConfig;
import oracle.pgx.config.GraphConfig;
import oracle.pgx.config.PgxConfig;
import oracle.pgx.config.SnapshotsSource;

final class Engine {

  /** A client session and what it owns. */
  static final class Session {
    final String id;
    final String source;
    final long createdMs = System.currentTimeMillis();
    volatile long lastAccessMs = createdMs;
    volatile long idleTimeoutMs;
    volatile long taskTimeoutMs;
    volatile long maxMemoryBytes = -1;
    final Map<String, GraphEntry> graphs = new ConcurrentHashMap<>();
    final Map<String, Map<Object, Object>> environments = new ConcurrentHashMap<>();
    /** Collections, maps, scalars, frames, programs, results and statements by name (unique in the session). */
    final Map<String, Owned> objects = new ConcurrentHashMap<>();

    Session(String id, String source, long idleTimeoutMs, long taskTimeoutMs) {
      this.id = id;
      this.source = source;
      this.idleTimeoutMs = idleTimeoutMs;
      this.taskTimeoutMs = taskTimeoutMs;
    }
  }

  /** All snapshots of one graph, with the ids of its properties (the same in every snapshot). */
  static final class Source {
    final GraphConfig config;
    final List<Snapshot> snapshots = new ArrayList<>();
    final Map<String, PgxId> vertexPropIds = new ConcurrentHashMap<>();
    final Map<String, PgxId> edgePropIds = new ConcurrentHashMap<>();
    /** The id the edge label is addressed by like an edge property. */
    final PgxId edgeLabelId = PgxId.generate();
    volatile boolean pinned;

    Source(GraphConfig config) {
      this.config = config;
    }

    synchronized Snapshot latest() {
      return snapshots.get(snapshots.size() - 1);
    }

    /** The newest snapshot read from the source, or the newest of all when change sets make the snapshots. */
    synchronized Snapshot latestLoaded() {
      boolean changeSets = config != null && config.getLoadingOptions() != null
          && config.getLoadingOptions().getSnapshotsSource() == SnapshotsSource.CHANGE_SET;
      for (int i = snapshots.size() - 1; i >= 0; i--) {
        if (changeSets || snapshots.get(i).loaded) {
          return snapshots.get(i);
        }
      }
      return latest();
    }
  }

  /** One snapshot: data that is never changed by change sets (they make a new snapshot). */
  static final class Snapshot {
    final Source source;
    final GraphData data;
    final long creationTimestamp;
    final String dataSourceVersion;
    /** Read from the source (not made by a change set or a modification). */
    volatile boolean loaded;

    Snapshot(Source source, GraphData data, long creationTimestamp, String dataSourceVersion) {
      this.source = source;
      this.data = data;
      this.creationTimestamp = creationTimestamp;
      this.dataSourceVersion = dataSourceVersion;
    }
  }

  /** What a graph id refers to: a snapshot under a name, owned by a session or published. */
  static final class GraphEntry {
    final PgxId id = PgxId.generate();
    final String name;
    final Snapshot snapshot;
    final Session owner;
    volatile boolean published;
    volatile boolean publishedWithSnapshots;

    GraphEntry(String name, Snapshot snapshot, Session owner) {
      this.name = name;
      this.snapshot = snapshot;
      this.owner = owner;
    }

    /** Property values set through this graph are its own: the snapshot may be shared with other sessions. */
    private volatile GraphData written;

    GraphData data() {
      GraphData own = written;
      return own != null ? own : snapshot.data;
    }

    synchronized GraphData writable() {
      if (written == null) {
        written = snapshot.data.copy();
      }
      return written;
    }
  }

  /** A property: its name and kind in the graphs of one source. */
  static final class PropRef {
    final Source source;
    final EntityType entityType;
    final String name;

    PropRef(Source source, EntityType entityType, String name) {
      this.source = source;
      this.entityType = entityType;
      this.name = name;
    }
  }

  /** Something a session creates and owns (collection, map, scalar, frame, result, statement, program). */
  static class Owned {
    final Session owner;

    Owned(Session owner) {
      this.owner = owner;
    }
  }

  final String baseUrl;
  volatile PgxConfig config;
  volatile boolean running;
  volatile long startedMs;
  volatile boolean preloadingDone;
  final Map<String, Session> sessions = new ConcurrentHashMap<>();
  final Map<PgxId, GraphEntry> graphs = new ConcurrentHashMap<>();
  final Map<String, GraphEntry> publicGraphs = new ConcurrentHashMap<>();
  final Map<GraphConfig, Source> loaded = new ConcurrentHashMap<>();
  final Map<PgxId, PropRef> properties = new ConcurrentHashMap<>();
  final Map<String, ChangeApplier.Upload> uploads = new ConcurrentHashMap<>();
  final Map<String, Object> adminUserData = new ConcurrentHashMap<>();
  private final AtomicLong lastTimestamp = new AtomicLong();
  private final AtomicLong nameCounter = new AtomicLong();

  Engine(String baseUrl) {
    this.baseUrl = baseUrl;
  }

  // ---- sessions ----

  Session createSession(String source, Long idleTimeout, Long taskTimeout, TimeUnit unit) {
    requireRunning();
    long idle = idleTimeout == null ? secs(PgxConfig.Field.SESSION_IDLE_TIMEOUT_SECS) : unit.toMillis(idleTimeout);
    long task = taskTimeout == null ? secs(PgxConfig.Field.SESSION_TASK_TIMEOUT_SECS) : unit.toMillis(taskTimeout);
    Session s = new Session(UUID.randomUUID().toString(), source, idle, task);
    sessions.put(s.id, s);
    return s;
  }

  private long secs(PgxConfig.Field field) {
    Object v = config.getValues().get(field);
    return v instanceof Number ? ((Number) v).longValue() * 1000 : 0;
  }

  Session session(String id) {
    requireRunning();
    expireIdleSessions();
    Session s = id == null ? null : sessions.get(id);
    if (s == null) {
      throw new IllegalStateException(ErrorMessages.getMessage("SESSION_NOT_FOUND", id));
    }
    s.lastAccessMs = System.currentTimeMillis();
    return s;
  }

  void destroySession(String id) {
    Session s = sessions.remove(id);
    if (s == null) {
      throw new IllegalStateException(ErrorMessages.getMessage("SESSION_NOT_FOUND", id));
    }
    graphs.values().removeIf(g -> g.owner == s);
    uploads.keySet().removeIf(builder -> builder.startsWith(s.id + "/"));
  }

  /** Sessions idle longer than their idle timeout (0 = none) are destroyed. */
  private void expireIdleSessions() {
    long now = System.currentTimeMillis();
    for (Session s : new ArrayList<>(sessions.values())) {
      if (s.idleTimeoutMs > 0 && now - s.lastAccessMs > s.idleTimeoutMs) {
        destroySession(s.id);
      }
    }
  }

  void requireRunning() {
    if (!running) {
      throw new IllegalStateException(ErrorMessages.getMessage("ENGINE_NOT_RUNNING"));
    }
  }

  // ---- graphs ----

  GraphEntry graph(Session s, PgxId id) {
    GraphEntry g = id == null ? null : graphs.get(id);
    if (g == null || (g.owner != null && g.owner != s && !g.published)) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("GRAPH_NOT_FOUND", id));
    }
    return g;
  }

  /** The graph of the name in the namespace (null = the session's own, then the published ones). */
  GraphEntry graphByName(Session s, Namespace namespace, String name) {
    GraphEntry g = null;
    if (namespace != Namespace.PUBLIC) {
      g = s.graphs.get(name);
    }
    if (g == null && namespace != Namespace.PRIVATE) {
      g = publicGraphs.get(name);
    }
    return g;
  }

  Collection<String> graphNames(Session s, Namespace namespace) {
    List<String> names = new ArrayList<>();
    if (namespace != Namespace.PUBLIC) {
      names.addAll(s.graphs.keySet());
    }
    if (namespace != Namespace.PRIVATE) {
      names.addAll(publicGraphs.keySet());
    }
    return names;
  }

  long nextTimestamp() {
    return lastTimestamp.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis()));
  }

  Snapshot addSnapshot(Source source, GraphData data, String dataSourceVersion) {
    Snapshot snapshot = new Snapshot(source, data, nextTimestamp(), dataSourceVersion);
    synchronized (source) {
      source.snapshots.add(snapshot);
    }
    data.vertexProps.keySet().forEach(p -> propertyId(source, EntityType.VERTEX, p));
    data.edgeProps.keySet().forEach(p -> propertyId(source, EntityType.EDGE, p));
    return snapshot;
  }

  PgxId propertyId(Source source, EntityType type, String name) {
    Map<String, PgxId> ids = type == EntityType.VERTEX ? source.vertexPropIds : source.edgePropIds;
    return ids.computeIfAbsent(name, n -> {
      PgxId id = PgxId.generate();
      properties.put(id, new PropRef(source, type, n));
      return id;
    });
  }

  /** A new graph entry of the session under the given name, or under a new name if none is given. */
  GraphEntry register(Session s, String name, String baseName, Snapshot snapshot) {
    if (name == null || name.isEmpty()) {
      name = uniqueName(s, baseName == null ? "anonymous_graph" : baseName);
    } else if (s.graphs.containsKey(name) || publicGraphs.containsKey(name)) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("GRAPH_NAME_EXISTS", name));
    }
    GraphEntry g = new GraphEntry(name, snapshot, s);
    graphs.put(g.id, g);
    s.graphs.put(name, g);
    return g;
  }

  private String uniqueName(Session s, String base) {
    if (!base.equals("anonymous_graph") && !s.graphs.containsKey(base) && !publicGraphs.containsKey(base)) {
      return base;
    }
    String name;
    do {
      name = base + "_" + nameCounter.incrementAndGet();
    } while (s.graphs.containsKey(name) || publicGraphs.containsKey(name));
    return name;
  }

  /** The same graph under the same name, at another snapshot of its source. */
  GraphEntry rebind(GraphEntry old, Snapshot snapshot) {
    if (old.snapshot == snapshot) {
      return old;
    }
    GraphEntry g = new GraphEntry(old.name, snapshot, old.owner);
    g.published = old.published;
    g.publishedWithSnapshots = old.publishedWithSnapshots;
    graphs.put(g.id, g);
    if (old.owner != null && old.owner.graphs.getOrDefault(old.name, old) == old) {
      old.owner.graphs.put(old.name, g);
    }
    if (old.published && publicGraphs.getOrDefault(old.name, old) == old) {
      publicGraphs.put(old.name, g);
    }
    return g;
  }

  /** Answers the snapshot of the graph's source with the timestamp, -1 meaning the latest. */
  GraphEntry checkout(GraphEntry g, long creationTimestamp) {
    Source source = g.snapshot.source;
    Snapshot found = null;
    synchronized (source) {
      if (creationTimestamp == -1) {
        found = source.latest();
      } else {
        for (Snapshot snapshot : source.snapshots) {
          if (snapshot.creationTimestamp == creationTimestamp) {
            found = snapshot;
          }
        }
      }
    }
    if (found == null) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("SNAPSHOT_NOT_FOUND", g.name, creationTimestamp));
    }
    return rebind(g, found);
  }

  void destroyGraph(GraphEntry g) {
    graphs.remove(g.id);
    if (g.owner != null) {
      g.owner.graphs.remove(g.name, g);
    }
  }

  /** Loads the graph of a config, or shares the one loaded from an equal config before (the graph cache). */
  Source load(GraphConfig config) throws IOException {
    Source source = loaded.get(config);
    if (source != null) {
      return source;
    }
    source = new Source(config);
    addSnapshot(source, CsvGraphLoader.load(config), null).loaded = true;
    loaded.put(config, source);
    return source;
  }

  /** Reads the source of a config again, as its newest snapshot. */
  Snapshot reload(Source source) throws IOException {
    if (source.config == null) {
      return source.latest();
    }
    Snapshot snapshot = addSnapshot(source, CsvGraphLoader.load(source.config), null);
    snapshot.loaded = true;
    return snapshot;
  }

  /** How stale a snapshot read from files is: 0 while no file changed after it was read. */
  static long ageMs(Snapshot snapshot) {
    if (!(snapshot.source.config instanceof FileGraphConfig)) {
      return 0;
    }
    FileGraphConfig config = (FileGraphConfig) snapshot.source.config;
    List<String> files = new ArrayList<>(config.getVertexUris());
    files.addAll(config.getEdgeUris());
    for (String file : files) {
      try {
        if (Files.getLastModifiedTime(CsvTable.toPath(file)).toMillis() > snapshot.creationTimestamp) {
          return System.currentTimeMillis() - snapshot.creationTimestamp;
        }
      } catch (IOException | RuntimeException e) {
        // a file the stand-in cannot check counts as unchanged
      }
    }
    return 0;
  }

  /** Pinned, or referred to by a graph of a session. */
  boolean isUsed(Source source) {
    return source.pinned || graphs.values().stream().anyMatch(g -> g.owner != null && g.snapshot.source == source);
  }

  /**
   * Frees the given share (0 to 1) of the cached graphs no session uses, with their published names;
   * answers how many were freed.
   */
  int freeUnused(double factor) {
    List<Source> unused = new ArrayList<>();
    loaded.values().stream().filter(source -> !isUsed(source)).forEach(unused::add);
    List<Source> freed = unused.subList(0, (int) Math.ceil(Math.max(0, Math.min(1, factor)) * unused.size()));
    for (Source source : freed) {
      loaded.values().remove(source);
      graphs.values().removeIf(g -> g.snapshot.source == source);
      publicGraphs.values().removeIf(g -> g.snapshot.source == source);
      properties.values().removeIf(p -> p.source == source);
    }
    return freed.size();
  }

  // ---- owned objects ----

  String put(Owned object, String name) {
    String key = name == null ? UUID.randomUUID().toString() : name;
    if (object.owner.objects.putIfAbsent(key, object) != null) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("NAME_ALREADY_EXISTS", key));
    }
    return key;
  }

  @SuppressWarnings("unchecked")
  <T extends Owned> T get(Session s, Object key, Class<T> type) {
    Owned o = key == null ? null : s.objects.get(key.toString());
    if (!type.isInstance(o)) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("OBJECT_NOT_FOUND", type.getSimpleName(), key));
    }
    return (T) o;
  }

  void remove(Session s, Object key, Class<? extends Owned> type) {
    get(s, key, type);
    s.objects.remove(key.toString());
  }

  // ---- lifecycle ----

  synchronized void start(PgxConfig config) {
    this.config = config;
    running = true;
    startedMs = System.currentTimeMillis();
  }

  synchronized void shutdown() {
    running = false;
    preloadingDone = false;
    sessions.clear();
    graphs.clear();
    publicGraphs.clear();
    loaded.clear();
    properties.clear();
    uploads.clear();
  }

  static PropertyType propertyType(GraphData data, EntityType type, String name) {
    return Objects.requireNonNull((type == EntityType.VERTEX ? data.vertexProps : data.edgeProps).get(name),
        name);
  }
}
