package oracle.pgx.api;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.InputStream;
import java.net.URI;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import oracle.pgx.api.admin.Control;
import oracle.pgx.api.admin.internal.InternalControl;
import oracle.pgx.api.beta.annotation.BetaApi;
import oracle.pgx.api.internal.ApiObject;
import oracle.pgx.api.internal.ApiProvider;
import oracle.pgx.api.internal.ClientSessionContext;
import oracle.pgx.api.internal.Core;
import oracle.pgx.api.internal.ProxyServer;
import oracle.pgx.common.MemoryUnit;
import oracle.pgx.common.UserContext;
import oracle.pgx.common.VersionInfo;
import oracle.pgx.common.auth.PgxGenericPermission;
import oracle.pgx.common.pojo.admin.CacheStatistics;
import oracle.pgx.common.pojo.admin.SessionInfo;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.ClientConfig;
import oracle.pgx.config.InteractionMode;
import oracle.pgx.config.PgxConfig;
import oracle.pgx.config.StaticConfig;
import oracle.pgx.realm.client.RealmClient;
import oracle.pgx.vfs.VirtualFileManager;
import oracle.pgx.vfs.VirtualFileManagerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PGX server instance. Can be used to get a session on the PGX server.
 *
 * You can get an instance of {@link ServerInstance} by calling {@link Pgx#getInstance(String, String, char[])}.
 * From this instance you then can get a {@link PgxSession}, which manages the resources (graphs, properties, etc.)
 * and ties them to the "session" lifecycle.
 */
public class ServerInstance extends ApiObject {
    private static final Logger LOG = LoggerFactory.getLogger(ServerInstance.class);

    private final ClientConfig config;
    private final ApiProvider provider;
    private final PgxFuture<Control> control;
    private final PgxFuture<String> version;
    private final PgxFuture<VersionInfo> extendedVersion;
    private final VirtualFileManager vfm;
    private final RealmClient realmClient;

    /**
     * Uses the API provider chosen for the configured base URL. The realm client is chosen by the
     * next constructor.
     */
    ServerInstance(ClientConfig config) {
        this(config, Pgx.getProviderFor(config.getBaseUrl()));
    }

    ServerInstance(ClientConfig config, ApiProvider apiProvider) {
        this(config, apiProvider, Pgx.getRealmClientFor(config));
    }

    /**
     * Keeps the given realm client and picks the provider from the base URL.
     */
    ServerInstance(ClientConfig config, RealmClient realmClient) {
        this(config, Pgx.getProviderFor(config.getBaseUrl()), realmClient);
    }

    ServerInstance(ClientConfig config, ApiProvider apiProvider, RealmClient realmClient) {
        this.config = config;
        this.provider = apiProvider;
        this.realmClient = realmClient;
        // The control future is requested once, here, and shared by every control operation of
        // this instance. The same realm client goes to the control and to every core created
        // later.
        this.control = provider.createControl(config, realmClient);
        // The version request is chained on the control at construction. It is issued as soon as
        // the control is available, not on the first getVersion call.
        this.extendedVersion = onControl(Control::getExtendedVersion);
        // Derived once. toString reads it only after it has completed.
        this.version = extendedVersion.thenApply(VersionInfo::getReleaseVersion);
        StaticConfig.get().isEnablePluginVersionChecks();
        // Opens the configuration files given by path in startEngineAsync and
        // updatePgxConfigAsync.
        vfm = VirtualFileManagerFactory.getInstance();
    }

    ApiProvider getApiProvider() {
        return provider;
    }

    /**
     * Returns whether this ServerInstance operates in embedded mode.
     *
     * @return whether this ServerInstance operates in embedded mode
     */
    public boolean isEmbeddedInstance() {
        return getBaseUrl() == Pgx.EMBEDDED_URL;
    }

    /**
     * Returns the baseUrl of this ServerInstance.
     *
     * @return the baseUrl of this ServerInstance, or {@link Pgx#EMBEDDED_URL} if this ServerInstance operates in embedded mode.
     */
    public String getBaseUrl() {
        return config.getBaseUrl();
    }

    /**
     * Returns the prefetch size that is set for JDBC ResultSets in the PGX client layer.
     *
     * @return The prefetch size used to fetch rows from the RDBMS..
     */
    public Integer getPrefetchSize() {
        return config.getPrefetchSize();
    }

    /**
     * Returns the upload batch size that is used for the push pipeline.
     *
     * @return The size of chunks to be uploaded.
     */
    public Integer getUploadBatchSize() {
        return config.getUploadBatchSize();
    }

    /**
     * Returns the timeout used for *all* remote futures.
     *
     * @return Timeout in ms. Returns negative to use Integer. MAX_VALUE.
     */
    public Integer getRemoteFutureTimeout() {
        return config.getRemoteFutureTimeout();
    }

    /**
     * Returns the client-server interaction mode of the client configuration.
     *
     * @return the client-server interaction mode
     */
    public InteractionMode getClientServerInteractionMode() {
        return config.getClientServerInteractionMode();
    }

    /**
     *
     * @return how much time in ms should pass between repetitive retries
     * on {@link oracle.pgx.common.types.RemoteFutureStatus#PENDING}
     */
    public Integer getRemoteFuturePendingRetryInterval() {
        return config.getRemoteFuturePendingRetryInterval();
    }

    /**
     * Checks if PgxSession's createGraph(GraphBuilder<PgxVertex<id_type>> graphBuilder...) method can create
     * a partitioned graph in the target PGX. The result depends on platform's configuration on PGX side.
     * Note that partitioned graphs are not supported when using embedded PGX.
     *
     * @return true iff PGX server's configuration allows it to create partitioned graphs. false when using embedded PGX
     */
    public boolean isCreatePartitionedGraphsWithGraphBuilder() {
        return config.isCreatePartitionedGraphsWithGraphBuilder();
    }

    /**
     * Creates a session as an {@link Overview#OperationStatus asynchronous} operation.
     * @param source source of a session. Language is irrelevant for this id. At the time of writing the allowed values
     *               are {@code java}, {@code Python}, {@code JavaScript}.
     */
    public PgxFuture<PgxSession> createSessionAsync(String source) {
        // The null timeouts and null unit are forwarded unchanged to the four-argument overload.
        return createSessionAsync(source, null, null, null);
    }

    public PgxFuture<Control> getControl() {
        return control;
    }

    /**
     * Retrieves platform responsible for core platform operations: graph loading, PgxGraph algorithms and similar.
     *
     * If ServerInstance is embedded and the engine has not been started, the engine will be started implicitly after that method call.
     *
     * @return future {@link Core}.
     */
    public PgxFuture<Core> getCore() {
        final PgxFuture<Boolean> promise;
        // Only embedded instances ask for the engine state. A remote instance is treated as
        // running, and its core is created directly.
        if (this.isEmbeddedInstance()) {
            promise = isEngineRunningAsync();
        } else {
            promise = PgxFuture.completedFuture(true);
        }
        return promise.thenCompose(isRunning -> {
            // A stopped embedded engine is started first. The core is created only after the start
            // completes, and a failed start fails the returned future.
            if (!isRunning) {
                // start engine in case of the embedded mode only (implicitly)
                if (this.isEmbeddedInstance()) {
                    LOG.info("embedded mode: engine is not up, starting implicitly");
                    return startEngineAsync();
                } else {
                    throw new IllegalStateException(ErrorMessages.getMessage("ENGINE_NOT_RUNNING"));
                }
            }
            return PgxFuture.completedFuture(null);
        }).thenCompose(arg -> getApiProvider().createCore(config, realmClient));
    }

    public ProxyServer getProxyServer() {
        return this.getApiProvider().createProxyServer();
    }

    /**
     * Creates a session as an {@link Overview#OperationStatus asynchronous} operation.
     */
    public PgxFuture<PgxSession> createSessionAsync(
            String source, Long idleTimeout, Long taskTimeout, TimeUnit unit) {
        // Goes through getCore, so creating a session on an embedded instance may start the engine
        // first.
        return getCore().thenCompose(core -> {
            assert core != null;
            URI baseUri = null;
            if (this.getBaseUrl() != null) {
                baseUri = URI.create(this.getBaseUrl());
            }
            // The session object keeps the source and timeouts exactly as the caller passed them.
            return core.createSession(source, idleTimeout, taskTimeout, unit).thenApply(
                    sessionContext -> new PgxSession(this, core, sessionContext, source, idleTimeout, taskTimeout, unit));
        });
    }

    /**
     * Every control operation waits for the shared control future. If creating the control failed,
     * all of them fail with that same cause.
     */
    private <T> PgxFuture<T> onControl(Function<Control, PgxFuture<T>> fun) {
        return control.thenCompose(fun);
    }

    private PgxFuture<SessionInfo> getSessionInfoAsync(SessionContext sessionContext) {
        // Session info is only reachable through InternalControl. A control of any other class
        // makes this future fail with ClassCastException.
        return control.thenCompose(it -> ((InternalControl) it).getSessionInfo(sessionContext));
    }

    /**
     * Returns the data associated with the PGX session identified by {@code id}, creating a PGX session object on the client.
     *
     * @param id session id
     *
     * @return PGX session
     */
    public PgxFuture<PgxSession> getSessionAsync(String id) {
        // The core is requested alongside the session info, and both must succeed before the
        // session object is built. Unlike getCore, this path neither checks nor starts the engine.
        PgxFuture<Core> corePromise = getApiProvider().createCore(config, realmClient);
        // A session looked up by id alone carries no sticky cookie value.
        final SessionContext sessionContext = new ClientSessionContext(id, null);
        // Timeouts reported in the session info are in milliseconds, hence the fixed unit.
        return getSessionInfoAsync(sessionContext).thenCombine(
                corePromise,
                (info, core) ->
                        new PgxSession(this,
                                       core,
                                       sessionContext,
                                       info.source,
                                       info.idleTimeoutMs,
                                       info.taskTimeoutMs,
                                       TimeUnit.MILLISECONDS));
    }

    /**
     * Returns the data associated with the PGX session identified by {@code sessionContext}, creating a PGX session object on the client.
     *
     * @param sessionContext session context
     *
     * @return PGX session
     */
    public PgxFuture<PgxSession> getSessionAsync(SessionContext sessionContext) {
        // Works like the id overload but keeps the caller's context, including its sticky cookie
        // value.
        PgxFuture<Core> corePromise = getApiProvider().createCore(config, realmClient);
        return getSessionInfoAsync(sessionContext).thenCombine(
                corePromise,
                (info, core) ->
                        new PgxSession(this,
                                       core,
                                       sessionContext,
                                       info.source,
                                       info.idleTimeoutMs,
                                       info.taskTimeoutMs,
                                       TimeUnit.MILLISECONDS));
    }

    /**
     * Sets the JWT token used in all calls to the server.
     *
     * @param token a JWT
     */
    public void setToken(String token) {
        // The realm client is shared with the control and with every core this instance creates,
        // so the token applies to later calls through either.
        realmClient.setToken(token);
    }

    /**
     * Returns the PGX resource owner's username or {@code null} if requires confidential.auth.mode=off because there
     * is no authentication in "permissive" authentication mode.
     *
     * @return PGX username
     */
    public String getPgxUsername() {
        // Uses join instead of get, so no checked exception is declared and failures surface
        // unchecked.
        return this.getPgxUsernameAsync().join();
    }

    /**
     * Returns the PGX resource owner's roles or {@code null} in case requires confidential.auth.mode=off, because there
     * is no authentication in "permissive" authentication mode.
     *
     * @return PGX user roles
     */
    public Set<String> getPgxUserRoles() {
        // Blocks like getPgxUsername; failures surface unchecked.
        return this.getPgxUserRolesAsync().join();
    }

    /**
     * Returns the PGX resource owner's generic permissions, e.g. {@code ALLOW_CREATE_IN_MEMORY_GRAPHS}, or
     * {@code null} in case requires confidential.auth.mode=off, because there is no authentication in "permissive"
     * authentication mode.
     *
     * @return PGX generic permissions
     */
    public Set<PgxGenericPermission> getPgxGenericPermissions() {
        // Blocks like getPgxUsername; failures surface unchecked.
        return this.getPgxGenericPermissionsAsync().join();
    }

    /**
     * Returns the PGX resource owner's username as an {@link Overview#OperationStatus asynchronous} operation.
     *
     * @see #getPgxUsername()
     */
    public PgxFuture<String> getPgxUsernameAsync() {
        return onControl(Control::getUsername);
    }

    /**
     * Returns the PGX resource owner's user roles as an {@link Overview#OperationStatus asynchronous} operation.
     *
     * @see #getPgxUserRoles()
     */
    public PgxFuture<Set<String>> getPgxUserRolesAsync() {
        return onControl(Control::getUserRoles);
    }

    /**
     * Returns the PGX resource owner's generic permissions as an {@link Overview#OperationStatus asynchronous} operation.
     *
     * @see #getPgxGenericPermissions()
     */
    public PgxFuture<Set<PgxGenericPermission>> getPgxGenericPermissionsAsync() {
        return onControl(Control::getSystemPermissions);
    }

    /**
     * Returns the version of this PGX service as an {@link Overview#OperationStatus asynchronous} operation.
     *
     * @return version
     */
    public PgxFuture<VersionInfo> getVersionAsync() {
        // Returns the future created in the constructor. Repeated calls send no new request, and
        // all callers share one result or one failure.
        return extendedVersion;
    }

    /**
     * Returns the configuration of the PGX engine as an {@link Overview#OperationStatus asynchronous} operation.
     *
     * @return PGX configuration
     *
     * @see PgxConfig
     */
    public PgxFuture<Map<PgxConfig.Field, Object>> getPgxConfigAsync() {
        return onControl(Control::getPgxConfig);
    }

    /**
     * Returns the configuration of the PGX engine as an {@link Overview#OperationStatus asynchronous} operation.
     *
     * @return PGX configuration object
     */
    public PgxFuture<PgxConfig> getPgxConfigObjectAsync() {
        return onControl(Control::getPgxConfigObject);
    }

    /**
     * Starts the PGX engine as an {@link Overview#OperationStatus asynchronous} operation. Only valid if the server is not already started.
     */
    public PgxFuture<Void> startEngineAsync() {
        // getCore depends on this overload to start an embedded engine implicitly.
        return onControl(Control::start);
    }

    /**
     * Starts the PGX engine with the passed {@code configuration options} as an {@link Overview#OperationStatus asynchronous} operation. Only
     * valid if the engine is not already started.
     *
     * @param config PGX configuration options
     */
    public PgxFuture<Void> startEngineAsync(Map<PgxConfig.Field, Object> config) {
        return onControl(control -> control.start(config));
    }

    /**
     * Starts the PGX engine with the passed JSON configuration as an {@link Overview#OperationStatus asynchronous} operation. Only valid if the
     * engine is not already started.
     */
    public PgxFuture<Void> startEngineAsync(InputStream config) {
        return onControl(control -> control.start(config));
    }

    public PgxFuture<Void> startEngineAsync(PgxConfig config) {
        return onControl(control -> control.start(config));
    }

    /**
     * Starts the PGX engine with the passed JSON configuration as a string path as an {@link Overview#OperationStatus asynchronous} operation.
     * Only valid if the engine is not already started.
     */
    public PgxFuture<Void> startEngineAsync(String path) {
        // Failures while opening or reading the file come back as a failed future instead of being
        // thrown. The file is read through the file manager with an unauthenticated user context.
        // The stream is closed when this method returns.
        try {
            try (InputStream is = vfm.getInputStream(path, UserContext.UNAUTHENTICATED_USER_CONTEXT)) {
                return startEngineAsync(is);
            }
        } catch (Throwable th) {
            return PgxFuture.exceptionallyCompletedFuture(th);
        }
    }

    /**
     * Updates the PGX configuration as an {@link Overview#OperationStatus asynchronous} operation.
     *
     * @param config PGX configuration options
     */
    public PgxFuture<Void> updatePgxConfigAsync(PgxConfig config) {
        return onControl(control -> control.updatePgxConfig(config));
    }

    /**
     * Updates the PGX configuration as an {@link Overview#OperationStatus asynchronous} operation.
     *
     * @param config PGX configuration options
     */
    public PgxFuture<Void> updatePgxConfigAsync(Map<PgxConfig.Field, Object> config) {
        return onControl(control -> control.updatePgxConfig(config));
    }

    /**
     * Updates the PGX configuration with the passed JSON configuration as an {@link Overview#OperationStatus asynchronous} operation.
     *
     * @param config JSON configuration as an input stream
     */
    public PgxFuture<Void> updatePgxConfigAsync(InputStream config) {
        return onControl(control -> control.updatePgxConfig(config));
    }

    /**
     * Updates the PGX configuration with the passed JSON configuration as an {@link Overview#OperationStatus asynchronous} operation.
     *
     * @param path path to a JSON configuration file
     */
    public PgxFuture<Void> updatePgxConfigAsync(String path) {
        // Same rules as the path-based start: failures become a failed future, access uses an
        // unauthenticated user context, and the stream is closed on return.
        try {
            try (InputStream stream = vfm.getInputStream(path, UserContext.UNAUTHENTICATED_USER_CONTEXT)) {
                return updatePgxConfigAsync(stream);
            }
        } catch (Throwable t) {
            return PgxFuture.exceptionallyCompletedFuture(t);
        }
    }

    /**
     * Returns true if PGX engine is running as an {@link Overview#OperationStatus asynchronous} operation.
     *
     * @return true if PGX engine is running
     */
    public PgxFuture<Boolean> isEngineRunningAsync() {
        // getCore calls this only for embedded instances, to decide whether to start the engine.
        return onControl(Control::isRunning);
    }

    /**
     * Returns whether the PGX engine is ready for use as an {@link Overview#OperationStatus asynchronous} operation.
     *
     * @return true if PGX engine is ready for use
     */
    public PgxFuture<Boolean> isEngineReadyAsync() {
        return onControl(Control::isReady);
    }

    /**
     * Returns whether the preloading of graphs at engine start is done as an {@link Overview#OperationStatus asynchronous} operation.
     *
     * @return true if graphs are preloaded
     */
    public PgxFuture<Boolean> isGraphPreloadingDoneAsync() {
        return this.onControl(Control::isGraphPreloadingDone);
    }

    /**
     * Shuts down the PGX engine gracefully as an {@link Overview#OperationStatus asynchronous} operation. This will only shut down the engine of
     * the current server instance, the server itself will continue running.
     * <p>
     * It will wait {@code timeout} and {@code unit} for tasks running on this engine to complete. If the timeout expires, it will return false.
     *
     * @param timeout the time to wait for tasks running on this instance to finish
     * @param unit    the time unit of the timeout
     *
     * @return true if shutdown was performed graceful (or executor was not running), false if timeout expired
     */
    public PgxFuture<Boolean> shutdownEngineAsync(long timeout, TimeUnit unit) {
        // The boolean comes from the control. False means the timeout expired before the running
        // tasks finished.
        return onControl(control -> control.shutdown(timeout, unit));
    }

    /**
     * Shuts down the PGX engine as an {@link Overview#OperationStatus asynchronous} operation. This will only shut down the engine of the current
     * server instance, the server itself will continue running.
     */
    public PgxFuture<Void> shutdownEngineNowAsync() {
        return onControl(Control::shutdownNow);
    }

    /**
     * Shuts down the PGX engine if it is running as an {@link Overview#OperationStatus asynchronous} operation. This will only shut down the
     * engine of the current server instance, the server itself will continue running.
     */
    public PgxFuture<Void> shutdownEngineNowIfRunningAsync() {
        return onControl(Control::shutdownNowIfRunning);
    }

    /**
     * Sets the idle timeout for the session as an {@link Overview#OperationStatus asynchronous} operation. This will apply to both, sessions
     * which already exist and
     * sessions which are created in the future.
     *
     * @param sessionId   session's id
     * @param idleTimeout idle timeout. After this time, the session might be automatically killed (to free
     *                    memory), which means it will "disappear", and any session operations attempted will fail.
     * @param unit        time unit for {@code idleTimeout}
     */
    public PgxFuture<Void> setSessionIdleTimeoutAsync(String sessionId, long idleTimeout, TimeUnit unit) {
        // Only the session id crosses to the control. The session object is not needed.
        return onControl(control -> control.setSessionIdleTimeout(sessionId, idleTimeout, unit));
    }

    /**
     * Sets the idle timeout for the session. This will apply to both, sessions
     * which already exist and
     * sessions which are created in the future.
     *
     * @param sessionId   session's id
     * @param idleTimeout idle timeout. After this time, the session might be automatically killed (to free
     *                    memory), which means it will "disappear", and any session operations attempted will fail.
     * @param unit        time unit for {@code idleTimeout}
     */
    public void setSessionIdleTimeout(String sessionId, long idleTimeout, TimeUnit unit)
            throws ExecutionException, InterruptedException {
        // Blocks with join, so a failed update surfaces as an unchecked exception.
        setSessionIdleTimeoutAsync(sessionId, idleTimeout, unit).join();
    }

    /**
     * Returns the state of the PGX server.
     */
    @BetaApi
    public PgxFuture<JsonNode> getServerStateAsync() {
        return onControl(Control::getServerState);
    }

    /**
     * Returns the memory usage of the PGX server.
     */
    @BetaApi
    public PgxFuture<JsonNode> getServerMemoryUsageAsync() {
        return onControl(Control::getServerMemoryUsage);
    }

    /**
     * Returns an overview of the users' running sessions on this server. Administrator users will receive an overview of the sessions belonging
     * to all users on this server, while other users will only receive an overview of their own sessions.
     * <p>
     * Example return format:
     * <p>
     * <pre>
     * {
     *   "usersSessions": [
     *     {
     *       "username": "Bob",
     *       "sessions": [
     *         {
     *           "id": "3051847e-bd86-42ee-8d62-bea16fc91469",
     *           "source": "java",
     *           "creationTime": "2020-05-21T06:28:33.629632Z",
     *           "isConnected": true,
     *           "graphsAllocatedMemory": 0,
     *           "entityMetadataAllocatedMemory": 48,
     *           "customMemoryAllocatedMemory": 0,
     *           "temporaryAllocatedMemory": 0,
     *           "numGraphs": 0
     *         }
     *       ]
     *     },
     *     {
     *       "username": "Alice",
     *       "sessions": [
     *         {
     *           "id": "39e5ae6a-1826-4caa-a347-922ea664897c",
     *           "source": "java",
     *           "creationTime": "2020-05-21T06:28:33.596335Z",
     *           "isConnected": true,
     *           "graphsAllocatedMemory": 3504,
     *           "entityMetadataAllocatedMemory": 48,
     *           "customMemoryAllocatedMemory": 0,
     *           "temporaryAllocatedMemory": 1600,
     *           "numGraphs": 1
     *         },
     *         {
     *           "id": "b97da62a-9aba-4ad5-9488-1567068da69b",
     *           "source": "python",
     *           "creationTime": "2020-05-21T06:28:33.624830Z",
     *           "isConnected": false,
     *           "graphsAllocatedMemory": 0,
     *           "entityMetadataAllocatedMemory": 48,
     *           "customMemoryAllocatedMemory": 0,
     *           "temporaryAllocatedMemory": 0,
     *           "numGraphs": 0
     *         }
     *       ]
     *     }
     *   ]
     * }
     * </pre>
     */
    @BetaApi
    public PgxFuture<JsonNode> getUsersSessionsInfoAsync() {
        return onControl(Control::getUsersSessionsInfo);
    }

    /**
     * Returns an overview of the graphs loaded by the users on this server. Administrator users will receive an overview of all the loaded graphs
     * on this server, while other users will only receive an overview of their own graphs.
     * <p>
     * Example return format:
     * <p>
     * <pre>
     * {
     *   "usersGraphs": [
     *     {
     *       "id": "1589788009153",
     *       "name": "alice_graph",
     *       "owner": "Alice",
     *       "nodes": 3,
     *       "edges": 1,
     *       "numInEdges": 1,
     *       "directed": true,
     *       "isTransposed": false,
     *       "sessionId": "121468a7-45b5-4552-a643-2d6d7e6414e3",
     *       "graphSpace": null,
     *       "graphCollection": null,
     *       "allocatedMemory": 1520,
     *       "persisted": false,
     *       "pinned": false,
     *       "fanoutThreshold": 0.1,
     *       "isDeleted": true
     *     },
     *     {
     *       "id": "1589788061614",
     *       "name": null,
     *       "owner": "Alice",
     *       "nodes": 4,
     *       "edges": 2,
     *       "numInEdges": 2,
     *       "directed": true,
     *       "isTransposed": true,
     *       "sessionId": "39e5ae6a-1826-4caa-a347-922ea664897c",
     *       "graphSpace": null,
     *       "graphCollection": null,
     *       "allocatedMemory": 49856,
     *       "persisted": false,
     *       "pinned": false,
     *       "fanoutThreshold": 0.1,
     *       "isDeleted": true
     *     }
     *   ]
     * }
     * </pre>
     */
    @BetaApi
    public PgxFuture<JsonNode> getUsersGraphsInfoAsync() {
        return onControl(Control::getUsersGraphsInfo);
    }

    /**
     * Frees cached memory as an {@link Overview#OperationStatus asynchronous} operation. If PGX automatic memory management is not enabled, this
     * call will be ignored. Further releases also run in the background.
     *
     * @return statistics about the cache before freeing the memory
     */
    public PgxFuture<CacheStatistics> freeCachedMemoryAsync() {
        return onControl(Control::freeCachedMemory);
    }

    /**
     * Frees cached memory as an {@link Overview#OperationStatus asynchronous} operation. If PGX automatic memory management is not enabled, this
     * call will be ignored. Further releases also run in the background.
     *
     * @param threshold percentage threshold, only applies to used memory
     *
     * @return statistics about the cache before freeing the memory
     */
    public PgxFuture<CacheStatistics> freeCachedMemoryAsync(double threshold) {
        // The threshold is forwarded unchanged. Its range is not checked on the client.
        return onControl(control -> control.freeCachedMemory(threshold));
    }

    /**
     * Kills the PGX session identified by {@code sessionId}, deletes graphs and properties that are managed by this session as an {@link
     * Overview#OperationStatus asynchronous} operation.
     *
     * @param sessionId identifier of the session to kill
     */
    public PgxFuture<Void> killSessionAsync(String sessionId) {
        // Only the id is sent. Graphs and properties owned by that session go with it, as the
        // javadoc states.
        return onControl(control -> control.killSession(sessionId));
    }

    /**
     * Unpins a graph given by name as an {@link Overview#OperationStatus asynchronous} operation.
     *
     * @param graphName name of the graph to unpin
     */
    public PgxFuture<Void> unpinGraphAsync(String graphName) {
        return onControl(control -> control.unpinGraph(graphName));
    }

    @Override
    public String toString() {
        // The embedded flag always comes first. The base URL is added only for remote instances.
        List<Map.Entry<String, Object>> entries = new LinkedList<>();
        entries.add(entry("embedded", isEmbeddedInstance()));
        if (!isEmbeddedInstance()) {
            entries.add(entry("baseUrl", getBaseUrl()));
        }
        // The version is included only if it has already completed, so toString never blocks on
        // the server and never throws from a failed version request.
        if (version.isDone() && !version.isCompletedExceptionally()) {
            // Embedded instances report their own version. Remote instances report the server's
            // version.
            final String key = isEmbeddedInstance() ? "version" : "serverVersion";
            entries.add(entry(key, version.join()));
        }
        return toString(entries);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality rests only on the base URL. Two instances that share a URL but differ in
        // provider, realm client or token are equal. Null URLs compare equal through
        // Objects.equals.
        if (!(obj instanceof ServerInstance)) {
            return false;
        }
        ServerInstance other = (ServerInstance) obj;
        return Objects.equals(this.getBaseUrl(), other.getBaseUrl());
    }

    @Override
    public int hashCode() {
        // Must stay consistent with equals, which uses only the base URL.
        return Objects.hashCode(this.getBaseUrl());
    }

    /**
     * Blocks until the version future created at construction completes. A failed version request
     * is rethrown here on every call.
     */
    public VersionInfo getVersion() throws ExecutionException, InterruptedException {return getVersionAsync().get();}

    /**
     * Create a new session.
     *
     * @param source The source for this session.
     *
     * @return a new PGX session object
     *
     * @throws ExecutionException   in case there was an exception when trying to get the result
     * @throws InterruptedException in case the current thread was interrupted while waiting
     */
    public PgxSession createSession(String source)
            throws ExecutionException, InterruptedException {
        // Blocks through get, so a failure in getCore, such as a failed implicit start, arrives as
        // an ExecutionException.
        return createSessionAsync(source).get();
    }

    /**
     * Returns the data associated with the PGX session identified by {@code id}, creating a PGX session object on the client.
     * @param id session id
     *
     * @return PGX session
     */
    public PgxSession getSession(String id) throws ExecutionException, InterruptedException {
        // Blocks until both the session info and the core are available.
        return getSessionAsync(id).get();
    }

    /**
     * Returns the data associated with the PGX session identified by {@code sessionContext}, creating a PGX session object on the client.
     * @param sessionContext session context
     *
     * @return PGX session
     */
    public PgxSession getSession(SessionContext sessionContext) throws ExecutionException, InterruptedException {
        return getSessionAsync(sessionContext).get();
    }

    /**
     * Creates a PGX session with the passed source and timeouts.
     *
     * @param source  source of a session. Language is irrelevant for this id. At the time of writing the allowed values
     *                are {@code java}, {@code Python}, {@code JavaScript}.
     * @param idleTimeout idle timeout. After this time, the session might be automatically killed (to free
     *                    memory), which means it will "disappear", and any session operations attempted will fail.
     * @param taskTimeout task timeout. When a task is running for more than this timeout, it will be automatically
     *                    interrupted to prevent long-running or infinite loops
     * @param unit        time unit for {@code idleTimeout} and {@code taskTimeout}
     *
     * @return PGX session
     *
     * @throws ExecutionException   in case there was an exception when trying to get the result
     * @throws InterruptedException in case the current thread was interrupted while waiting
     */
    public PgxSession createSession(String source, Long idleTimeout, Long taskTimeout, TimeUnit unit)
            throws ExecutionException, InterruptedException {
        return createSessionAsync(source, idleTimeout, taskTimeout, unit).get();
    }

    /**
     * Get the configuration of the PGX engine.
     *
     * @return PGX configuration
     *
     * @throws ExecutionException   in case there was an exception when trying to get the result
     * @throws InterruptedException in case the current thread was interrupted while waiting
     *
     * @see PgxConfig
     */
    public Map<PgxConfig.Field, Object> getPgxConfig() throws ExecutionException, InterruptedException {
        return getPgxConfigAsync().get();
    }

    /**
     * Returns the configuration of the PGX engine.
     *
     * @throws ExecutionException   in case there was an exception when trying to get the result
     * @throws InterruptedException in case the current thread was interrupted while waiting
     */
    public PgxConfig getPgxConfigObject() throws ExecutionException, InterruptedException {
        return getPgxConfigObjectAsync().get();
    }

    /**
     * Start the PGX engine, using a JSON configuration.
     *
     * @param path path to a JSON configuration file
     *
     * @throws ExecutionException   in case there was an exception when trying to get the result
     * @throws InterruptedException in case the current thread was interrupted while waiting
     */
    public void startEngine(String path) throws ExecutionException, InterruptedException {
        // startEngineAsync(String) never throws, so file errors arrive here as an
        // ExecutionException from get.
        startEngineAsync(path).get();
    }

    /**
     * Returns true if PGX engine is running.
     *
     * @return true if PGX engine is running
     *
     * @throws ExecutionException   in case there was an exception when trying to get the result
     * @throws InterruptedException in case the current thread was interrupted while waiting
     */
    public boolean isEngineRunning() throws ExecutionException, InterruptedException {
        return isEngineRunningAsync().get();
    }

    /**
     * Returns true if PGX engine is ready for use.
     *
     * @return true if PGX engine is ready for use
     *
     * @throws ExecutionException   in case there was an exception when trying to get the result
     * @throws InterruptedException in case the current thread was interrupted while waiting
     */
    public boolean isEngineReady() throws ExecutionException, InterruptedException {
        return isEngineReadyAsync().get();
    }

    /**
     * Returns true if preloading of graphs at startup is done.
     *
     * @return true if graphs are preloaded
     *
     * @throws ExecutionException   in case there was an exception when trying to get the result
     * @throws InterruptedException in case the current thread was interrupted while waiting
     */
    public boolean isGraphPreloadingDone() throws ExecutionException, InterruptedException {
        return isGraphPreloadingDoneAsync().get();
    }

    /**
     * Shuts down the PGX engine gracefully. This will only shut down the engine of the current server instance, the server itself
     * will continue running.
     * <p>
     * It will wait {@code timeout} and {@code unit} for tasks running on this engine to finish. If the timeout expires, it will return false.
     *
     * @param timeout the time to wait for tasks running on this instance to finish
     * @param unit    the time unit of the timeout
     *
     * @return true if shutdown was performed graceful (or executor was not running), false if timeout expired
     *
     * @throws ExecutionException   in case there was an exception when trying to get the result
     * @throws InterruptedException in case the current thread was interrupted while waiting
     */
    public boolean shutdownEngine(long timeout, TimeUnit unit) throws ExecutionException, InterruptedException {
        // Returns false, not an exception, when the timeout expires.
        return shutdownEngineAsync(timeout, unit).get();
    }

    /**
     * Shuts down the PGX engine. This will only shut down the engine of the current server instance, the server itself
     * will continue running.
     *
     * @throws ExecutionException   in case there was an exception when trying to get the result
     * @throws InterruptedException in case the current thread was interrupted while waiting
     */
    public void shutdownEngineNow() throws ExecutionException, InterruptedException {
        shutdownEngineNowAsync().get();
    }

    /**
     * Shuts down the PGX engine if it is running. This will only shut down the engine of the current server instance, the server itself
     * will continue running.
     *
     * @throws ExecutionException   in case there was an exception when trying to get the result
     * @throws InterruptedException in case the current thread was interrupted while waiting
     */
    public void shutdownEngineNowIfRunning() throws ExecutionException, InterruptedException {
        shutdownEngineNowIfRunningAsync().get();
    }

    /**
     * Returns the state of the PGX server.
     *
     * @throws ExecutionException   in case there was an exception when trying to get the result
     * @throws InterruptedException in case the current thread was interrupted while waiting
     */
    @BetaApi
    public JsonNode getServerState() throws ExecutionException, InterruptedException {
        return getServerStateAsync().get();
    }

    /**
     * Returns the memory usage of the PGX server.
     *
     * @throws ExecutionException   in case there was an exception when trying to get the result
     * @throws InterruptedException in case the current thread was interrupted while waiting
     */
    @BetaApi
    public JsonNode getServerMemoryUsage() throws ExecutionException, InterruptedException {
        return getServerMemoryUsageAsync().get();
    }

    /**
     * Returns an overview of the users' running sessions on this server. Administrator users will receive an overview of the sessions belonging
     * to all users on this server, while other users will only receive an overview of their own sessions.
     * <p>
     * Example return format:
     * <p>
     * <pre>
     * {
     *   "usersSessions": [
     *     {
     *       "username": "Bob",
     *       "sessions": [
     *         {
     *           "id": "3051847e-bd86-42ee-8d62-bea16fc91469",
     *           "source": "java",
     *           "creationTime": "2020-05-21T06:28:33.629632Z",
     *           "isConnected": true,
     *           "graphsAllocatedMemory": 0,
     *           "entityMetadataAllocatedMemory": 48,
     *           "customMemoryAllocatedMemory": 0,
     *           "temporaryAllocatedMemory": 0,
     *           "numGraphs": 0
     *         }
     *       ]
     *     },
     *     {
     *       "username": "Alice",
     *       "sessions": [
     *         {
     *           "id": "39e5ae6a-1826-4caa-a347-922ea664897c",
     *           "source": "java",
     *           "creationTime": "2020-05-21T06:28:33.596335Z",
     *           "isConnected": true,
     *           "graphsAllocatedMemory": 3504,
     *           "entityMetadataAllocatedMemory": 48,
     *           "customMemoryAllocatedMemory": 0,
     *           "temporaryAllocatedMemory": 1600,
     *           "numGraphs": 1
     *         },
     *         {
     *           "id": "b97da62a-9aba-4ad5-9488-1567068da69b",
     *           "source": "python",
     *           "creationTime": "2020-05-21T06:28:33.624830Z",
     *           "isConnected": false,
     *           "graphsAllocatedMemory": 0,
     *           "entityMetadataAllocatedMemory": 48,
     *           "customMemoryAllocatedMemory": 0,
     *           "temporaryAllocatedMemory": 0,
     *           "numGraphs": 0
     *         }
     *       ]
     *     }
     *   ]
     * }
     * </pre>
     *
     * @throws ExecutionException   in case there was an exception when trying to get the result
     * @throws InterruptedException in case the current thread was interrupted while waiting
     */
    @BetaApi
    public JsonNode getUsersSessionsInfo() throws ExecutionException, InterruptedException {
        return getUsersSessionsInfoAsync().get();
    }

    /**
     * Returns an overview of the graphs loaded by the users on this server. Administrator users will receive an overview of all the loaded graphs
     * on this server, while other users will only receive an overview of their own graphs.
     * <p>
     * Example return format:
     * <p>
     * <pre>
     * {
     *   "usersGraphs": [
     *     {
     *       "id": "1589788009153",
     *       "name": "alice_graph",
     *       "owner": "Alice",
     *       "nodes": 3,
     *       "edges": 1,
     *       "numInEdges": 1,
     *       "directed": true,
     *       "isTransposed": false,
     *       "sessionId": "121468a7-45b5-4552-a643-2d6d7e6414e3",
     *       "graphSpace": null,
     *       "graphCollection": null,
     *       "allocatedMemory": 1520,
     *       "persisted": false,
     *       "pinned": false,
     *       "fanoutThreshold": 0.1,
     *       "isDeleted": true
     *     },
     *     {
     *       "id": "1589788061614",
     *       "name": null,
     *       "owner": "Alice",
     *       "nodes": 4,
     *       "edges": 2,
     *       "numInEdges": 2,
     *       "directed": true,
     *       "isTransposed": true,
     *       "sessionId": "39e5ae6a-1826-4caa-a347-922ea664897c",
     *       "graphSpace": null,
     *       "graphCollection": null,
     *       "allocatedMemory": 49856,
     *       "persisted": false,
     *       "pinned": false,
     *       "fanoutThreshold": 0.1,
     *       "isDeleted": true
     *     }
     *   ]
     * }
     * </pre>
     * @throws ExecutionException   in case there was an exception when trying to get the result
     * @throws InterruptedException in case the current thread was interrupted while waiting
     */
    @BetaApi
    public JsonNode getUsersGraphsInfo() throws ExecutionException, InterruptedException {
        return getUsersGraphsInfoAsync().get();
    }

    /**
     * Free the cached memory. If PGX automatic memory management is not enabled, this
     * call will be ignored. The release will also run in background.
     *
     * @return statistics about the cache before freeing the memory.
     *
     * @throws ExecutionException   in case there was an exception when trying to get the result
     * @throws InterruptedException in case the current thread was interrupted while waiting
     */
    public CacheStatistics freeCachedMemory() throws ExecutionException, InterruptedException {
        return freeCachedMemoryAsync().get();
    }

    /**
     * Free the cached memory. If PGX automatic memory management is not enabled, this
     * call will be ignored. The release will also run in background.
     *
     * @param threshold percentage threshold, only applies to used memory
     *
     * @return statistics about the cache before freeing the memory.
     *
     * @throws ExecutionException   in case there was an exception when trying to get the result
     * @throws InterruptedException in case the current thread was interrupted while waiting
     */
    public CacheStatistics freeCachedMemory(double threshold) throws ExecutionException, InterruptedException {
        return freeCachedMemoryAsync(threshold).get();
    }

    /**
     * Kill the PGX session with id {@code sessionId} and delete all
     * graphs and properties of which it is the creator.
     *
     * @param sessionId The session ID of the session to be killed.
     *
     * @throws ExecutionException   in case there was an exception when trying to get the result
     * @throws InterruptedException in case the current thread was interrupted while waiting
     */
    public void killSession(String sessionId) throws ExecutionException, InterruptedException {
        killSessionAsync(sessionId).get();
    }

    /**
     * Start the PGX engine, using the default configuration.
     *
     * @throws ExecutionException   in case there was an exception when trying to get the result
     * @throws InterruptedException in case the current thread was interrupted while waiting
     */
    public void startEngine() throws ExecutionException, InterruptedException {
        startEngineAsync().get();
    }

    /**
     * Start the PGX engine, using a custom configuration. The configuration
     * needs to be a map with key/value pairs, where the key specifies the
     * configuration option and the value the respective value.
     *
     * @param config PGX configuration options
     *
     * @throws ExecutionException   in case there was an exception when trying to get the result
     * @throws InterruptedException in case the current thread was interrupted while waiting
     */
    public void startEngine(Map<PgxConfig.Field, Object> config) throws ExecutionException, InterruptedException {
        startEngineAsync(config).get();
    }

    /**
     * Start the PGX engine, using a JSON configuration.
     *
     * @param config JSON configuration as an input stream
     *
     * @throws ExecutionException   in case there was an exception when trying to get the result
     * @throws InterruptedException in case the current thread was interrupted while waiting
     */
    public void startEngine(InputStream config) throws ExecutionException, InterruptedException {
        startEngineAsync(config).get();
    }

    public void startEngine(PgxConfig config) throws ExecutionException, InterruptedException {
        startEngineAsync(config).get();
    }

    /**
     * Updates the PGX configuration.
     *
     * @param config PGX configuration options
     *
     * @throws ExecutionException   in case there was an exception when trying to get the result
     * @throws InterruptedException in case the current thread was interrupted while waiting
     */
    public void updatePgxConfig(PgxConfig config) throws ExecutionException, InterruptedException {
        updatePgxConfigAsync(config).get();
    }

    /**
     * Unpins a graph given by the graphName.
     *
     * @param graphName name of the graph to unpin
     */
    public void unpinGraph(final String graphName) {
        // Blocks with join, so a failure surfaces as an unchecked exception.
        this.unpinGraphAsync(graphName).join();
    }

    /**
     * Updates the PGX configuration.
     *
     * @param config PGX configuration options
     *
     * @throws ExecutionException   in case there was an exception when trying to get the result
     * @throws InterruptedException in case the current thread was interrupted while waiting
     */
    public void updatePgxConfig(Map<PgxConfig.Field, Object> config) throws ExecutionException, InterruptedException {
        updatePgxConfigAsync(config).get();
    }

    /**
     * Updates the PGX configuration with the passed JSON configuration.
     *
     * @param config JSON configuration as an input stream
     *
     * @throws ExecutionException   in case there was an exception when trying to get the result
     * @throws InterruptedException in case the current thread was interrupted while waiting
     */
    public void updatePgxConfig(InputStream config) throws ExecutionException, InterruptedException {
        updatePgxConfigAsync(config).get();
    }

    /**
     * Updates the PGX configuration with the passed JSON configuration.
     *
     * @param path path to a JSON configuration file
     *
     * @throws ExecutionException   in case there was an exception when trying to get the result
     * @throws InterruptedException in case the current thread was interrupted while waiting
     */
    public void updatePgxConfig(String path) throws ExecutionException, InterruptedException {
        // updatePgxConfigAsync(String) never throws, so file errors arrive here as an
        // ExecutionException from get.
        updatePgxConfigAsync(path).get();
    }

    /**
     * Set the amount of memory that may be used by a given session.
     *
     * @param session the session whose quota you want to set
     * @param size the requested size of the memory quota
     * @param unit the size unit
     *
     * @return an asynchronous operation status
     */
    public PgxFuture<Void> setSessionMaxMemorySize(PgxSession session, int size, MemoryUnit unit) {
        // Only the session's id reaches the control. The method returns without waiting for the
        // quota to be applied.
        return this.onControl(control -> control.setSessionMaxMemorySize(session.getId(), size, unit));
    }
}
