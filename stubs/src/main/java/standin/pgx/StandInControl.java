/*
 * Stand-in for the graph engine (not the engine itself): the admin side (Control) of a plain
 * in-process stand-in engine. It starts and stops the engine with an engine config (loading the
 * config's preload_graphs), and reports the engine's version, config, state, memory, sessions,
 * graphs and the user's roles and permissions from what it holds.
 */
package standin.pgx;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.SessionContext;
import oracle.pgx.api.admin.internal.AbstractEmbeddedControl;
import oracle.pgx.api.admin.internal.ServerState;
import oracle.pgx.common.MemoryUnit;
import oracle.pgx.common.VersionInfo;
import oracle.pgx.common.auth.PgxGeneralPermission;
import oracle.pgx.common.auth.PgxGenericPermission;
import oracle.pgx.common.auth.PgxResourcePermission;
import oracle.pgx.common.pojo.admin.CacheStatistics;
import oracle.pgx.common.pojo.admin.SessionInfo;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.AuthorizationEntityConfig;
import oracle.pgx.config.AuthorizationEntityPermissionConfig;
import oracle.pgx.config.GraphConfig;
import oracle.pgx.config.GraphConfigFactory;
import oracle.pgx.config.PgxConfig;
import oracle.pgx.config.PreloadGraphConfig;
import oracle.pgx.realm.client.BasicRealmClient;
import oracle.pgx.realm.client.RealmClient;

/**
 * Answers the admin calls from one in-process Engine that every Control and Core of the same base
 * URL shares, so unlike the real engine there is no separate server behind it. It also has no
 * login or authorization realm: the user comes only from the client's realm client or the system
 * user name, and roles and permissions come only from the engine config.
 */
class StandInControl extends AbstractEmbeddedControl<PgxConfig> {

  static final String SERVER_NAME = "stand-in graph engine";

  final Engine engine;
  private final RealmClient realmClient;
  private volatile String keystorePath;
  private volatile char[] keystorePassword;

  StandInControl(Engine engine, RealmClient realmClient) {
    this.engine = engine;
    this.realmClient = realmClient;
  }

  // ---- lifecycle ----

  @Override
  protected PgxConfig doLoadConfig(String json) throws IOException {
    return PgxConfig.parse(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)), true, null);
  }

  @Override
  public PgxFuture<Void> start(String json, String keystorePath, char[] keystorePassword, boolean runPostStart,
      DeferredPreloadedGraphLoadedCallback callback) {
    return runOnCallerThread(() -> {
      synchronized (engine) {
        if (engine.running) {
          throw new IllegalStateException(ErrorMessages.getMessage("ENGINE_STILL_RUNNING"));
        }
        PgxConfig config = loadConfig(json == null || json.isBlank() ? "{}" : json);
        this.keystorePath = keystorePath;
        this.keystorePassword = keystorePassword;
        pgxConfigAtomicReference.set(config);
        engine.start(config);
      }
      return null;
    }).thenCompose(ignored -> runPostStart ? postStart(callback) : PgxFuture.completedFuture(null));
  }

  /** Starts the engine with its defaults unless it runs already. */
  void startIfDown() {
    synchronized (engine) {
      if (!engine.running) {
        start("{}", null, null, true, null).join();
      }
    }
  }

  /** Loads the engine config's preload_graphs and publishes them as the config says. */
  @Override
  public PgxFuture<Void> postStart(DeferredPreloadedGraphLoadedCallback callback) {
    return runOnCallerThread(() -> {
      engine.requireRunning();
      for (PreloadGraphConfig preload : engine.config.getPreloadGraphs()) {
        GraphConfig config = getPreloadedGraphConfig(keystorePath, keystorePassword,
            GraphConfigFactory.forAnyFormat(), preload);
        Engine.Source source = engine.load(config);
        source.pinned = true;
        Engine.GraphEntry g = new Engine.GraphEntry(preload.getName(), source.latestLoaded(), null);
        g.published = Boolean.TRUE.equals(preload.isPublish()) || Boolean.TRUE.equals(preload.isPublishWithSnapshots());
        g.publishedWithSnapshots = Boolean.TRUE.equals(preload.isPublishWithSnapshots());
        engine.graphs.put(g.id, g);
        if (g.published) {
          engine.publicGraphs.put(g.name, g);
        }
        if (callback != null) {
          callback.doneLoading(StandInCore.dto(g, 0));
        }
      }
      engine.preloadingDone = true;
      return null;
    });
  }

  @Override
  protected boolean verifyIsUp() {
    return engine.running;
  }

  @Override
  public PgxFuture<Boolean> isGraphPreloadingDone() {
    return runOnCallerThread(() -> engine.preloadingDone);
  }

  @Override
  protected double getMemoryUsageRatio(Function<PgxConfig, Double> memoryUsageGetter) {
    PgxConfig config = engine.config;
    return config == null || !engine.running ? 1.0 : memoryUsageGetter.apply(config);
  }

  @Override
  protected void reset() {
    engine.shutdown();
  }

  @Override
  public PgxFuture<Boolean> shutdown(long timeout, TimeUnit unit) {
    // The timeout and its unit are ignored here and the engine is reset at once, unlike the real
    // engine, whose shutdown first gives running tasks up to that timeout to finish.
    return runOnCallerThread(() -> {
      synchronized (engine) {
        reset();
      }
      return true;
    });
  }

  // ---- version, config and state ----

  @Override
  public PgxFuture<String> getVersion() {
    return getExtendedVersion().thenApply(VersionInfo::getReleaseVersion);
  }

  @Override
  public PgxFuture<VersionInfo> getExtendedVersion() {
    return runOnCallerThread(() -> VersionInfo.getInstance(SERVER_NAME));
  }

  @Override
  public PgxFuture<Map<PgxConfig.Field, Object>> getPgxConfig() {
    return runOnCallerThread(() -> {
      engine.requireRunning();
      return engine.config.getValues();
    });
  }

  /** Takes over the fields of the given engine config (JSON text) into the running engine's config. */
  @Override
  public PgxFuture<Void> updatePgxConfig(String json) {
    return runOnCallerThread(() -> {
      synchronized (engine) {
        engine.requireRunning();
        Map<PgxConfig.Field, Object> values = new java.util.EnumMap<>(PgxConfig.Field.class);
        values.putAll(engine.config.getValuesWithoutDefaults());
        values.putAll(loadConfig(json).getValuesWithoutDefaults());
        PgxConfig config = loadConfig(oracle.pgx.common.util.JsonUtil.toJson(values));
        pgxConfigAtomicReference.set(config);
        engine.config = config;
      }
      return null;
    });
  }

  @Override
  protected PgxFuture<JsonNode> getServerState(ServerState... states) {
    return runOnCallerThread(() -> {
      ObjectNode state = JsonNodeFactory.instance.objectNode();
      Set<ServerState> wanted = states.length == 0 ? EnumSet.allOf(ServerState.class) : EnumSet.of(states[0], states);
      if (wanted.contains(ServerState.MEMORY)) {
        state.set("memory", memory());
      }
      return state;
    });
  }

  private ObjectNode memory() {
    Runtime rt = Runtime.getRuntime();
    ArrayNode entries = JsonNodeFactory.instance.arrayNode();
    entries.addObject().put("type", "java_heap")
        .put("used_heap_mb", MemoryUnit.BYTE.toMegabytes(rt.totalMemory() - rt.freeMemory()))
        .put("maximum_heap_mb", MemoryUnit.BYTE.toMegabytes(rt.maxMemory()));
    entries.addObject().put("type", "unmanaged").put("used_off_heap_mb", 0).put("maximum_off_heap_mb", 0);
    ObjectNode memory = JsonNodeFactory.instance.objectNode();
    memory.set(engine.baseUrl == null ? "embedded" : engine.baseUrl, entries);
    return memory;
  }

  @Override
  public PgxFuture<JsonNode> getServerState() {
    return runOnCallerThread(() -> {
      engine.requireRunning();
      ObjectNode state = (ObjectNode) getServerState(new ServerState[0]).join();
      state.put("running", engine.running);
      state.put("started_at", engine.startedMs);
      state.put("preloading_done", engine.preloadingDone);
      state.put("num_sessions", engine.sessions.size());
      state.put("num_graphs", engine.graphs.size());
      return state;
    });
  }

  @Override
  public PgxFuture<JsonNode> getServerMemoryUsage() {
    return runOnCallerThread(() -> {
      engine.requireRunning();
      return memory();
    });
  }

  @Override
  public PgxFuture<JsonNode> getUsersSessionsInfo() {
    return runOnCallerThread(() -> {
      engine.requireRunning();
      ArrayNode sessions = JsonNodeFactory.instance.arrayNode();
      for (Engine.Session s : engine.sessions.values()) {
        ObjectNode node = sessions.addObject().put("session_id", s.id).put("source", s.source)
            .put("created_at", s.createdMs).put("last_access", s.lastAccessMs)
            .put("idle_timeout_ms", s.idleTimeoutMs).put("task_timeout_ms", s.taskTimeoutMs);
        ArrayNode graphs = node.putArray("graphs");
        s.graphs.keySet().forEach(graphs::add);
      }
      ObjectNode users = JsonNodeFactory.instance.objectNode();
      users.set(username(), sessions);
      return users;
    });
  }

  @Override
  public PgxFuture<JsonNode> getUsersGraphsInfo() {
    return runOnCallerThread(() -> {
      engine.requireRunning();
      ArrayNode graphs = JsonNodeFactory.instance.arrayNode();
      for (Engine.GraphEntry g : engine.graphs.values()) {
        graphs.addObject().put("graph_id", g.id.toString()).put("graph_name", g.name)
            .put("session_id", g.owner == null ? null : g.owner.id).put("published", g.published)
            .put("creation_timestamp", g.snapshot.creationTimestamp)
            .put("num_vertices", g.data().numVertices()).put("num_edges", g.data().numEdges());
      }
      ObjectNode users = JsonNodeFactory.instance.objectNode();
      users.set(username(), graphs);
      return users;
    });
  }

  // ---- actions on sessions and graphs ----

  /** Frees the cached graphs no session uses (all of them when the factor is 1). */
  @Override
  public PgxFuture<CacheStatistics> freeCachedMemory() {
    return freeCachedMemory(1.0);
  }

  @Override
  public PgxFuture<CacheStatistics> freeCachedMemory(double cacheFreeUpFactor) {
    return runOnCallerThread(() -> {
      engine.requireRunning();
      int cached = engine.loaded.size();
      return new CacheStatistics(cached, engine.freeUnused(cacheFreeUpFactor));
    });
  }

  @Override
  public PgxFuture<Void> unpinGraph(String graphName) {
    return runOnCallerThread(() -> {
      engine.requireRunning();
      Engine.GraphEntry g = engine.publicGraphs.get(graphName);
      if (g == null) {
        g = engine.graphs.values().stream().filter(e -> e.owner == null && e.name.equals(graphName)).findFirst()
            .orElseThrow(() -> new IllegalArgumentException(ErrorMessages.getMessage("GRAPH_NOT_FOUND", graphName)));
      }
      g.snapshot.source.pinned = false;
      return null;
    });
  }

  @Override
  public PgxFuture<Void> killSession(String sessionId) {
    return runOnCallerThread(() -> {
      engine.requireRunning();
      engine.destroySession(sessionId);
      return null;
    });
  }

  @Override
  public PgxFuture<Void> setSessionIdleTimeout(String sessionId, long timeout, TimeUnit timeUnit) {
    return runOnCallerThread(() -> {
      engine.session(sessionId).idleTimeoutMs = timeUnit.toMillis(timeout);
      return null;
    });
  }

  @Override
  public PgxFuture<Void> setSessionMaxMemorySize(String sessionId, int maxMemSize, MemoryUnit maxMemUnit) {
    return runOnCallerThread(() -> {
      engine.session(sessionId).maxMemoryBytes = maxMemUnit.toBytes(maxMemSize);
      return null;
    });
  }

  @Override
  public void addUserData(String sessionId, String name, Object data) {
    engine.session(sessionId);
    engine.adminUserData.put(sessionId + "/" + name, data);
  }

  @Override
  public Object getUserData(SessionContext context, String name) {
    return engine.adminUserData.get(context.getSessionId() + "/" + name);
  }

  @Override
  public PgxFuture<Boolean> hasSessions() {
    return runOnCallerThread(() -> !engine.sessions.isEmpty());
  }

  @Override
  public PgxFuture<SessionInfo> getSessionInfo(SessionContext sessionContext) {
    return runOnCallerThread(() -> {
      Engine.Session s = engine.session(sessionContext.getSessionId());
      return new SessionInfo(s.id, s.source, s.idleTimeoutMs, s.taskTimeoutMs);
    });
  }

  // ---- user ----

  /** The user the client named, else the user the engine runs as (the stand-in has no login). */
  private String username() {
    if (realmClient instanceof BasicRealmClient && ((BasicRealmClient) realmClient).getUsername() != null) {
      return ((BasicRealmClient) realmClient).getUsername();
    }
    return System.getProperty("user.name");
  }

  @Override
  public PgxFuture<String> getUsername() {
    return runOnCallerThread(this::username);
  }

  /** The roles the engine config's authorization section names (all granted: the stand-in has no realm). */
  @Override
  public PgxFuture<Set<String>> getUserRoles() {
    // Every role that the config's authorization section names is reported, whichever user asks,
    // unlike the real engine, which reports only the roles its realm grants to the calling user.
    return runOnCallerThread(() -> {
      engine.requireRunning();
      Set<String> roles = new LinkedHashSet<>();
      for (AuthorizationEntityConfig entity : engine.config.getAuthorization()) {
        if (entity.getPgxRole() != null) {
          roles.add(entity.getPgxRole());
        }
      }
      return roles;
    });
  }

  /**
   * The permissions the engine config grants to the roles and to this user; without an authorization
   * section nothing is restricted and every general permission is granted.
   */
  @Override
  public PgxFuture<Set<PgxGenericPermission>> getSystemPermissions() {
    return runOnCallerThread(() -> {
      engine.requireRunning();
      Set<PgxGenericPermission> permissions = new LinkedHashSet<>();
      if (engine.config.getAuthorization().isEmpty()) {
        for (PgxGeneralPermission p : PgxGeneralPermission.values()) {
          permissions.add(new PgxGenericPermission(p));
        }
        return permissions;
      }
      String user = username();
      for (AuthorizationEntityConfig entity : engine.config.getAuthorization()) {
        if (entity.getPgxRole() == null && !user.equals(entity.getPgxUser())) {
          continue;
        }
        for (AuthorizationEntityPermissionConfig permission : entity.getPgxPermissions()) {
          String grant = permission.getGrant().name();
          if (grant.startsWith("PGX_")) {
            permissions.add(new PgxGenericPermission(PgxGeneralPermission.valueOf(grant.substring(4))));
          } else {
            String resource = permission.getFileLocation() != null ? permission.getFileLocation()
                : permission.getPreloadedGraph();
            permissions.add(new PgxGenericPermission(PgxResourcePermission.valueOf(grant), resource));
          }
        }
      }
      return permissions;
    });
  }
}
