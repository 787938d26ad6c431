package oracle.pgx.api;

import com.google.common.base.Throwables;

import jakarta.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import oracle.pgql.lang.ir.StatementType;
import oracle.pgx.api.beta.annotation.BetaApi;
import oracle.pgx.api.executionenvironment.ExecutionEnvironment;
import oracle.pgx.api.executionenvironment.ExecutionEnvironmentField;
import oracle.pgx.api.frames.PgxFrame;
import oracle.pgx.api.frames.PgxFrameBuilder;
import oracle.pgx.api.frames.PgxGenericFrameReader;
import oracle.pgx.api.frames.PgxGraphFromFramesCreator;
import oracle.pgx.api.frames.internal.PgxFrameImpl;
import oracle.pgx.api.frames.schema.ColumnDescriptor;
import oracle.pgx.api.internal.CompilationResult;
import oracle.pgx.api.internal.CompiledProgramMetaData;
import oracle.pgx.api.internal.Core;
import oracle.pgx.api.internal.LoadingUtils;
import oracle.pgx.api.internal.PgqlResultSetImpl;
import oracle.pgx.api.internal.PgqlResultSetProxy;
import oracle.pgx.api.internal.PgxPreparedStatementImpl;
import oracle.pgx.api.internal.PgxSessionProvider;
import oracle.pgx.api.internal.PreparedStatementProxy;
import oracle.pgx.api.subgraph.GenericSubgraphReader;
import oracle.pgx.api.subgraph.internal.KeystoreLookup;
import oracle.pgx.common.ObjectHolder;
import oracle.pgx.common.PgxId;
import oracle.pgx.common.UserContext;
import oracle.pgx.common.types.CollectionType;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.AuthCertUtils;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.common.util.FileUtils;
import oracle.pgx.config.Format;
import oracle.pgx.config.GraphBuilderConfig;
import oracle.pgx.config.GraphConfig;
import oracle.pgx.config.GraphConfigFactory;
import oracle.pgx.config.IdGenerationStrategy;
import oracle.pgx.config.ReadGraphOption;
import oracle.pgx.config.StaticConfig;
import oracle.pgx.config.internal.ConfigUtils;
import oracle.pgx.config.internal.PgqlOption;
import oracle.pgx.loaders.location.FileGraphLocation;
import oracle.pgx.loaders.location.GraphLocation;
import oracle.pgx.loaders.location.PgSqlGraphLocation;
import oracle.pgx.loaders.location.PgViewGraphLocation;
import oracle.pgx.vfs.VirtualFileManager;
import oracle.pgx.vfs.VirtualFileManagerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The PGX session is the top object encapsulating user entities.
 *
 * Objects created by one session are not visible by other sessions.
 *
 * <p>
 * Note:
 * <ul>
 * <li>Most objects in this API are offered both in a synchronous and an asynchronous variant. In
 * the synchronous variant, the method call blocks the client until the call is completed. In the
 * asynchronous variant, a read or write request is triggered and the method call immediately
 * returns and offers a callback.
 * </ul>
 */
public class PgxSession extends PgxManagedObject implements PgxSessionProvider {

    /**
     * Every operation in this class exists as an Async method returning a PgxFuture, plus a
     * blocking wrapper further down. The Async methods hand work to core under this session's
     * context, and the wrappers only wait on the result. Some argument checks in the Async methods
     * throw directly from the call rather than failing the future, so callers of the Async
     * variants must handle both.
     */
    private static final Logger LOG = LoggerFactory.getLogger(PgxSession.class);
    /**
     * Public sentinel of -1 for a snapshot position. No method shown here reads it.
     */
    public static final long LATEST_SNAPSHOT = -1L;

    private final VirtualFileManager vfm;
    private final ServerInstance instance;
    private final Core core;
    private final SessionContext context;
    private final String source;
    /**
     * Null means no idle timeout was given at construction. A value is always in seconds, whatever
     * unit the caller used.
     */
    private Long idleTimeoutSecs;
    /**
     * Null means no task timeout was given at construction. A value is always in seconds.
     */
    private Long taskTimeoutSecs;

    // Keystore credentials may be registered once per session to be used implicitly for multiple reader operations if
    // needed.
    private String keystorePath;
    /**
     * Holds the caller's array itself, not a copy, so changes the caller makes to that array later
     * are seen by every reader that asks this session for the password.
     */
    private char[] keystorePassword;

    PgxSession(
        ServerInstance instance,
        Core core,
        SessionContext sessionContext,
        String source,
        Long idleTimeout,
        Long taskTimeout,
        TimeUnit timeUnit
    ) {
        // Fields are set before the timeout conversion. Only the timeouts depend on timeUnit.
        this.instance = instance;
        this.source = source;
        this.core = core;
        this.context = sessionContext;
        // timeUnit is only needed when at least one timeout is given, so a session with no
        // timeouts may be built with a null unit.
        if (idleTimeout != null || taskTimeout != null) {
            // The assert only fires when assertions are enabled. Otherwise a null unit with a
            // timeout set fails with a NullPointerException on the conversion below.
            assert timeUnit != null;
            if (idleTimeout != null) {
                // TimeUnit.toSeconds truncates and saturates. For example, 90 MINUTES gives 5400,
                // 1500 MILLISECONDS gives 1, 999 MILLISECONDS gives 0, and a huge DAYS value caps
                // at Long.MAX_VALUE instead of overflowing.
                this.idleTimeoutSecs = timeUnit.toSeconds(idleTimeout);
            }
            if (taskTimeout != null) {
                // Converted the same way as the idle timeout. An absent task timeout stays null
                // rather than 0.
                this.taskTimeoutSecs = timeUnit.toSeconds(taskTimeout);
            }
        }

        StaticConfig.get().isEnablePluginVersionChecks();
        // The file manager is used by compileProgramAsync(String, boolean) to open program sources
        // by path.
        this.vfm = VirtualFileManagerFactory.getInstance();
    }

    Core getCore() {
        // Package-private so that collaborators in this package can issue requests under the same
        // core.
        return core;
    }

    String getKeystorePath() {
        // Null until registerKeystore succeeds.
        return keystorePath;
    }

    char[] getKeystorePassword() {
        // Returns the stored array itself, so a caller that clears it also clears the session's
        // credentials.
        return keystorePassword;
    }

    /**
     * Returns the unique id of this PGX Session.
     *
     * @return unique id of this PGX Session
     */
    public String getId() {
        // The id lives in the context, and the same context is passed with every core request.
        // getName returns this id as well.
        return context.getSessionId();
    }

    public SessionContext getSessionContext() {
        return context;
    }

    /**
     * The source is a free-text string, identifying how the session was spawned. This is
     * application-specific and can be used to identify who spawned it (e.g.
     * {@link java.net.InetAddress} and/or how it was spawned, such as by REST, Gremlin, GraphViz,
     * etc.).
     *
     * @return the source of this session
     */
    public String getSource() {
        return source;
    }

    @Override
    public String getName() {
        // A session has no separate display name, so its id doubles as the name.
        return getId();
    }

    /**
     * The session idle timeout is the number of seconds a session may be idle before its PGX job
     * will be forcefully killed. If no timeout is set, the PGX session lives until it is explicitly
     * destroyed.
     *
     * @return session idle timeout in number of seconds
     */
    public Long getIdleTimeout() {
        // Reflects only the constructor value. setSessionIdleTimeout does not update this field.
        return idleTimeoutSecs;
    }

    /**
     * Sets a timeout for this session. If the session is idle for longer than the given timeout,
     * the session and all of its associated objects (e.g., graphs) will be destroyed
     * unconditionally.
     *
     * @param idleTimeoutSecs
     *  the session expires after being idle (i.e., no execution or result transfer being
     *  performed during) for this amount of time.
     * @param timeUnit the time unit of {@code idleTimeoutSecs}
     * @throws ExecutionException if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     */
    public void setSessionIdleTimeout(long idleTimeoutSecs,TimeUnit timeUnit) throws ExecutionException, InterruptedException {
        // Blocks until the server has applied the new timeout. The value returned by
        // getIdleTimeout does not change afterwards.
        this.setSessionIdleTimeoutAsync(idleTimeoutSecs, timeUnit).join();
    }

    /**
     * Sets a timeout for this session. If the session is idle for longer than the given timeout,
     * the session and all of its associated objects (e.g., graphs) will be destroyed
     * unconditionally.
     *
     * @param idleTimeoutSecs
     *  the session expires after being idle (i.e., no execution or result transfer being
     *  performed during) for this amount of time.
     * @param timeUnit the time unit of {@code idleTimeoutSecs}
     * @return a PgxFuture to handle asynchronous execution
     */
    public PgxFuture<Void> setSessionIdleTimeoutAsync(long idleTimeoutSecs, TimeUnit timeUnit) {
        // The amount and unit go to the server unconverted; no conversion to seconds happens on
        // this side.
        return core.setSessionIdleTimeout(getSessionContext(), idleTimeoutSecs, timeUnit);
    }

    /**
     * The session task timeout is the number of seconds a task may run before it will forcefully be
     * canceled. If no timeout is set, the PGX task lives until it is finished or canceled.
     *
     * @return session task timeout in number of seconds
     */
    public Long getTaskTimeout() {
        // Null when no task timeout was given at construction.
        return taskTimeoutSecs;
    }

    /**
     * Returns the instance of this session.
     *
     * @return the instance of this session
     */
    public ServerInstance getServerInstance() {
        return instance;
    }

    /**
     * Registers a keystore with a password. Used for secured access to encrypted or authenticated file stores, e.g.
     * PDB.
     * @param keystorePath location of the key store
     * @param keystorePassword password for the key store
     */
    public void registerKeystore(String keystorePath, char[] keystorePassword) {
        // Stays false if the check throws, but the catch below rethrows anyway. So the session's
        // fields are only touched after a positive check.
        boolean isValid = false;
        try {
            // The keystore is checked before anything is stored. A wrong password or an unreadable
            // keystore leaves the previously registered credentials in place.
            isValid = AuthCertUtils.testJksKeystorePassword(keystorePath, keystorePassword);
        } catch (Exception e) {
            // A failure inside the check is reported with the same message as a plain mismatch,
            // and the cause is kept for diagnosis.
            throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_KEYSTORE_OR_PWD"), e);
        }
        if (!isValid) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_KEYSTORE_OR_PWD"));
        }
        // Path and password are replaced together and only after a successful check. Later
        // readers, frames and graph loads pick them up through the getters.
        this.keystorePath = keystorePath;
        this.keystorePassword = keystorePassword;
    }

    /**
     * Creates a new built-in analyst.
     *
     * @return the newly created analyst
     */
    public Analyst createAnalyst() {
        // Each call returns a new analyst bound to this session; no instance is shared.
        return new NamedArgumentAnalyst(this);
    }

    /**
     * Returns the execution environment for this session.
     *
     * @return the execution environment for this session
     */
    public ExecutionEnvironment getExecutionEnvironment() {
        // A new wrapper is built on every call, backed by this session and core.
        return new ExecutionEnvironment(this, core);
    }


    /**
     * Creates a {@code PgxFrameBuilder} to assemble of a new {@code PgxFrame}.
     * @param schema the schema of the frame
     * @return a {@code PgxFrameBuilder}
     * @throws ExecutionException if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     */
    public PgxFrameBuilder createFrameBuilder(List<ColumnDescriptor> schema)
            throws ExecutionException, InterruptedException {
        // The keystore is passed as method references, not values, so frames built later read
        // whatever credentials are registered at that time, including ones registered after the
        // builder was created.
        return new PgxFrameBuilder(context, core, schema, (fmd) -> new PgxFrameImpl(this, core, fmd, this::getKeystorePath, this::getKeystorePassword));
    }

    /**
     * Creates a {@code PgxFrame} by taking column definitions and data.
     * @param schema the schema of the frame
     * @param columnData a map that associates column names with column data
     * @param name name of the frame
     * @return a new frame
     * @throws ExecutionException if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     */
    public PgxFrame createFrame(List<ColumnDescriptor> schema, Map<String, Iterable<?>> columnData, String name) throws ExecutionException, InterruptedException {
        // Blocks on the future. Failures from adding rows or building arrive wrapped in
        // ExecutionException.
        return createFrameAsync(schema, columnData, name).get();
    }

    /**
     * Creates a {@code PgxFrame} by taking column definitions and data asynchronously.
     * @param schema the schema of the frame
     * @param columnData a map that associates column names with column data
     * @param name name of the frame
     * @return PgxFuture of the frame
     * @throws ExecutionException if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     */
    public PgxFuture<PgxFrame> createFrameAsync(List<ColumnDescriptor> schema, Map<String, Iterable<?>> columnData, String name) throws ExecutionException, InterruptedException {
        // The builder is created synchronously, so a failure here is thrown from this call instead
        // of completing the returned future.
        PgxFrameBuilder builder = createFrameBuilder(schema);

        // Rows are added first, and the frame is built only after that step completes, under the
        // given name.
        return builder.addRowsAsync(columnData)
                .thenCompose(b -> b.buildAsync(name));
    }

    /**
     * Creates a frame reader in "generic" mode. When using this frame reader
     * the column delimiters shall be specified before reading the data into a frame.
     *
     * @return a {@code PgxGenericFrameReader}
     */
    public PgxGenericFrameReader readFrame() {
        // Credentials are looked up lazily through method references, the same way as for frame
        // builders.
        return new PgxGenericFrameReader(this, core, this::getKeystorePath, this::getKeystorePassword);
    }

    /**
     * Creates a {@code PgxGraphFromFramesCreator} to assemble of a new {@code PgxGraph}.
     * @param graphName the name for this graph
     * @return a {@code PgxGraphFromFramesCreator}
     */
    public PgxGraphFromFramesCreator createGraphFromFrames(String graphName) {
        // Graph results from the creator are wrapped into PgxGraph handles bound to this session.
        return new PgxGraphFromFramesCreator(context, core, graphName, (gr) -> new PgxGraph(this, gr));
    }

    /**
     * @deprecated Use {@link #createGraphFromFrames(String)} instead
     */
    @Deprecated
    public PgxFuture<PgxGraph> createGraphFromFramesAsync(String graphName, PgxFrame vertexFrame, PgxFrame edgeFrame) {
        // Fixed layout: one vertex provider "V", one edge provider "E" whose source and
        // destination both refer to "V", and an unpartitioned graph. Frames with other layouts
        // need createGraphFromFrames(String).
        return this.createGraphFromFrames(graphName)
                .vertexProvider("V", vertexFrame).edgeProvider("E", "V", "V", edgeFrame)
                .partitioned(false)
                .createAsync();
    }

    /**
     * @deprecated Use {@link #createGraphFromFrames(String)} instead
     */
    @Deprecated
    public PgxGraph createGraphFromFrames(String graphName, PgxFrame vertexFrame, PgxFrame edgeFrame) throws InterruptedException, ExecutionException {
        // Blocks on the deprecated async variant. Failures arrive wrapped in ExecutionException.
        return createGraphFromFramesAsync(graphName, vertexFrame, edgeFrame).get();
    }

    /**
     * @deprecated Use {@link #createGraphBuilder()} instead. When required, the vertex id generation
     * strategy ({@link IdGenerationStrategy}) can be set to {@link IdGenerationStrategy#AUTO_GENERATED}.
     * Needs to be paired with an intermediate {@link IdGenerator}:
     * {@code DynamicIdGenerator.create(builder.getInternalIdType())}).
     */
    @Deprecated
    public GraphBuilder<Integer> createGraphBuilder(IdGenerationStrategy vertexIdGenerationStrategy,
                                                    IdGenerationStrategy edgeIdGenerationStrategy) {
        // Delegates with INTEGER ids, so the returned builder is typed on Integer.
        return createGraphBuilder(IdType.INTEGER, vertexIdGenerationStrategy, edgeIdGenerationStrategy);
    }


    /**
     * @deprecated Use {@link #createGraphBuilder(IdType)} instead. When required, the vertex or edge id generation
     * strategy ({@link IdGenerationStrategy}) can be set to {@link IdGenerationStrategy#AUTO_GENERATED}.
     * Needs to be paired with an intermediate {@link IdGenerator}:
     * {@code DynamicIdGenerator.create(builder.getInternalIdType())}).
     */
    @Deprecated
    public <ID extends Comparable<ID>> GraphBuilder<ID> createGraphBuilder(IdType idType,
                                                    IdGenerationStrategy vertexIdGenerationStrategy,
                                                    IdGenerationStrategy edgeIdGenerationStrategy) {
        // Both strategies are written into the builder config. A null strategy is passed on as it
        // stands.
        GraphBuilder<ID> graphBuilder = new GraphBuilderImpl<>(this, idType);
        graphBuilder.setConfigParameter(GraphBuilderConfig.Field.VERTEX_ID_GENERATION_STRATEGY,
                vertexIdGenerationStrategy);
        graphBuilder.setConfigParameter(GraphBuilderConfig.Field.EDGE_ID_GENERATION_STRATEGY,
                edgeIdGenerationStrategy);
        return graphBuilder;
    }

    /**
     * Creates a {@code GraphBuilder} using {@link Integer} as vertex ID type and automatic edge
     * ID generation.
     *
     * @return a {@code GraphBuilder}
     * @see #createGraphBuilder(IdType)
     */
    public GraphBuilder<Integer> createGraphBuilder() {
        // Same as createGraphBuilder(IdType.INTEGER).
        return createGraphBuilder(IdType.INTEGER);
    }

    /**
     * Creates a {@code GraphBuilder} using the supplied ID type and automatic edge ID generation.
     * If {@code idType} is {@link IdType#INTEGER} or {@link IdType#LONG}, edge ID generation may
     * subsequently be changed to {@link IdGenerationStrategy#USER_PROVIDED} using
     * {@link GraphBuilder#setConfigParameter(GraphBuilderConfig.Field, Object)} with
     * {@link IdGenerationStrategy#USER_PROVIDED}, which allows the user to provide edge IDs.
     *
     * @param idType the ID type to use for vertices, must be {@link IdType#INTEGER},
     *               {@link IdType#LONG}, or {@link IdType#STRING}.
     * @param <ID> the java type associated with {@code idType}
     * @return a {@code GraphBuilder}
     * @see #createGraphBuilder(IdType)
     */
    public <ID extends Comparable<ID>> GraphBuilder<ID> createGraphBuilder(IdType idType) {
        // Only the edge strategy is set here. The vertex id strategy keeps whatever default the
        // builder has.
        GraphBuilder<ID> graphBuilder = new GraphBuilderImpl<>(this, idType);
        // Edge ids default to automatic generation. The javadoc above says how to switch to
        // user-provided ids for INTEGER and LONG.
        graphBuilder.setConfigParameter(GraphBuilderConfig.Field.EDGE_ID_GENERATION_STRATEGY,
                IdGenerationStrategy.AUTO_GENERATED);
        return graphBuilder;
    }

    /**
     * Cleans up and destroys this session.
     *
     * @return PgxFuture for async execution
     */
    @Override
    public PgxFuture<Void> destroyAsync() {
        // Destroying is done entirely by core under this session's context. The returned future
        // completes when the server reports back.
        return core.destroySession(context);
    }

    /**
     * Tries to determine and return a {@link GraphConfig} based on file headers.
     *
     * @param path the path to a file containing graph data
     * @return the corresponding {@link GraphConfig}
     * @see #describeGraphFiles(List)
     */
    @Deprecated
    public PgxFuture<GraphConfig> describeGraphFileAsync(String path) {
        // A single path is wrapped into a one-element list and goes through the same validation as
        // the list variant.
        return describeGraphFilesAsync(Collections.singletonList(path));
    }

    /**
     * Tries to determine and return a {@link GraphConfig} based on file headers.
     *
     * @param path   the path to a file containing graph data
     * @param format the graph format
     * @return the corresponding {@link GraphConfig}
     * @see #describeGraphFiles(List, Format)
     */
    @Deprecated
    public PgxFuture<GraphConfig> describeGraphFileAsync(String path, @Nullable Format format) {
        // Same as the list variant with a single path, so the same format restrictions apply.
        return describeGraphFilesAsync(Collections.singletonList(path), format);
    }

    /**
     * Tries to determine and return a {@link GraphConfig} based on file headers.
     *
     * @param filePaths the paths to the files containing graph data
     * @return the corresponding {@code GraphConfig}
     * @see #describeGraphFiles(List, Format)
     * @deprecated Use {@link #describeGraphFiles(String, String)} instead if the graph should be loaded with
     * {@link #readGraphWithProperties(String)}.
     */
    @Deprecated
    public PgxFuture<GraphConfig> describeGraphFilesAsync(List<String> filePaths) {
        // The cast picks the Format overload. A null format leaves format detection to the server.
        return describeGraphFilesAsync(filePaths, (Format) null);
    }

    /**
     * Tries to determine and return a {@link GraphConfig} based on file headers.
     *
     * @param filePaths the paths to the files containing graph data
     * @param format    the graph format
     * @return the corresponding {@code GraphConfig}
     * @see #describeGraphFiles(List, Format)
     * @deprecated Use {@link #describeGraphFiles(String, String)} instead if the graph should be loaded with
     * {@link #readGraphWithProperties(String)}.
     */
    @Deprecated
    public PgxFuture<GraphConfig> describeGraphFilesAsync(List<String> filePaths, @Nullable Format format) {
        // Only a combined file format is allowed here. A non-file format or one with vertices and
        // edges in separate files is rejected. The rejection is thrown from this call rather than
        // returned as a failed future. A null format skips the check.
        if (format != null && (!format.isFileFormat() || format.hasVerticesAndEdgesSeparatedFileFormat())) {
            throw new IllegalArgumentException(
                    ErrorMessages.getMessage("EXPECTED_COMBINED_VERTICES_AND_EDGES_FORMAT_SHORT", format));
        }

        // The location carries the format as given, including null.
        return describeGraphAsync(new FileGraphLocation(filePaths, format));
    }

    /**
     * Tries to determine and return a {@link GraphConfig} based on file headers.
     *
     * @param vertexFilePath the path to the vertex file
     * @param edgeFilePath the path to the edge file
     * @return the corresponding {@code GraphConfig}
     * @see #describeGraphFiles(String, String, Format)
     */
    public PgxFuture<GraphConfig> describeGraphFilesAsync(String vertexFilePath, String edgeFilePath) {
        // Null format: the server decides.
        return describeGraphFilesAsync(vertexFilePath, edgeFilePath, null);
    }

    /**
     * Tries to determine and return a {@link GraphConfig} based on file headers.
     *
     * @param vertexFilePath the path to the vertex file
     * @param edgeFilePath   the path to the edge file
     * @param format         the graph format
     * @return the corresponding {@code GraphConfig}
     * @see #describeGraphFiles(String, String, Format)
     * @deprecated Use {@link #describeGraphFiles(String, String)} instead.
     */
    @Deprecated
    public PgxFuture<GraphConfig> describeGraphFilesAsync(String vertexFilePath, String edgeFilePath,
                                                          @Nullable Format format) {
        // Each single path becomes a one-element list and goes through the separated-format check
        // of the list variant.
        return describeGraphFilesAsync(Collections.singletonList(vertexFilePath),
                Collections.singletonList(edgeFilePath), format);
    }
        /**
        * Tries to determine and return a {@link GraphConfig} based on file headers.
        *
        * @param vertexFilePaths the paths to the files containing vertex data
        * @param edgeFilePaths the paths to the files containing edge data
        * @return the corresponding {@code GraphConfig}
        * @see #describeGraphFiles(List, List, Format)
        */
    public PgxFuture<GraphConfig> describeGraphFilesAsync(List<String> vertexFilePaths, List<String> edgeFilePaths) {
        // Null format skips the separated-format check below.
        return describeGraphFilesAsync(vertexFilePaths, edgeFilePaths, null);
    }

    /**
     * Tries to determine and return a {@link GraphConfig} based on file headers.
     *
     * @param vertexFilePaths the paths to the files containing vertex data
     * @param edgeFilePaths   the paths to the files containing edge data
     * @param format          the graph format
     * @return the corresponding {@code GraphConfig}
     * @see #describeGraphFiles(List, List, Format)
     * @deprecated Use {@link #describeGraphFiles(String, String)} instead.
     */
    @Deprecated
    public PgxFuture<GraphConfig> describeGraphFilesAsync(List<String> vertexFilePaths, List<String> edgeFilePaths,
                                                          @Nullable Format format) {
        // Only formats with separate vertex and edge files pass. The rejection is thrown directly,
        // not placed in the future.
        if (format != null && !format.hasVerticesAndEdgesSeparatedFileFormat()) {
            throw new IllegalArgumentException(
                    ErrorMessages.getMessage("EXPECTED_SEPARATED_VERTICES_AND_EDGES_FORMAT_SHORT", format));
        }

        // Vertex and edge paths stay separate inside the location, so their order matters.
        return describeGraphAsync(new FileGraphLocation(vertexFilePaths, edgeFilePaths, format));
    }

    /**
     * Asynchronously tries to describe a graph based on the config and format.
     *
     * @param location where to find all the necessary information needed to load the graph and create a {@code GraphConfig}
     * @return a {@code PgxFuture} encapsulating the graph description
     */
    public PgxFuture<GraphConfig> describeGraphAsync(GraphLocation location) {
        // The returned config describes the graph but does not load it. readGraphLocationAsync
        // uses it as the next step.
        return core.describeGraph(context, location);
    }

    /**
     * Reads and returns a graph loaded into memory based on file headers.
     *
     * @param path the path to a file containing graph data
     * @return the newly read graph
     * @see #readGraphFiles(List)
     */
    @Deprecated
    public PgxFuture<PgxGraph> readGraphFileAsync(String path) {
        // Single path, no format, no name. All defaults are resolved by the list overloads.
        return readGraphFilesAsync(Collections.singletonList(path));
    }

    /**
     * Reads and returns a graph loaded into memory based on file headers.
     *
     * @param path   the path to a file containing graph data
     * @param format the graph format
     * @return the newly read graph
     * @see #readGraphFiles(List, Format)
     */
    @Deprecated
    public PgxFuture<PgxGraph> readGraphFileAsync(String path, @Nullable Format format) {
        // Delegates with a single-element list. The format restriction of
        // readGraphFilesAsync(List, Format, String) applies.
        return readGraphFilesAsync(Collections.singletonList(path), format);
    }

    /**
     * Reads and returns a graph loaded into memory based on file headers.
     *
     * @param path         the path to a file containing graph data
     * @param newGraphName the name of the graph after it is loaded into memory
     * @return the newly read graph
     * @see #readGraphFiles(List, String)
     */
    @Deprecated
    public PgxFuture<PgxGraph> readGraphFileAsync(String path, @Nullable String newGraphName) {
        // The null name lets the server choose the graph name.
        return readGraphFilesAsync(Collections.singletonList(path), newGraphName);
    }

    /**
     * Reads and returns a graph loaded into memory based on file headers.
     *
     * @param path         the path to a file containing graph data
     * @param format       the graph format
     * @param newGraphName the name of the graph after it is loaded into memory
     * @return the newly read graph
     * @see #readGraphFiles(List, Format, String)
     */
    @Deprecated
    public PgxFuture<PgxGraph> readGraphFileAsync(String path, @Nullable Format format, @Nullable String newGraphName) {
        // Single path wrapped into a list, so the same format check as the list variant applies.
        return readGraphFilesAsync(Collections.singletonList(path), format, newGraphName);
    }

    /**
     * Reads and returns a graph loaded into memory based on the file headers.
     *
     * @param filePaths the paths to the files containing graph data
     * @return the newly read graph
     * @see #readGraphFiles(List, Format)
     * @deprecated Use {@link #readGraphFiles(String, String)} instead if the graph should be loaded
     * {@link #readGraphWithProperties(String)}.
     */
    @Deprecated
    public PgxFuture<PgxGraph> readGraphFilesAsync(List<String> filePaths) {
        // The cast selects the Format overload. Without it, a null literal would be ambiguous with
        // the String overload.
        return readGraphFilesAsync(filePaths, (Format) null);
    }

    /**
     * Reads and returns a graph loaded into memory based on the file headers.
     *
     * @param filePaths the paths to the files containing graph data
     * @param format    the graph format
     * @return the newly read graph
     * @see #readGraphFiles(List, Format, String)
     * @deprecated Use {@link #readGraphFiles(String, String)} instead if the graph should be loaded
     * {@link #readGraphWithProperties(String)}.
     */
    @Deprecated
    public PgxFuture<PgxGraph> readGraphFilesAsync(List<String> filePaths, @Nullable Format format) {
        // Null name: the server picks one.
        return readGraphFilesAsync(filePaths, format, null);
    }

    /**
     * Reads and returns a graph loaded into memory based on the file headers
     *
     * @param filePaths    the paths to the files containing graph data
     * @param newGraphName the name of the graph after it is loaded into memory
     * @return the newly read graph
     * @see #readGraphFiles(List, Format, String)
     * @deprecated Use {@link #readGraphFiles(String, String)} instead if the graph should be loaded
     * {@link #readGraphWithProperties(String)}.
     */
    @Deprecated
    public PgxFuture<PgxGraph> readGraphFilesAsync(List<String> filePaths, @Nullable String newGraphName) {
        // The Format cast resolves the overload ambiguity for the null literal.
        return readGraphFilesAsync(filePaths, (Format) null, newGraphName);
    }

    /**
     * Reads and returns a graph loaded into memory based on the file headers.
     *
     * @param filePaths    the paths to the files containing graph data
     * @param format       the graph format
     * @param newGraphName the name of the graph after it is loaded into memory
     * @return the newly read graph
     * @deprecated Use {@link #readGraphFiles(String, String)} instead if the graph should be loaded
     * {@link #readGraphWithProperties(String)}.
     */
    @Deprecated
    public PgxFuture<PgxGraph> readGraphFilesAsync(List<String> filePaths, @Nullable Format format,
                                                   @Nullable String newGraphName) {
        // Non-file formats and formats with separate vertex and edge files are rejected here, and
        // the rejection is thrown directly. A null format passes and is resolved when the files
        // are described.
        if (format != null && (!format.isFileFormat() || format.hasVerticesAndEdgesSeparatedFileFormat())) {
            throw new IllegalArgumentException(
                    ErrorMessages.getMessage("EXPECTED_COMBINED_VERTICES_AND_EDGES_FORMAT_SHORT", format));
        }

        // Loading happens in two round trips: describe first, then load with the derived config.
        return readGraphLocationAsync(new FileGraphLocation(filePaths, format), newGraphName);
    }

    /**
     * Reads and returns a graph loaded into memory based on the file headers.
     *
     * @param vertexFilePath the path to the vertex file
     * @param edgeFilePath   the path to the edge file
     * @return the newly read graph
     * @see #readGraphFiles(String, String, Format)
     */
    public PgxFuture<PgxGraph> readGraphFilesAsync(String vertexFilePath,
                                                   String edgeFilePath) {
        // The cast keeps the call on the Format overload rather than the String overload.
        return readGraphFilesAsync(vertexFilePath, edgeFilePath, (Format) null);
    }
    
    /**
     * Reads and returns a graph loaded into memory based on the file headers.
     *
     * @param vertexFilePath the path to the vertex file
     * @param edgeFilePath   the path to the edge file
     * @param format         the graph format
     * @return the newly read graph
     * @see #readGraphFiles(String, String, Format)
     * @deprecated Use {@link #readGraphFiles(String, String)} instead if the graph should be loaded
     * {@link #readGraphWithProperties(String)}.
     */
    @Deprecated
    public PgxFuture<PgxGraph> readGraphFilesAsync(String vertexFilePath, String edgeFilePath,
                                                   @Nullable Format format) {
        // Null name: the server chooses.
        return readGraphFilesAsync(vertexFilePath, edgeFilePath, format, null);
    }

    /**
     * Reads and returns a graph loaded into memory based on the file paths.
     *
     * @param vertexFilePath the path to the vertex file
     * @param edgeFilePath   the path to the edge file
     * @param newGraphName   the name of the graph after it is loaded into memory
     * @return the newly read graph
     * @see #readGraphFiles(List, List)
     */
    public PgxFuture<PgxGraph> readGraphFilesAsync(String vertexFilePath,
                                                   String edgeFilePath,
                                                   @Nullable String newGraphName) {
        // Null format: the server detects the format when describing the files.
        return readGraphFilesAsync(vertexFilePath, edgeFilePath, null, newGraphName);
    }

    /**
     * Reads and returns a graph loaded into memory based on the file paths.
     *
     * @param vertexFilePath the path to the vertex file
     * @param edgeFilePath   the path to the edge file
     * @param newGraphName   the name of the graph after it is loaded into memory
     * @param format         the graph format of the vertex file
     * @return the newly read graph
     * @see #readGraphFiles(String, String, Format, String)
     * @deprecated Use {@link #readGraphFiles(String, String, String)} instead if the vertex file and edge file have the same format and
     * {@link #readGraphWithProperties(String)}.
     */
    @Deprecated
    public PgxFuture<PgxGraph> readGraphFilesAsync(String vertexFilePath, String edgeFilePath,
                                                   @Nullable Format format, @Nullable String newGraphName) {
        // Each path becomes a one-element list, so the separated-format check of the list variant
        // applies.
        return readGraphFilesAsync(
                Collections.singletonList(vertexFilePath),
                Collections.singletonList(edgeFilePath), format, newGraphName);
    }

    /**
     * Reads and returns a graph loaded into memory based on the file paths.
     *
     * @param vertexFilePaths the paths to the vertex files
     * @param edgeFilePaths   the paths to the edge files
     * @return the newly read graph
     * @see #readGraphFiles(List, List, Format)
     */
    public PgxFuture<PgxGraph> readGraphFilesAsync(List<String> vertexFilePaths,
                                                   List<String> edgeFilePaths) {
        // The Format cast disambiguates the null literal.
        return readGraphFilesAsync(vertexFilePaths, edgeFilePaths, (Format) null);
    }

    /**
     * Reads and returns a graph loaded into memory based on the file paths.
     *
     * @param vertexFilePaths the paths to the vertex files
     * @param edgeFilePaths   the paths to the edge files
     * @param format          the graph format
     * @return the newly read graph
     * @see #readGraphFiles(List, List, Format)
     * @deprecated Use {@link #readGraphFilesAsync(List, List)} instead if the graph should be loaded
     * {@link #readGraphWithProperties(String)}.
     */
    @Deprecated
    public PgxFuture<PgxGraph> readGraphFilesAsync(List<String> vertexFilePaths, List<String> edgeFilePaths,
                                                   @Nullable Format format) {
        // Null name: the server chooses.
        return readGraphFilesAsync(vertexFilePaths, edgeFilePaths, format, null);
    }

    /**
     * Reads and returns a graph loaded into memory based on the file paths.
     *
     * @param vertexFilePaths the paths to the vertex files
     * @param edgeFilePaths   the paths to the edge files
     * @param newGraphName    the name of the graph after it is loaded into memory
     * @return the newly read graph
     * @see #readGraphFiles(List, List)
     */
    public PgxFuture<PgxGraph> readGraphFilesAsync(List<String> vertexFilePaths,
                                                   List<String> edgeFilePaths,
                                                   @Nullable String newGraphName) {
        // Null format: detection is left to the describe step.
        return readGraphFilesAsync(vertexFilePaths, edgeFilePaths, null, newGraphName);
    }

    /**
     * Reads and returns a graph loaded into memory based on the file paths.
     *
     * @param vertexFilePaths the paths to the vertex files
     * @param edgeFilePaths   the paths to the edge files
     * @param format          the graph format of the vertex file
     * @param newGraphName    the name of the graph after it is loaded into memory
     * @return the newly read graph
     * @see #readGraphFiles(List, List, Format, String)
     * @deprecated Use {@link #readGraphFilesAsync(List, List, String)} instead if the graph should be loaded
     * {@link #readGraphWithProperties(String)}.
     */
    @Deprecated
    public PgxFuture<PgxGraph> readGraphFilesAsync(List<String> vertexFilePaths, List<String> edgeFilePaths,
                                                   @Nullable Format format, @Nullable String newGraphName) {
        // A non-null format must have separate vertex and edge files. Otherwise the call throws
        // immediately.
        if (format != null && !format.hasVerticesAndEdgesSeparatedFileFormat()) {
            throw new IllegalArgumentException(
                    ErrorMessages.getMessage("EXPECTED_SEPARATED_VERTICES_AND_EDGES_FORMAT_SHORT", format));
        }

        // Vertex paths come first and edge paths second inside the location.
        return readGraphLocationAsync(new FileGraphLocation(vertexFilePaths, edgeFilePaths, format), newGraphName);
    }

    /**
     * Reads and returns a graph loaded into memory based on the provided information.
     *
     * @param location      the location of the graph to load
     * @param graphName an optional name for the graph
     * @return the newly read graph
     */
    private PgxFuture<PgxGraph> readGraphLocationAsync(final GraphLocation location, @Nullable String graphName) {
        // The described config goes through readGraphWithPropertiesAsync, so registered keystore
        // credentials are merged in before loading. A failed describe skips the load entirely.
        return describeGraphAsync(location).thenCompose(config -> readGraphWithPropertiesAsync(config, graphName));
    }

    /**
     * Reads and returns a graph loaded into memory based on the graph config file.
     * This is a convenience method equivalent to calling {@link #readGraphWithPropertiesAsync(String, String)} with {@code
     * newGraphName} set to {@code null}.
     *
     * @param path the path to a graph config file
     * @return the newly read graph
     * @see #readGraphWithProperties(String)
     */
    public PgxFuture<PgxGraph> readGraphWithPropertiesAsync(String path) {
        // Null name: the server chooses.
        return readGraphWithPropertiesAsync(path, null);
    }

    /**
     * Creates a reader which can be used to read a subgraph
     *
     * @return a GenericSubgraphReader.
     */
    @BetaApi
    public GenericSubgraphReader readSubgraph() {
        // Credentials are looked up lazily through the session's getters, so keystores registered
        // later are still used.
        return new GenericSubgraphReader(
            this,
            KeystoreLookup.forKeystoreProvider(
                this::getKeystorePath,
                this::getKeystorePassword
            ),
            config -> readGraph(0, TimeUnit.DAYS, false, null, config)
        );
    }

    /**
     * Reads and returns a graph loaded into memory based on the graph config file.
     *
     * @param path         the path to a graph config file
     * @param newGraphName the name of the graph after it is loaded into memory
     * @return the newly read graph
     * @see #readGraphWithProperties(String, String)
     */
    public PgxFuture<PgxGraph> readGraphWithPropertiesAsync(String path, String newGraphName) {
        // Assigned inside the try so that any parse failure can be turned into a failed future.
        GraphConfig config;
        try {
            config = GraphConfigFactory
                .forAnyFormat()
                .fromPath(path);
        } catch (Throwable th) {
            // Every Throwable from reading or parsing the config file, Errors included, is
            // reported through the future and never thrown to the caller.
            return PgxFuture.exceptionallyCompletedFuture(th);
        }

        // The parsed config goes through the default freshness settings: updateIfNotFresh is true.
        return readGraphWithPropertiesAsync(config, newGraphName);
    }

    /**
     * Reads and returns a graph loaded into memory based on the graph config.
     * This is a convenience method equivalent to calling {@link #readGraphWithPropertiesAsync(GraphConfig, String)} with {@code
     * newGraphName} set to {@code null}.
     *
     * @param config the graph configuration
     * @return the newly read graph
     * @see #readGraphWithProperties(GraphConfig)
     */
    public PgxFuture<PgxGraph> readGraphWithPropertiesAsync(final GraphConfig config) {
        // Null name: the server chooses.
        return readGraphWithPropertiesAsync(config, null);
    }

    /**
     * Reads and returns a graph loaded into memory based on the graph config.
     * This is a convenience {@link #readGraphWithPropertiesAsync(GraphConfig, long, TimeUnit, boolean, String)} with
     * all parameters besides {@code
     * newGraphName} set to the respective default values.
     *
     * @param config       the graph configuration
     * @param newGraphName the name of the graph after it is loaded into memory
     * @return the newly read graph
     * @see #readGraphWithProperties(GraphConfig, String)
     */
    public PgxFuture<PgxGraph> readGraphWithPropertiesAsync(final GraphConfig config, @Nullable String newGraphName) {
        // Defaults to updateIfNotFresh = true, so an equivalent graph that is not up to date gets
        // reloaded.
        return this.readGraphWithPropertiesAsync(config, true, newGraphName);
    }

    /**
     * Reads and returns a graph loaded into memory based on the graph config.
     * This is a convenience {@link #readGraphWithPropertiesAsync(GraphConfig, long, TimeUnit, boolean, String)} with
     * all parameters besides {@code
     * updateIfNotFresh} set to the respective default values.
     *
     * @param config          the graph configuration
     * @param updateIfNotFresh if {@code true}, forcibly load graph again if a loaded graph equivalent is found but not up-to-date
     * @return the newly read graph
     * @see #readGraphWithProperties(GraphConfig, boolean)
     */
    public PgxFuture<PgxGraph> readGraphWithPropertiesAsync(final GraphConfig config, boolean updateIfNotFresh) {
        // Null name: the server chooses.
        return this.readGraphWithPropertiesAsync(config, updateIfNotFresh, null);
    }

    /**
     * Reads and returns a graph loaded into memory based on the graph config.
     * This is a convenience {@link #readGraphWithPropertiesAsync(GraphConfig, long, TimeUnit, boolean, String)} with
     * all parameters besides {@code
     * updateIfNotFresh} and {@code
     * newGraphName} set to the respective default values.
     *
     * @param config           the graph configuration
     * @param updateIfNotFresh if {@code true}, forcibly load graph again if a loaded graph equivalent is found but not up-to-date
     * @param newGraphName     the name of the graph after it is loaded into memory
     * @return the newly read graph
     * @see #readGraphWithProperties(GraphConfig, boolean)
     */
    public PgxFuture<PgxGraph> readGraphWithPropertiesAsync(final GraphConfig config, boolean updateIfNotFresh,
                                                            String newGraphName) {
        // true maps to maxAge 0, which is the auto-update setting. false maps to Long.MAX_VALUE
        // days, so any already loaded equivalent graph is accepted however old it is.
        long maxAge = updateIfNotFresh ? 0 : Long.MAX_VALUE;

        // blockIfFull is always false on this path.
        return this.readGraphWithPropertiesAsync(config, maxAge, TimeUnit.DAYS, false, newGraphName);
    }

    /**
     * Reads and returns a graph loaded into memory based on the graph config.
     * This is a convenience method equivalent to calling {@link #readGraphWithPropertiesAsync(GraphConfig, long,
     * TimeUnit, boolean, String)} with
     * all parameters besides {@code
     * maxAge} and {@code
     * maxAgeTimeUnit} set to the respective default values.
     *
     * @param config         the graph configuration
     * @param maxAge         use available graphs that are not older than this (0 for auto update)
     * @param maxAgeTimeUnit the time unit of the {@code maxAge} value
     * @return the newly read graph
     * @see #readGraphWithProperties(GraphConfig, long, TimeUnit)
     */
    public PgxFuture<PgxGraph> readGraphWithPropertiesAsync(final GraphConfig config, long maxAge, TimeUnit maxAgeTimeUnit) {
        // No blocking when memory is full, and no graph name.
        return readGraphWithPropertiesAsync(config, maxAge, maxAgeTimeUnit, false, null);
    }

    /**
     * Reads and returns a graph loaded into memory based on the graph config.
     *
     * @param config         the graph configuration
     * @param maxAge         use available graphs that are not older than this (0 for auto update)
     * @param maxAgeTimeUnit the time unit of the {@code maxAge} value
     * @param blockIfFull    if {@code true}, execution will be blocked if the memory is full
     * @param newGraphName   the name of the graph after it is loaded into memory
     * @return the newly read graph
     * @see #readGraphWithProperties(GraphConfig, long, TimeUnit, boolean, String)
     */
    public PgxFuture<PgxGraph> readGraphWithPropertiesAsync(
            GraphConfig config,
            long maxAge,
            TimeUnit maxAgeTimeUnit,
            boolean blockIfFull,
            String newGraphName) {

        // Registered keystore credentials are merged into the config before loading. The config
        // parameter is replaced by the merged copy from here on.
        try {
            config = ConfigUtils.createGraphConfigWithCredentials(config, this.keystorePath, keystorePassword);
        } catch (Exception e) {
            // A failure while merging credentials becomes a failed future. No request reaches the
            // server.
            return PgxFuture.exceptionallyCompletedFuture(e);
        }
        // From here on, the config passed to the loader is the one with the merged credentials.
        final GraphConfig loadingConfig = config;


        // Every config-based load path reaches the server through readGraph with these arguments.
        return readGraph(maxAge, maxAgeTimeUnit, blockIfFull, newGraphName, loadingConfig);
    }

    private PgxFuture<PgxGraph> readGraph(long maxAge, TimeUnit maxAgeTimeUnit, boolean blockIfFull, String newGraphName,
            GraphConfig loadingConfig) {
        // Created before the request is issued so that cancelOn can tie the request to it.
        // thenComplete then settles it with the graph or the failure.
        PgxFuture<PgxGraph> promise = new PgxFuture<>();

        // The raw graph result is wrapped into a PgxGraph bound to this session only after a
        // successful load.
        return LoadingUtils.readGraph(this.context, this.core, maxAge, maxAgeTimeUnit, blockIfFull, loadingConfig, newGraphName)
        .cancelOn(promise)
        .thenApply(gr -> new PgxGraph(this, gr))
        .thenComplete(promise);
    }

    /**
     * Reads and returns a registered PGX-PGQL graph or property graph.
     *
     * @param graphName the name of the PGX-PGQL graph to be loaded
     * @param source    the type of graph to be loaded
     * @return the newly read graph
     */
    public PgxFuture<PgxGraph> readGraphByNameAsync(String graphName, GraphSource source) {
        // Null schema: the name is used unqualified.
        return readGraphByNameAsync(null, graphName, source);
    }

    /**
     * Reads and returns a graph from a particular schema based on the PGX-PGQL graph definition.
     *
     * @param schemaName the name of the schema of the PGX-PGQL graph to be loaded
     * @param graphName  the name of the PGX-PGQL graph to be loaded
     * @param source     the type of graph to be loaded
     * @return the newly read graph
     */
    public PgxFuture<PgxGraph> readGraphByNameAsync(String schemaName, String graphName, GraphSource source) {
        // The array cast selects the varargs overload and passes a null options array, not an
        // empty one.
        return readGraphByNameAsync(schemaName, graphName, source, (ReadGraphOption[]) null);
    }

    /**
     * Reads and returns a registered PGX-PGQL graph or property graph.
     *
     * @param graphName the name of the PGX-PGQL graph to be loaded
     * @param source    the type of graph to be loaded
     * @param options   the options to pass to alter the way the graph should be loaded
     * @return the newly read graph
     */
    public PgxFuture<PgxGraph> readGraphByNameAsync(String graphName, GraphSource source, ReadGraphOption... options) {
        // Null schema: the name is used unqualified.
        return readGraphByNameAsync(null, graphName, source, options);
    }

    /**
     * Reads and returns a graph from a particular schema based on the PGX-PGQL graph definition.
     *
     * @param schemaName the name of the schema of the PGX-PGQL graph to be loaded
     * @param graphName  the name of the PGX-PGQL graph to be loaded
     * @param source     the type of graph to be loaded
     * @param options    the options to pass to alter the way the graph should be loaded
     * @return the newly read graph
     */
    public PgxFuture<PgxGraph> readGraphByNameAsync(String schemaName, String graphName, GraphSource source, ReadGraphOption... options) {
        // A null array stays null instead of becoming an empty list. Arrays.asList gives a
        // fixed-size view of the caller's array.
        List<ReadGraphOption> optionsList = options == null ? null : Arrays.asList(options);
        GraphLocation graphLocation;

        // Only PG_PGQL and PG_SQL are handled. Any other source, including null, is rejected
        // synchronously below.
        if (source == GraphSource.PG_PGQL) {
            graphLocation = PgViewGraphLocation.fromQualifiedName(schemaName, graphName, optionsList);
        } else if (source == GraphSource.PG_SQL) {
            graphLocation = PgSqlGraphLocation.fromQualifiedName(schemaName, graphName, optionsList);
        } else {
            // Thrown from this call, not through the returned future.
            throw new IllegalArgumentException(ErrorMessages.getMessage("UNSUPPORTED_GRAPH_SOURCE_TYPE", source));
        }

        // The graph name comes from the location, so no new name is passed. The load runs through
        // describe first, then credential merging.
        return readGraphLocationAsync(graphLocation, null);
    }

    /**
     * Reads and returns a graph loaded into memory based on the graph config and graph metadata.
     * This is a convenience method equivalent to calling {@link #readGraphAsOfAsync(GraphConfig, GraphMetaData, String)} with {@code
     * newGraphName} set to {@code null}.
     *
     * @param config   the graph configuration
     * @param metaData the graph meta data
     * @return the newly read graph
     * @see #readGraphAsOf(GraphConfig, GraphMetaData)
     */
    public PgxFuture<PgxGraph> readGraphAsOfAsync(final GraphConfig config, final GraphMetaData metaData) {
        // Null name: the server chooses.
        return readGraphAsOfAsync(config, metaData, null);
    }

    /**
     * Reads and returns a graph loaded into memory based on the graph config and graph metadata.
     *
     * @param config   the graph configuration
     * @param metaData the graph meta data
     * @param graphName the name of the loaded graph
     * @return the newly read graph
     * @see #readGraphAsOf(GraphConfig, GraphMetaData, String)
     */
    public PgxFuture<PgxGraph> readGraphAsOfAsync(final GraphConfig config,
                                                  final GraphMetaData metaData,
                                                  final String graphName) {
        // Only the metadata's creation timestamp is used to pick the snapshot.
        return readGraphAsOfAsync(config, metaData.getCreationTimestamp(), graphName);
    }

    /**
     * Reads and returns a graph loaded into memory based on the graph config and UTC timestamp referring to a
     * graph state.
     * This is a convenience method equivalent to calling {@link #readGraphAsOfAsync(GraphConfig, long, String)} with
     * {@code newGraphName} set to {@code null}.

     * @param config           the graph configuration
     * @param creationTimestamp UTC timestamp referring to a state of the graph
     * @return the newly read graph
     * @see #readGraphAsOf(GraphConfig, long)
     */
    public PgxFuture<PgxGraph> readGraphAsOfAsync(final GraphConfig config, long creationTimestamp) {
        // Null name: the server chooses.
        return readGraphAsOfAsync(config, creationTimestamp, null);
    }

    /**
     * Reads and returns a graph loaded into memory based on the graph config and UTC timestamp referring to a
     * graph state.
     * @param config           the graph configuration
     * @param creationTimestamp UTC timestamp referring to a state of the graph
     * @param graphName the name of the loaded graph
     * @return the newly read graph
     * @see #readGraphAsOf(GraphConfig, long, String)
     */
    public PgxFuture<PgxGraph> readGraphAsOfAsync(final GraphConfig config, long creationTimestamp, final String graphName) {
        // Loads through core directly, without merging registered keystore credentials into the
        // config.
        return core
                .loadGraphWithProperties(context, config, graphName)
                .thenCompose(graph -> {
                    // When the loaded graph already has the requested timestamp it is reused.
                    // Otherwise a second request checks out that snapshot, so a mismatch always
                    // costs one more round trip. For example, loading a graph with timestamp 200
                    // when 100 was requested leads to a checkout of 100.
                    if (graph.getMetaData().getCreationTimestamp() == creationTimestamp) {
                        return PgxFuture.completedFuture(graph);
                    } else {
                        return core.checkout(context, graph.getGraphId(), creationTimestamp);
                    }
                })
                .thenApply(graph -> new PgxGraph(this, graph));
    }

    /**
     * Returns a handle to a given graph.
     *
     * @param name the name of the graph
     * @return the graph or null if not found
     * @see #getGraph(Namespace, String)
     */
    public PgxFuture<PgxGraph> getGraphAsync(String name) {
        // A null namespace is passed through to core unchanged.
        return getGraphAsync(null, name);
    }

    /**
     *
     * @param namespace the namespace of this service
     * @param name the identifier of the graph we want to get
     * @return the graph or null if not found
     */
    public PgxFuture<PgxGraph> getGraphAsync(Namespace namespace, String name) {
        // A graph that is not found completes the future with null, not with an exception.
        return core.getGraphResultByName(context, namespace, name)
                .thenApply(graph -> {
                    if (graph == null) {
                        return null;
                    } else {
                        return new PgxGraph(this, graph);
                    }
                });
    }

    /**
     * Returns a handle to a given graph ID
     * @param id the id of the graph
     * @return a graph Future
     */
    private PgxFuture<PgxGraph> getGraphAsync(PgxId id) {
        // Unlike the name lookup, there is no null check: the result is wrapped as it comes. Used
        // for graphs that a query result or statement refers to.
        return core.getGraphResult(context, id)
                .thenApply(graph -> new PgxGraph(this, graph));
    }

    /**
     * Returns all graphs in the session.
     *
     * @param namespace the namespace
     * @return a collection of graph names
     */
    public PgxFuture<List<String>> getGraphsAsync(Namespace namespace) {
        // Copied into an ArrayList, so the caller gets its own mutable list.
        return core.getGraphs(context, namespace)
                .thenApply(ArrayList::new);
    }

    /**
     * Compiles and returns a compiled analysis.
     *
     * @param path the path to the analysis to be compiled
     * @return the compiled analysis
     */
    public PgxFuture<CompiledProgram> compileProgramAsync(String path) {
        // Defaults to keeping any existing equivalent compiled program.
        return compileProgramAsync(path, false);
    }

    /**
     * Compiles and returns a compiled analysis.
     *
     * @param path      the path to the analysis to be compiled
     * @param overwrite if {@code true}, any compiled analysis with equivalent contents will be overwritten
     * @return the compiled analysis
     */
    public PgxFuture<CompiledProgram> compileProgramAsync(String path, boolean overwrite) {
        // The source is opened with the unauthenticated user context. Try-with-resources closes it
        // after the call below has read it completely.
        try (InputStream is = vfm.getInputStream(path, UserContext.UNAUTHENTICATED_USER_CONTEXT)) {
            // compileProgramAsync(InputStream, boolean) reads the whole stream before it returns,
            // so closing the stream afterwards cannot cut the read short.
            return compileProgramAsync(is, overwrite);
        } catch (Throwable th) {
            // A failure to open or to close the file, and any other Throwable, ends up in the
            // future. Nothing is thrown.
            return PgxFuture.exceptionallyCompletedFuture(th);
        }
    }

    /**
     * Compiles and returns a compiled analysis.
     *
     * @param code the source code to be compiled
     * @return the compiled analysis
     */
    public PgxFuture<CompiledProgram> compileProgramAsync(InputStream code) {
        // Defaults to keeping any existing equivalent compiled program.
        return compileProgramAsync(code, false);
    }

    /**
     * Compiles and returns a compiled analysis.
     *
     * @param code      the source code to be compiled
     * @param overwrite if {@code true}, any compiled analysis with equivalent contents will be overwritten
     * @return the compiled analysis
     */
    public PgxFuture<CompiledProgram> compileProgramAsync(InputStream code, boolean overwrite) {
        String str;
        try {
            // The whole stream is read into memory here, synchronously and on the calling thread.
            // The stream is not closed by this method.
            str = FileUtils.toString(code);
        } catch (Throwable th) {
            // Read failures are reported through the future.
            return PgxFuture.exceptionallyCompletedFuture(th);
        }

        // Compilation itself is asynchronous. Only the read above happens before this method
        // returns.
        return compileProgramCodeAsync(str, overwrite);
    }

    /**
     * Compiles and returns a compiled analysis.
     *
     * @param code the source code to be compiled
     * @return the compiled analysis
     */
    public PgxFuture<CompiledProgram> compileProgramCodeAsync(String code) {
        // Defaults to keeping any existing equivalent compiled program.
        return compileProgramCodeAsync(code, false);
    }

    /**
     * Compiles and returns a compiled analysis.
     *
     * @param code      the source code to be compiled
     * @param overwrite if {@code true}, any compiled analysis with equivalent contents will be overwritten
     * @return the compiled analysis
     */
    public PgxFuture<CompiledProgram> compileProgramCodeAsync(String code, boolean overwrite) {
        // Defaults: parallel execution on, no optimization disabled, verbose off.
        return compileProgramCodeAsync(code, overwrite, true, Collections.emptyList(), false);
    }

    /**
     * Compiles and returns a compiled analysis.
     *
     * @param code                  the source code to be compiled
     * @param overwrite             if {@code true}, any compiled analysis with equivalent contents will be overwritten
     * @param parallel              if {@code true}, enables the parallel execution
     * @param disabledOptimizations list of optimizations to disable code execution
     * @param verbose               if {@code true}, the compiler writes more information to the PGX log file
     * @return the compiled analysis
     */
    public PgxFuture<CompiledProgram> compileProgramCodeAsync(
        String code,
        boolean overwrite,
        boolean parallel,
        List<GmCompilerOptimization> disabledOptimizations,
        boolean verbose
    ) {
        // Note the argument order. overwrite is passed last to core, although it comes second in
        // this method's parameters.
        return core.createAnalysis(context, code, parallel, disabledOptimizations, verbose, overwrite)
                .thenApply((CompilationResult cr) -> {
                    if (cr.isSuccess()) {
                        // The compiler message is kept even when compilation succeeded.
                        return new CompiledProgram(this, cr.getMetaData(), cr.getErrorMessage());
                    } else {
                        // A failed compilation is thrown inside the stage, so it shows up as a
                        // failed future. The blocking wrappers report it as an ExecutionException
                        // whose cause is this IllegalArgumentException.
                        throw new IllegalArgumentException("Compilation of " + cr.getMetaData().getId() + " failed: " + cr.getErrorMessage());
                    }
                });
    }

    /**
     * Returns a previously run PGQL query result set, which is cached in the session.
     * @param id the id of the PgxResultSet
     * @return future of PgxResultSet
     */
    public PgxFuture<PgqlResultSet> getPgqlResultSetAsync(String id) {
        // Carries the proxy from the first stage to the last. The graph stages in between only see
        // the graph.
        ObjectHolder<PgqlResultSetProxy> proxyObjectHolder = new ObjectHolder<>();
        return core.getPgqlResultSet(context, id)
                .thenCompose(proxy -> {
                    // An unknown id completes with null. The later stages pass that null through
                    // instead of failing.
                    if (proxy == null) {
                        return PgxFuture.completedFuture(null);
                    }
                    // Set before the graph lookup, so the last stage always finds the proxy here
                    // whenever it gets a non-null graph.
                    proxyObjectHolder.set(proxy);
                    return core.getGraphResult(context, proxy.getGraphId());
                })
                .thenApply(gr -> {
                    // Null here is either the earlier unknown id or a graph that is no longer
                    // available. Both end as a null result set.
                    if (gr == null) {
                        return null;
                    } else {
                        return new PgxGraph(this, gr);
                    }
                })
                .thenApply(graph -> {
                    if (graph == null) {
                        return null;
                    }
                    // The result set reads keystore credentials lazily, so later registrations
                    // still apply.
                    return new PgqlResultSetImpl(core, graph, this::getKeystorePath, this::getKeystorePassword, proxyObjectHolder.get());
                });
    }

    /**
     * Returns the ids of all compiled programs (i.e., compiled analyses) currently compiled in the
     * session.
     *
     * @return the ids of the compiled programs in this session
     */
    public PgxFuture<Set<String>> getAvailableCompiledProgramIdsAsync() {
        // The ids come from core as returned. This method applies no filtering.
        return core.getAvailableAnalysisIds(context);
    }

    /**
     * Returns a compiled program in the session.
     * <p>
     * If a compiled program is returned, the contents of the analysis file are
     * checked and the compiled program is replaced if the contents have changed.
     *
     * @param id the id of the compiled analysis
     * @return the compiled program
     */
    public PgxFuture<CompiledProgram> getCompiledProgramAsync(String id) {
        // No compiler message is attached, since this fetches existing metadata instead of
        // compiling.
        return core.getAnalysisMetaData(this.context, id)
            .thenApply((CompiledProgramMetaData metaData) -> new CompiledProgram(this, metaData, null));
    }

    /**
     * Returns all {@link GraphMetaData meta data objects} for graph snapshots currently available in memory
     * or on local disk. The passed graph can be any snapshot of the same snapshot sequence,
     * the newest available snapshot is processed for this.
     *
     * @param graph
     *  a graph of the snapshot sequence
     * @return
     *  all meta data objects of the currently available snapshots
     */
    public PgxFuture<Deque<GraphMetaData>> getAvailableSnapshotsAsync(PgxGraph graph) {
        // The sequence is identified by the graph's current id. Any snapshot of the sequence gives
        // the same list.
        return core.getAvailableSnapshots(context, graph.getId());
    }

    /**
     * Replaces the content of the given PGX graph object by the one of a specified creation
     * timestamp of the same snapshot sequence.
     * <p>
     * If the new snapshot is not available in memory, it will be loaded into memory, using
     * the provided VFS (for information on I/O this will use see {@link #readGraphWithPropertiesAsync(String)}).
     * The graph object passed as a parameter will be updated with new graph id and meta data!
     * Graph instances of the old snapshot are invalid and cannot be used anymore.
     * If a parallel snapshot creation request is currently running, it is
     * blocked until the new snapshot of this graph is registered at the
     * server. An exception is thrown if transient properties are available which were not
     * published.
     *
     * @param graph
     *  a graph of the snapshot sequence
     * @param creationTimestamp
     *  the creation timestamp corresponding to the snapshot to be used
     */
    public PgxFuture<Void> setSnapshotAsync(PgxGraph graph, long creationTimestamp) {
        // Without forcing, any unpublished transient property blocks the switch.
        return setSnapshotAsync(graph, creationTimestamp, false);
    }

    /**
     * Replaces the content of the given PGX graph object by the one of a specified creation
     * timestamp of the same snapshot sequence.
     * <p>
     * If the new snapshot is not available in memory, it will be loaded into memory, using
     * the provided VFS (for information on I/O this will use see {@link #readGraphWithPropertiesAsync(String)}).
     * The graph object passed as a parameter will be updated with new graph id and meta data!
     * Graph instances of the old snapshot are invalid and cannot be used anymore.
     * If a parallel snapshot creation request is currently running, it is
     * blocked until the new snapshot of this graph is registered at the
     * server. An exception is thrown if transient properties are available which were not
     * published.
     * <b>Not thread-safe</b>: callers must ensure that the graph is not used while
     * it is checked out. All properties that have been removed with {@link GraphBase#deleteProperty(Property)}
     * before will be completely lost.
     *
     * @param graph
     *  a graph of the snapshot sequence
     * @param metaData
     *  the {@link GraphMetaData} object of the snapshot
     */
    public PgxFuture<Void> setSnapshotAsync(PgxGraph graph, GraphMetaData metaData) {
        // Only the creation timestamp of the metadata is used.
        return setSnapshotAsync(graph, metaData.getCreationTimestamp());
    }


    /**
     * Replaces the content of the given PGX graph object by the one of a specified creation
     * timestamp of the same snapshot sequence.
     * <p>
     * If the new snapshot is not available in memory, it will be loaded into memory, using
     * the provided VFS (for information on I/O this will use see {@link #readGraphWithPropertiesAsync(String)}).
     * The graph object passed as a parameter will be updated with new graph id and meta data!
     * Graph instances of the old snapshot are invalid and cannot be used anymore.
     * If a parallel snapshot creation request is currently running, it is
     * blocked until the new snapshot of this graph is registered at the
     * server. An exception is thrown if transient (all kinds) properties are available which were not
     * published.
     * <b>Not thread-safe</b>: callers must ensure that the graph is not used while
     * it is checked out. All properties that have been removed with {@link GraphBase#deleteProperty(Property)}
     * before will be completely lost.
     *
     * @param graph
     *  a graph of the snapshot sequence
     * @param metaData
     *  the {@link GraphMetaData} object of the snapshot
     * @param forceDeleteTransientProperties force the deletion of all transient properties, including published transient
     *                         properties throughout the code.
     */
    public PgxFuture<Void> setSnapshotAsync(PgxGraph graph, GraphMetaData metaData, boolean forceDeleteTransientProperties) {
        // Only the creation timestamp of the metadata is used. The force flag is passed through
        // unchanged.
        return setSnapshotAsync(graph, metaData.getCreationTimestamp(), forceDeleteTransientProperties);
    }

    /**
     * Replaces the content of the given PGX graph object by the one of a specified creation
     * timestamp of the same snapshot sequence.
     * <p>
     * If the new snapshot is not available in memory, it will be loaded into memory, using
     * the provided VFS (for information on I/O this will use see {@link #readGraphWithPropertiesAsync(String)}).
     * The graph object passed as a parameter will be updated with new graph id and meta data!
     * Graph instances of the old snapshot are invalid and cannot be used anymore.
     * If a parallel snapshot creation request is currently running, it is
     * blocked until the new snapshot of this graph is registered at the
     * server. An exception is thrown if transient (all kinds) properties are available which were not
     * published.
     * <b>Not thread-safe</b>: callers must ensure that the graph is not used while
     * it is checked out. All properties that have been removed with {@link GraphBase#deleteProperty(Property)}
     * before will be completely lost.
     *
     * @param graph
     *  a graph of the snapshot sequence
     * @param creationTimestamp
     *  the creation timestamp corresponding to the snapshot to be used
     * @param forceDeleteTransientProperties force the deletion of all transient properties, including published transient
     *                         properties throughout the code.
     */
    public PgxFuture<Void> setSnapshotAsync(PgxGraph graph, long creationTimestamp, boolean forceDeleteTransientProperties) {
        // Gates the checkout. It completes only after the transient-property check passes, or at
        // once when the check is skipped.
        PgxFuture<Void> promise;
        // The check is skipped when the caller forces deletion, or when the graph itself is
        // transient.
        if (!forceDeleteTransientProperties && !graph.isTransient()) {
            // Vertex properties are checked first. If any of them fails the check, edge properties
            // are never fetched.
            promise = graph.getVertexPropertiesAsync()
                    .thenCompose(vp -> {
                        failCheckoutIfAnyTransientProperties(graph, vp);
                        return graph.getEdgePropertiesAsync();
                    })
                    .thenAccept(ep -> {
                        // Edge properties are checked only after all vertex properties passed.
                        failCheckoutIfAnyTransientProperties(graph, ep);
                    });
        } else {
            // Skipped check: the checkout starts right away.
            promise = PgxFuture.completedFuture(null);
        }



        // The checkout runs only after the gate succeeds. A failed check fails the whole future,
        // and the graph stays unchanged.
        return promise.thenCompose(arg -> core.checkout(context, graph.getId(), creationTimestamp))
                .thenApply(gr -> {
                    // Checkout moves within one snapshot sequence, so the name must not change.
                    // This is only checked when assertions are enabled.
                    assert graph.getName().equals(gr.getGraphName());
                    // The caller's PgxGraph is updated in place. Id, metadata and transient flag
                    // all switch to the checked-out snapshot, so other references to the same
                    // object see the new snapshot too.
                    graph.setId(gr.getGraphId());
                    graph.setMetaData(gr.getMetaData());
                    graph.setTransient(gr.isTransient());

                    // The future carries no value. The result is the changed graph object.
                    return null;
                });
    }

    /**
     * Throws on the first property that is transient and not yet published. Published transient
     * properties and empty collections pass.
     */
    private static void failCheckoutIfAnyTransientProperties(PgxGraph g, Collection<? extends Property<?, ?, ?>> props) {
        for (Property<?, ?, ?> p : props) {
            if (p.isTransient() && !p.isPublished()) {
                throw new UnsupportedOperationException(
                        ErrorMessages.getMessage("CANNOT_CHECKOUT_GRAPH_WITH_TRANSIENT_PROPERTIES", g.getName(), p.getName()));
            }
        }
    }

    /**
     * Reads and returns a PGQL result set based on a string PGQL query
     *
     * @param pgqlString the PGQL query
     * @return the newly read PGQL result set
     */
    public PgxFuture<PgqlResultSet> queryPgqlAsync(String pgqlString) {
        // No extra PGQL options. The defaults are still filled in by the private overload.
        return queryPgqlAsync(pgqlString, Collections.emptyList());
    }

    /**
     * Executes a PGQL SELECT query.
     * @param pgqlString the PGQL query
     * @param pgqlOptions options to pass to the PGQL engine for this particular query
     * @return the newly read PGQL result set
     */
    private PgxFuture<PgqlResultSet> queryPgqlAsync(String pgqlString, List<PgqlOption> pgqlOptions) {
        // Client defaults are merged with the given options before the query is sent.
        pgqlOptions = PgqlOption.getClientPgqlOptionsWithDefaults(pgqlOptions);
        // Created before the request so that cancelOn can link the server query to it.
        // thenComplete settles it with the final result set or failure.
        PgxFuture<PgqlResultSet> promise = new PgxFuture<>();

        // The result set is bound to a graph fetched by the id the server reports, not to any
        // graph object the caller holds.
        return core.queryPgql(context, pgqlString, pgqlOptions)
                .cancelOn(promise)
                .thenCompose(resultSet ->
                        getGraphAsync(resultSet.getGraphId()).thenApply(
                                graph -> (PgqlResultSet) (new PgqlResultSetImpl(core,
                                                                                graph,
                                                                                this::getKeystorePath,
                                                                                this::getKeystorePassword,
                                                                                resultSet))))
                .thenComplete(promise);
    }

    /**
     * Prepares a PGQL query without actually executing it.
     *
     * @param pgqlString the PGQL query
     * @return an PgxFuture encapsulating a prepared statement ready for execution
     */
    public PgxFuture<PgxPreparedStatement> preparePgqlAsync(String pgqlString) {
        // Linked to the server request through cancelOn, and settled by thenComplete once the
        // statement wrapper is built.
        PgxFuture<PgxPreparedStatement> promise = new PgxFuture<>();
        return core.preparePgql(context, pgqlString)
                .cancelOn(promise)
                .thenCompose(preparedStatement ->
                        getPreparedStatement(preparedStatement))
                .thenComplete(promise);
    }

    private PgxFuture<PgxPreparedStatement> getPreparedStatement(PreparedStatementProxy proxy) {
        // Only SELECT and GRAPH_MODIFY statements are bound to a graph, which costs one more
        // lookup by graph id. Every other statement type gets a null graph.
        if (proxy.getStatementType() == StatementType.SELECT || proxy.getStatementType() == StatementType.GRAPH_MODIFY) {
            return getGraphAsync(proxy.getGraphId()).thenApply(
                    graph -> (PgxPreparedStatement) new PgxPreparedStatementImpl(core, graph, proxy, this, this::getKeystorePath, this::getKeystorePassword));
        } else {
            // Already complete: no graph lookup is needed for statements that are not bound to a
            // graph.
            return PgxFuture.completedFuture(
                    (PgxPreparedStatement) new PgxPreparedStatementImpl(core, null, proxy, this, this::getKeystorePath, this::getKeystorePassword));
        }
    }

    /**
     * Executes a PGQL statement which can be both a PGQL query or a PGQL DDL statement. If the statement
     * creates a property graph, that graph is loaded and the resulting future completes with {@code null}.
     *
     * @param pgqlString the PgSql Statement
     * @return the newly read PGQL result set
     */
    public PgxFuture<PgqlResultSet> executePgqlAsync(String pgqlString) {
        // No extra PGQL options. The defaults are still filled in by the private overload.
        return executePgqlAsync(pgqlString, Collections.emptyList());
    }

    /**
     * Executes a PGQL SELECT query or a PGQL DML/DDL statement.
     * @param pgqlString the PGQL query
     * @param pgqlOptions options to pass to the PGQL engine for this particular query
     * @return the newly read PGQL result set
     */
    private PgxFuture<PgqlResultSet> executePgqlAsync(String pgqlString, List<PgqlOption> pgqlOptions) {
        // Client defaults are merged with the given options before the statement is sent.
        pgqlOptions = PgqlOption.getClientPgqlOptionsWithDefaults(pgqlOptions);

        return core.executePgql(context, null, pgqlString, pgqlOptions)
                .thenCompose(resultSet -> {
                    // A statement with no result set completes with null.
                    if (resultSet == null) {
                        return PgxFuture.completedFuture(null);
                    } else if (resultSet.getCreatePropertyGraphConfig() != null) {
                        return readGraphWithPropertiesAsync(resultSet.getCreatePropertyGraphConfig())
                            .thenApply(graph -> null);
                    } else {
                        // Any other result set is bound to the graph whose id the server reports.
                        return getGraphAsync(resultSet.getGraphId())
                            .thenApply(graph -> new PgqlResultSetImpl(
                                core,
                                graph,
                                this::getKeystorePath,
                                this::getKeystorePassword,
                                resultSet
                            ));
                    }
                });
    }

    /**
     * Explain a PGQL query.
     *
     * @param pgqlString the PGQL query
     * @return the top‐most operator in the execution plan, which allows to recursively walk down the
     * execution plan, in order to collect details about the PGQL query operations that are executed.
     */
    public PgxFuture<Operation> explainPgqlAsync(String pgqlString) {
        // Linked to the server request through cancelOn. The operation tree is passed through
        // without wrapping.
        PgxFuture<Operation> promise = new PgxFuture<>();
        return core.explainPgql(context, pgqlString)
                .cancelOn(promise)
                .thenComplete(promise);
    }

    /**
     * Creates a {@link ScalarSet set} in the current session and returns a future of it.
     *
     * @param contentType the type of the elements of this set.
     * @param name an optional name, that is not required to be unique.
     *
     * @param <T> the Java type that corresponds to {@code contentType}.
     *
     * @return a Future handle of this PgxSet
     */
    public <T> PgxFuture<ScalarSet<T>> createSetAsync(PropertyType contentType, String name) {
        // The name on the handle is the one the server returns, which may differ from the
        // argument. Per the javadoc, names need not be unique.
        return core.createCollection(context, CollectionType.SET, contentType, name)
                .thenApply(collectionInfo -> new ScalarSet<>(this, collectionInfo.getCollectionId(), collectionInfo.getName(), contentType));
     }

    /**
     * Creates a {@link ScalarSequence sequence} in the current session and returns a future of it.
     *
     * @param contentType the type of the elements of this sequence.
     * @param name an optional name, that is not required to be unique.
     *
     * @param <T> the Java type that corresponds to {@code contentType}.
     *
     * @return a Future handle of this PgxSet
     */
    public <T> PgxFuture<ScalarSequence<T>> createSequenceAsync(PropertyType contentType, String name) {
        // Built the same way as a set, with CollectionType.SEQUENCE. The name on the handle comes
        // from the server's reply.
        return core.createCollection(context, CollectionType.SEQUENCE, contentType, name)
                .thenApply(collectionInfo -> new ScalarSequence<>(this, collectionInfo.getCollectionId(), collectionInfo.getName(), contentType));
    }

    /**
     * Creates a {@link ScalarSet set} in the current session and returns a future of it.
     *
     * @param contentType the type of the elements of this set.
     *
     * @param <T> the Java type that corresponds to {@code contentType}.
     *
     * @return a Future handle of this PgxSet
     */
    public <T> PgxFuture<ScalarSet<T>> createSetAsync(PropertyType contentType) {
        // Null name: the collection is created without one.
        return createSetAsync(contentType, null);
    }

    /**
     * Creates a {@link ScalarSequence sequence} in the current session and returns a future of it.
     *
     * @param contentType the type of the elements of this sequence.
     *
     * @param <T> the Java type that corresponds to {@code contentType}.
     *
     * @return a Future handle of this PgxSet
     */
    public <T> PgxFuture<ScalarSequence<T>> createSequenceAsync(PropertyType contentType) {
        // Null name: the sequence is created without one.
        return createSequenceAsync(contentType, null);
    }

    /**
     * Creates a key-value map in the current session and returns a future of it.
     *
     * @param keyType
     *  the type of the key elements
     * @param valueType
     *  the type of the value elements
     * @param identifier an optional identifier
     * @param <K>
     *  the Java type that corresponds to {@code keyType}
     * @param <V>
     *  the Java type that corresponds to {@code valueType}
     *
     * @return a Future handle of this PgxMap
     */
    public <K, V> PgxFuture<PgxMap<K,V>> createMapAsync(PropertyType keyType, PropertyType valueType, String identifier) {
        // The handle keeps only the id and the two types. The identifier is not stored on it.
        return core.createMap(context, keyType, valueType, identifier)
                .thenApply(mapInfo -> new PgxMap<>(this, keyType, valueType, mapInfo.getId()));
    }

    /**
     * Creates a key-value map in the current session and returns a future of it.
     *
     * @param keyType
     *     the type of the key elements
     * @param valueType
     *     the type of the value elements
     * @param <K>
     *     the Java type that corresponds to {@code keyType}
     * @param <V>
     *     the Java type that corresponds to {@code valueType}
     *
     * @return a Future handle of this PgxMap
     */
    public <K, V> PgxFuture<PgxMap<K, V>> createMapAsync(PropertyType keyType, PropertyType valueType) {
        // Null identifier: the map is created without one.
        return createMapAsync(keyType, valueType, null);
    }

    @Override
    public String toString() {
        // Only the id and the source appear in the text. Timeouts and keystore details are left
        // out.
        return toString(entry("ID", getId()), entry("source", getSource()));
    }

    // ###################################
    // # Synchronous wrapper methods
    // ###################################

    /**
     * Tries to determine and return a {@link GraphConfig} based on file headers.
     *
     * @param path the path to a file containing graph data
     * @return the corresponding {@code GraphConfig}
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #describeGraphFiles(List)
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public GraphConfig describeGraphFile(String path) throws ExecutionException, InterruptedException {
        // Blocks on the deprecated async variant. A format rejection from the async side is thrown
        // directly, not wrapped.
        return describeGraphFileAsync(path).get();
    }

    /**
     * Tries to determine and return a {@link GraphConfig} based on file headers.
     *
     * @param path   the path to a file containing graph data
     * @param format the graph format
     * @return the corresponding {@code GraphConfig}
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #describeGraphFiles(List, Format)
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public GraphConfig describeGraphFile(String path, @Nullable Format format)
        throws ExecutionException, InterruptedException {
        // Blocks. An unsuitable format is thrown as IllegalArgumentException before any waiting
        // starts.
        return describeGraphFileAsync(path, format).get();
    }

    /**
     * Tries to determine and return a {@link GraphConfig} based on file headers.
     *
     * @param filePaths the paths to the files containing graph data
     * @return the corresponding {@code GraphConfig}
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #describeGraphFiles(List, Format)
     * @deprecated Use {@link #describeGraphFiles(String, String)} instead if the graph should be loaded
     * {@link #readGraphWithProperties(String)}.
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public GraphConfig describeGraphFiles(List<String> filePaths) throws ExecutionException, InterruptedException {
        // Blocks until the server has described the files.
        return describeGraphFilesAsync(filePaths).get();
    }

    /**
     * Tries to determine and return a {@link GraphConfig} based on file headers.
     *
     * @param filePaths the paths to the files containing graph data
     * @param format    the graph format
     * @return the corresponding {@code GraphConfig}
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @deprecated Use {@link #describeGraphFiles(String, String)} instead if the graph should be loaded
     * {@link #readGraphWithProperties(String)}.
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public GraphConfig describeGraphFiles(List<String> filePaths, @Nullable Format format)
        throws ExecutionException, InterruptedException {
        // Blocks. A bad format is thrown directly, while server failures arrive wrapped in
        // ExecutionException.
        return describeGraphFilesAsync(filePaths, format).get();
    }

    /**
     * Tries to determine and return a {@link GraphConfig} based on file headers.
     *
     * @param vertexFilePath the path to the vertex file
     * @param edgeFilePath the path to the edge file
     * @return the corresponding {@code GraphConfig}
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #describeGraphFiles(List)
     */
    public GraphConfig describeGraphFiles(String vertexFilePath, String edgeFilePath) throws ExecutionException, InterruptedException {
        // Blocks. This overload is not deprecated and has no format check.
        return describeGraphFilesAsync(vertexFilePath, edgeFilePath).get();
    }

    /**
     * Tries to determine and return a {@link GraphConfig} based on file headers.
     *
     * @param vertexFilePath the path to the vertex file
     * @param edgeFilePath   the path to the edge file
     * @param format         the graph format
     * @return the corresponding {@code GraphConfig}
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #describeGraphFiles(String, String, Format)
     * @deprecated Use {@link #describeGraphFiles(String, String)} instead.
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public GraphConfig describeGraphFiles(String vertexFilePath, String edgeFilePath, @Nullable Format format) throws ExecutionException, InterruptedException {
        // Blocks. A format without separate vertex and edge files is rejected before the request.
        return describeGraphFilesAsync(vertexFilePath, edgeFilePath, format).get();
    }

    /**
     * Tries to determine and return a {@link GraphConfig} based on file headers.
     *
     * @param vertexFilePaths the paths to the files containing vertex data
     * @param edgeFilePaths   the paths to the files containing edge data
     * @return the corresponding {@code GraphConfig}
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #describeGraphFiles(List, List, Format)
     */
    public GraphConfig describeGraphFiles(List<String> vertexFilePaths, List<String> edgeFilePaths) throws ExecutionException, InterruptedException {
        // Blocks. There is no format check, because the format is null.
        return describeGraphFilesAsync(vertexFilePaths, edgeFilePaths).get();
    }

    /**
     * Tries to determine and return a {@link GraphConfig} based on file headers.
     *
     * @param vertexFilePaths the paths to the files containing vertex data
     * @param edgeFilePaths   the paths to the files containing edge data
     * @param format          the graph format
     * @return the corresponding {@code GraphConfig}
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #describeGraphFiles(List, List, Format)
     * @deprecated Use {@link #describeGraphFiles(String, String)} instead.
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public GraphConfig describeGraphFiles(List<String> vertexFilePaths, List<String> edgeFilePaths, @Nullable Format format) throws ExecutionException, InterruptedException {
        // Blocks. The separated-format check runs before the request is sent.
        return describeGraphFilesAsync(vertexFilePaths, edgeFilePaths, format).get();
    }

    /**
     * Reads and returns a graph loaded into memory based on file headers.
     *
     * @param path the path to a file containing graph data
     * @return the newly read graph
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #readGraphFiles(List)
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public PgxGraph readGraphFile(String path) throws ExecutionException, InterruptedException {
        // Blocks on the full describe-then-load chain.
        return readGraphFileAsync(path).get();
    }

    /**
     * Reads and returns a graph loaded into memory based on file headers.
     *
     * @param path   the path to a file containing graph data
     * @param format the graph format
     * @return the newly read graph
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #readGraphFiles(List, Format)
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public PgxGraph readGraphFile(String path, @Nullable Format format) throws ExecutionException, InterruptedException {
        // Blocks. A non-file format is thrown directly.
        return readGraphFileAsync(path, format).get();
    }

    /**
     * Reads and returns a graph loaded into memory based on file headers.
     *
     * @param path         the path to a file containing graph data
     * @param newGraphName the name of the graph after it is loaded into memory
     * @return the newly read graph
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #readGraphFiles(List, String)
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public PgxGraph readGraphFile(String path, @Nullable String newGraphName) throws ExecutionException, InterruptedException {
        // Blocks. The graph is loaded under the given name, or a server-chosen one when null.
        return readGraphFileAsync(path, newGraphName).get();
    }

    /**
     * Reads and returns a graph loaded into memory based on file headers.
     *
     * @param path         the path to a file containing graph data
     * @param format       the graph format
     * @param newGraphName the name of the graph after it is loaded into memory
     * @return the newly read graph
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #readGraphFiles(List, Format, String)
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public PgxGraph readGraphFile(String path, @Nullable Format format, @Nullable String newGraphName)
        throws ExecutionException, InterruptedException {
        // Blocks on the describe-then-load chain with the given format and name.
        return readGraphFileAsync(path, format, newGraphName).get();
    }

    /**
     * Reads and returns a graph loaded into memory based on the file headers.
     *
     * @param filePaths the paths to the files containing graph data
     * @return the newly read graph
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #readGraphFiles(List, Format)
     * @deprecated Use {@link #readGraphFiles(String, String)} instead if the graph should be loaded
     * {@link #readGraphWithProperties(String)}.
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public PgxGraph readGraphFiles(List<String> filePaths) throws ExecutionException, InterruptedException {
        // Blocks until the graph is loaded.
        return readGraphFilesAsync(filePaths).get();
    }

    /**
     * Reads and returns a graph loaded into memory based on the file headers.
     *
     * @param filePaths the paths to the files containing graph data
     * @param format    the graph format
     * @return the newly read graph
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @deprecated Use {@link #readGraphFiles(String, String)} instead if the graph should be loaded
     * {@link #readGraphWithProperties(String)}.
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public PgxGraph readGraphFiles(List<String> filePaths, @Nullable Format format)
        throws ExecutionException, InterruptedException {
        // Blocks. A non-file format is thrown before any request.
        return readGraphFilesAsync(filePaths, format).get();
    }

    /**
     * Reads and returns a graph loaded into memory based on the file headers.
     *
     * @param filePaths    the paths to the files containing graph data
     * @param newGraphName the name of the graph after it is loaded into memory
     * @return the newly read graph
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @deprecated Use {@link #readGraphFiles(String, String)} instead if the graph should be loaded
     * {@link #readGraphWithProperties(String)}.
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public PgxGraph readGraphFiles(List<String> filePaths, @Nullable String newGraphName)
        throws ExecutionException, InterruptedException {
        // Blocks. A null name lets the server choose.
        return readGraphFilesAsync(filePaths, newGraphName).get();
    }

    /**
     * Reads and returns a graph loaded into memory based on the file headers.
     *
     * @param filePaths    the paths to the files containing graph data
     * @param format       the graph format
     * @param newGraphName the name of the graph after it is loaded into memory
     * @return the newly read graph
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @deprecated Use {@link #readGraphFiles(String, String)} instead if the graph should be loaded
     * {@link #readGraphWithProperties(String)}.
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public PgxGraph readGraphFiles(List<String> filePaths, @Nullable Format format,
                                   @Nullable String newGraphName) throws ExecutionException, InterruptedException {
        // Blocks on the describe-then-load chain.
        return readGraphFilesAsync(filePaths, format, newGraphName).get();
    }

    /**
     * Reads and returns a graph loaded into memory based on the file headers.
     *
     * @param vertexFilePath the path to the vertex file
     * @param edgeFilePath   the path to the edge file
     * @return the newly read graph
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #readGraphFiles(String, String, Format)
     */
    public PgxGraph readGraphFiles(String vertexFilePath, String edgeFilePath) throws ExecutionException, InterruptedException {
        // Blocks. Format detection is left to the server.
        return readGraphFilesAsync(vertexFilePath, edgeFilePath).get();
    }

    /**
     * Reads and returns a graph loaded into memory based on the file headers.
     *
     * @param vertexFilePath the path to the vertex files
     * @param edgeFilePath   the path to the edge files
     * @param format         the graph format of the vertex file
     * @return the newly read graph
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #readGraphFiles(String, String, Format)
     * @deprecated Use {@link #readGraphFiles(String, String)} instead if the graph should be loaded
     * {@link #readGraphWithProperties(String)}.
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public PgxGraph readGraphFiles(String vertexFilePath, String edgeFilePath, @Nullable Format format) throws ExecutionException, InterruptedException {
        // Blocks. Single paths are wrapped into one-element lists.
        return readGraphFilesAsync(vertexFilePath, edgeFilePath, format).get();
    }

    /**
     * Reads and returns a graph loaded into memory based on the file paths.
     *
     * @param vertexFilePath the paths to the vertex files
     * @param edgeFilePath   the paths to the edge files
     * @param newGraphName   the name of the graph after it is loaded into memory
     * @return the newly read graph
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #readGraphFiles(List, List)
     */
    public PgxGraph readGraphFiles(String vertexFilePath, String edgeFilePath, @Nullable String newGraphName) throws ExecutionException, InterruptedException {
        // Blocks. The graph is named as given.
        return readGraphFilesAsync(vertexFilePath, edgeFilePath, newGraphName).get();
    }

    /**
     * Reads and returns a graph loaded into memory based on the file paths.
     *
     * @param vertexFilePath the paths to the vertex files
     * @param edgeFilePath   the paths to the edge files
     * @param format         the graph format of the vertex file
     * @param newGraphName   the name of the graph after it is loaded into memory
     * @return the newly read graph
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #readGraphFiles(String, String, Format, String)
     * @deprecated Use {@link #readGraphFiles(String, String, String)} instead if the graph should be loaded
     * {@link #readGraphWithProperties(String)}.
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public PgxGraph readGraphFiles(String vertexFilePath, String edgeFilePath, @Nullable Format format, @Nullable String newGraphName) throws ExecutionException, InterruptedException {
        // Blocks. The separated-format check runs first.
        return readGraphFilesAsync(vertexFilePath, edgeFilePath, format, newGraphName).get();
    }

    /**
     * Reads and returns a graph loaded into memory based on the file paths.
     *
     * @param vertexFilePaths the paths to the vertex files
     * @param edgeFilePaths   the paths to the edge files
     * @return the newly read graph
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #readGraphFiles(List, List, Format)
     */
    public PgxGraph readGraphFiles(List<String> vertexFilePaths, List<String> edgeFilePaths)
        throws ExecutionException, InterruptedException {
        // Blocks until the graph is loaded.
        return readGraphFilesAsync(vertexFilePaths, edgeFilePaths).get();
    }

    /**
     * Reads and returns a graph loaded into memory based on the file paths.
     *
     * @param vertexFilePaths the paths to the vertex files
     * @param edgeFilePaths   the paths to the edge files
     * @param format          the graph format
     * @return the newly read graph
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #readGraphFiles(List, List, Format)
     * @deprecated Use {@link #readGraphFiles(List, List)} instead if the graph should be loaded
     * {@link #readGraphWithProperties(String)}.
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public PgxGraph readGraphFiles(List<String> vertexFilePaths, List<String> edgeFilePaths, @Nullable Format format)
        throws ExecutionException, InterruptedException {
        // Blocks. The separated-format check runs first.
        return readGraphFilesAsync(vertexFilePaths, edgeFilePaths, format).get();
    }

    /**
     * Reads and returns a graph loaded into memory based on the file paths.
     *
     * @param vertexFilePaths the paths to the vertex files
     * @param edgeFilePaths   the paths to the edge files
     * @param newGraphName    the name of the graph after it is loaded into memory
     * @return the newly read graph
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #readGraphFiles(List, List)
     */
    public PgxGraph readGraphFiles(List<String> vertexFilePaths, List<String> edgeFilePaths,
                                   @Nullable String newGraphName) throws ExecutionException, InterruptedException {
        // Blocks. The graph is named as given.
        return readGraphFilesAsync(vertexFilePaths, edgeFilePaths, newGraphName).get();
    }

    /**
     * Reads and returns a graph loaded into memory based on the file paths.
     *
     * @param vertexFilePaths the paths to the vertex files
     * @param edgeFilePaths   the paths to the edge files
     * @param format          the graph format of the vertex file
     * @param newGraphName    the name of the graph after it is loaded into memory
     * @return the newly read graph
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #readGraphFiles(List, List, Format, String)
     * @deprecated Use {@link #readGraphFiles(List, List, String)} instead if the graph should be loaded
     * {@link #readGraphWithProperties(String)}.
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public PgxGraph readGraphFiles(List<String> vertexFilePaths, List<String> edgeFilePaths, @Nullable Format format,
                                   @Nullable String newGraphName) throws ExecutionException, InterruptedException {
        // Blocks on the describe-then-load chain.
        return readGraphFilesAsync(vertexFilePaths, edgeFilePaths, format, newGraphName).get();
    }

    /**
     * Reads and returns a graph loaded into memory based on the graph config file.
     *
     * @param path the pathto a graph config file
     * @return the newly read graph
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #readGraphWithPropertiesAsync(String, String)
     */
    public PgxGraph readGraphWithProperties(String path) throws ExecutionException, InterruptedException {
        // Blocks. A config file that cannot be parsed shows up as an ExecutionException, never as
        // a direct throw.
        return readGraphWithPropertiesAsync(path, null).get();
    }

    /**
     * Reads and returns a graph loaded into memory based on the graph config file.
     *
     * @param path         the path to a graph config file
     * @param newGraphName the name of the graph loaded into memory
     * @return the newly read graph
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #readGraphWithProperties(String, String)
     */
    public PgxGraph readGraphWithProperties(final String path, final String newGraphName)
        throws ExecutionException, InterruptedException {
        // Blocks. Parse and credential failures both arrive wrapped in ExecutionException.
        return readGraphWithPropertiesAsync(path, newGraphName).get();
    }

    /**
     * Reads and returns a graph loaded into memory based on the graph config.
     *
     * @param config the graph configuration
     * @return the newly read graph
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #readGraphWithPropertiesAsync(GraphConfig, String)
     */
    public PgxGraph readGraphWithProperties(final GraphConfig config) throws ExecutionException, InterruptedException {
        // Blocks, using the defaults: reload when not fresh, server-chosen name.
        return readGraphWithPropertiesAsync(config).get();
    }

    /**
     * Reads and returns a graph loaded into memory based on the graph config.
     *
     * @param config       the graph configuration
     * @param newGraphName the name of the graph loaded into memory
     * @return the newly read graph
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #readGraphWithPropertiesAsync(GraphConfig, String)
     */
    public PgxGraph readGraphWithProperties(final GraphConfig config, final String newGraphName)
        throws ExecutionException, InterruptedException {
        // Blocks, with updateIfNotFresh true.
        return readGraphWithPropertiesAsync(config, newGraphName).get();
    }

    /**
     * Reads and returns a graph loaded into memory based on the graph config.
     *
     * @param config           the graph configuration
     * @param updateIfNotFresh if {@code true}, forcibly load graph again if a loaded graph equivalent is found but not up-to-date
     * @return the newly read graph
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #readGraphWithPropertiesAsync(GraphConfig, boolean)
     */
    public PgxGraph readGraphWithProperties(final GraphConfig config, boolean updateIfNotFresh)
        throws InterruptedException, ExecutionException {
        // Blocks with a server-chosen name.
        return readGraphWithPropertiesAsync(config, updateIfNotFresh).get();
    }

    /**
     * Reads and returns a graph loaded into memory based on the graph config.
     *
     * @param config           the graph configuration
     * @param updateIfNotFresh if {@code true}, forcibly load graph again if a loaded graph equivalent is found but not up-to-date
     * @param newGraphName     the name of the graph loaded into memory
     * @return the newly read graph
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #readGraphWithPropertiesAsync(GraphConfig, boolean, String)
     */
    public PgxGraph readGraphWithProperties(final GraphConfig config, boolean updateIfNotFresh, String newGraphName)
        throws InterruptedException, ExecutionException {
        // Blocks. true means maxAge 0, false means Long.MAX_VALUE days.
        return readGraphWithPropertiesAsync(config, updateIfNotFresh, newGraphName).get();
    }

    /**
     * Reads and returns a graph loaded into memory based on the graph config.
     *
     * @param config         the graph configuration
     * @param maxAge         use available graphs that are not older than this number
     * @param maxAgeTimeUnit time unit of the maxAge number
     * @return the newly read graph
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #readGraphWithPropertiesAsync(GraphConfig, long, TimeUnit)
     */
    public PgxGraph readGraphWithProperties(final GraphConfig config, long maxAge, TimeUnit maxAgeTimeUnit)
        throws InterruptedException, ExecutionException {
        // Blocks. blockIfFull is false and there is no name.
        return readGraphWithPropertiesAsync(config, maxAge, maxAgeTimeUnit).get();
    }

    /**
     * Reads and returns a graph loaded into memory based on the graph config.
     *
     * @param config         the graph configuration
     * @param maxAge         use available graphs that are not older than this number
     * @param maxAgeTimeUnit time unit of the maxAge number
     * @param blockIfFull    if {@code true}, execution will be blocked if the memory is full
     * @param newGraphName   the name of the graph loaded into memory
     * @return the newly read graph
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #readGraphWithPropertiesAsync(GraphConfig, long, TimeUnit, boolean, String)
     */
    public PgxGraph readGraphWithProperties(final GraphConfig config, long maxAge, TimeUnit maxAgeTimeUnit, boolean blockIfFull, String newGraphName)
        throws InterruptedException, ExecutionException {
        // Blocks on the fully parameterized load.
        return readGraphWithPropertiesAsync(config, maxAge, maxAgeTimeUnit, blockIfFull, newGraphName).get();
    }

    /**
     * Reads and returns a graph loaded into memory based on the graph name.
     *
     * @param graphName the name of the PGX-PGQL graph to be loaded
     * @param source    the type of graph to be loaded
     * @return the newly read graph
     */
    public PgxGraph readGraphByName(String graphName, GraphSource source) {
        // Uses join, so this wrapper declares no checked exceptions, unlike the get-based
        // wrappers. An unsupported source is thrown before any waiting.
        return readGraphByNameAsync(graphName, source).join();
    }

    /**
     * Reads and returns a graph from a particular schema based on the PGX-PGQL graph definition.
     *
     * @param schemaName the name of the schema of the PGX-PGQL graph to be loaded
     * @param graphName  the name of the PGX-PGQL graph to be loaded
     * @param source     the type of graph to be loaded
     * @return the newly read graph
     */
    public PgxGraph readGraphByName(String schemaName, String graphName, GraphSource source) {
        // Same blocking style as the overload above, with the name qualified by schemaName.
        return readGraphByNameAsync(schemaName, graphName, source).join();
    }

    /**
     * Reads and returns a graph loaded into memory based on the graph name.
     *
     * @param graphName the name of the PGX-PGQL graph to be loaded
     * @param source    the type of graph to be loaded
     * @param options   the options to pass to alter the way the graph should be loaded
     * @return the newly read graph
     */
    public PgxGraph readGraphByName(String graphName, GraphSource source, final ReadGraphOption... options) {
        // Options are forwarded as the array given. A null array stays null.
        return readGraphByNameAsync(graphName, source, options).join();
    }

    /**
     * Reads and returns a graph from a particular schema based on the PGX-PGQL graph definition.
     *
     * @param schemaName the name of the schema of the PGX-PGQL graph to be loaded
     * @param graphName  the name of the PGX-PGQL graph to be loaded
     * @param source     the type of graph to be loaded
     * @param options    the options to pass to alter the way the graph should be loaded
     * @return the newly read graph
     */
    public PgxGraph readGraphByName(String schemaName, String graphName, GraphSource source, final ReadGraphOption... options) {
        // Blocking, unchecked counterpart of the fully qualified async variant.
        return readGraphByNameAsync(schemaName, graphName, source, options).join();
    }

    /**
     * Reads and returns a graph loaded into memory based on the graph config and graph metadata.
     * This is a convenience method equivalent to calling {@link #readGraphAsOfAsync(GraphConfig, GraphMetaData, String)} with {@code
     * newGraphName} set to {@code null}.
     *
     * @param config   the graph configuration
     * @param metaData the graph meta data
     * @return the newly read graph
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #readGraphAsOfAsync(GraphConfig, GraphMetaData, String)
     */
    public PgxGraph readGraphAsOf(final GraphConfig config, final GraphMetaData metaData)
        throws ExecutionException, InterruptedException {
        // Blocks until the graph is loaded and, if needed, checked out.
        return readGraphAsOfAsync(config, metaData).get();
    }

    /**
     * Reads and returns a graph loaded into memory based on the graph config and graph metadata.
     *
     * @param config   the graph configuration
     * @param metaData the graph meta data
     * @param graphName the name of the loaded graph
     * @return the newly read graph
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #readGraphAsOfAsync(GraphConfig, GraphMetaData, String)
     */
    public PgxGraph readGraphAsOf(final GraphConfig config,
                                  final GraphMetaData metaData,
                                  final String graphName) throws ExecutionException, InterruptedException {
        // Blocks. At most two requests are made: load, then checkout.
        return readGraphAsOfAsync(config, metaData, graphName).get();
    }

    /**
     * Reads and returns a graph loaded into memory based on the graph config and UTC timestamp referring to a
     * graph state.
     * This is a convenience method equivalent to calling {@link #readGraphAsOfAsync(GraphConfig, long, String)} with
     * {@code newGraphName} set to {@code null}.

     * @param config           the graph configuration
     * @param creationTimestamp UTC timestamp referring to a state of the graph
     * @return the newly read graph
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #readGraphAsOfAsync(GraphConfig, long, String)
     */
    public PgxGraph readGraphAsOf(final GraphConfig config, long creationTimestamp)
        throws ExecutionException, InterruptedException {
        // Blocks. The name is left to the server.
        return readGraphAsOfAsync(config, creationTimestamp).get();
    }

    /**
     * Reads and returns a graph loaded into memory based on the graph config and UTC timestamp referring to a
     * graph state.
     *
     * @param config           the graph configuration
     * @param creationTimestamp UTC timestamp referring to a state of the graph
     * @param graphName the name of the loaded graph
     * @return the newly read graph
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #readGraphAsOfAsync(GraphConfig, long, String)
     */
    public PgxGraph readGraphAsOf(final GraphConfig config, long creationTimestamp, final String graphName)
        throws ExecutionException, InterruptedException {
        // Blocks on the load and the optional checkout.
        return readGraphAsOfAsync(config, creationTimestamp, graphName).get();
    }

    /**
     * Returns a handle to a given graph.
     *
     * @param name the name of the graph
     * @return the graph or null if the graph was not found
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #getGraphAsync(Namespace, String)
     */
    public PgxGraph getGraph(String name) throws ExecutionException, InterruptedException {
        // Blocks. Returns null, not an exception, when no graph has that name.
        return getGraphAsync(name).get();
    }

    /**
     * Returns a handle to a given graph identifier in the specified namespace.
     *
     * @param namespace the namespace where the graph is located
     * @param name the name of the graph
     * @return the graph or null if the graph was not found
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #getGraph(String)
     */
    public PgxGraph getGraph(Namespace namespace, String name)
        throws ExecutionException, InterruptedException {
        // Blocks. A missing graph gives null.
        return getGraphAsync(namespace, name).get();
    }

    /**
     * Returns all graph names in a namespace.
     *
     * @param namespace the namespace to retrieve the graph names for
     * @return a collection of graph names in the namespace
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     */
    public List<String> getGraphs(Namespace namespace) throws ExecutionException, InterruptedException {
        // Blocks. The returned list belongs to the caller.
        return getGraphsAsync(namespace).get();
    }

    /**
     * Returns all {@link GraphMetaData meta data objects} for graph snapshots currently available in memory
     * or on local disk. The passed graph can be any snapshot of the same snapshot sequence,
     * the newest available snapshot is processed for this.
     *
     * @param snapshot
     *  a snapshot of the snapshot sequence
     * @return
     *  all meta data objects of the currently available snapshots
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     */
    public Deque<GraphMetaData> getAvailableSnapshots(PgxGraph snapshot) throws InterruptedException, ExecutionException {
        // Blocks until the snapshot list arrives.
        return getAvailableSnapshotsAsync(snapshot).get();
    }

    /**
     * Replaces the content of the given PGX graph object by the one of a specified creation
     * timestamp of the same snapshot sequence.
     * <p>
     * If the new snapshot is not available in memory, it will be loaded into memory, using
     * the provided VFS (for information on I/O this will use see {@link #readGraphWithPropertiesAsync(String)}).
     * The graph object passed as a parameter will be updated with new graph id and meta data!
     * Graph instances of the old snapshot are invalid and cannot be used anymore.
     * If a parallel snapshot creation request is currently running, it is
     * blocked until the new snapshot of this graph is registered at the
     * server. An exception is thrown if transient properties are available which were not
     * published.
     *
     * @param graph
     *  a graph of the snapshot sequence
     * @param creationTimestamp
     *  the creation timestamp corresponding to the snapshot to be used
     */
    public void setSnapshot(PgxGraph graph, long creationTimestamp) {
        // Blocks without checked exceptions. On success the given graph object now points at the
        // new snapshot.
        setSnapshotAsync(graph, creationTimestamp).join();
    }

    /**
     * Replaces the content of the given PGX graph object by the one of the same snapshot
     * sequence as defined by creationTimestamp.
     * <p>
     * If the new snapshot is not available in memory, it will be loaded into memory, using
     * the provided VFS (for information on I/O this will use see {@link #readGraphWithPropertiesAsync(String)}).
     * The graph object passed as a parameter will be updated with new graph id and meta data!
     * Graph instances of the old snapshot are invalid and cannot be used anymore.
     * If a parallel snapshot creation request is currently running, it is
     * blocked until the new snapshot of this graph is registered at the
     * server. An exception is thrown if transient properties are available which were not
     * published. <b>Not thread-safe</b>: callers must ensure that the graph is not used while
     * it is checked out. All properties that have been removed with {@link GraphBase#deleteProperty(Property)}
     * before will be completely lost.
     *
     * @param graph
     *  a graph of the snapshot sequence
     * @param metaData
     *  the {@link GraphMetaData} object of the snapshot
     */
    public void setSnapshot(PgxGraph graph, GraphMetaData metaData) {
        // Blocks. Only the metadata's timestamp is used.
        setSnapshotAsync(graph, metaData).join();
    }

    /**
     * Replaces the content of the given PGX graph object by the one of a specified creation
     * timestamp of the same snapshot sequence.
     * <p>
     * If the new snapshot is not available in memory, it will be loaded into memory, using
     * the provided VFS (for information on I/O this will use see {@link #readGraphWithPropertiesAsync(String)}).
     * The graph object passed as a parameter will be updated with new graph id and meta data!
     * Graph instances of the old snapshot are invalid and cannot be used anymore.
     * If a parallel snapshot creation request is currently running, it is
     * blocked until the new snapshot of this graph is registered at the
     * server. An exception is thrown if transient properties are available which were not
     * published. <b>Not thread-safe</b>: callers must ensure that the graph is not used while
     * it is checked out. All properties that have been removed with {@link GraphBase#deleteProperty(Property)}
     * before will be completely lost.
     *
     * @param graph
     *  a graph of the snapshot sequence
     * @param creationTimestamp
     *  the creation timestamp corresponding to the snapshot to be used
     * @param forceDeleteTransientProperties forcibly removes all transient properties from this graph. This means
     *                         that even when transient properties are already published, they will be deleted
     *                         throughout all code.
     */
    public void setSnapshot(PgxGraph graph, long creationTimestamp, boolean forceDeleteTransientProperties) {
        // Blocks. When forced, the transient-property check is skipped.
        setSnapshotAsync(graph, creationTimestamp, forceDeleteTransientProperties).join();
    }

    /**
     * Replaces the content of the given PGX graph object by the one of a specified creation
     * timestamp of the same snapshot sequence.
     * <p>
     * If the new snapshot is not available in memory, it will be loaded into memory, using
     * the provided VFS (for information on I/O this will use see {@link #readGraphWithPropertiesAsync(String)}).
     * The graph object passed as a parameter will be updated with new graph id and meta data!
     * Graph instances of the old snapshot are invalid and cannot be used anymore.
     * If a parallel snapshot creation request is currently running, it is
     * blocked until the new snapshot of this graph is registered at the
     * server. An exception is thrown if transient properties are available which were not
     * published. <b>Not thread-safe</b>: callers must ensure that the graph is not used while
     * it is checked out. All properties that have been removed with {@link GraphBase#deleteProperty(Property)}
     * before will be completely lost.
     *
     * @param graph
     *  a graph of the snapshot sequence
     * @param metaData
     *  the {@link GraphMetaData} object of the snapshot
     * @param forceDeleteTransientProperties forcibly removes all transient properties from this graph. This means
     *                         that even when transient properties are already published, they will be deleted
     *                         throughout all code.
     */
    public void setSnapshot(PgxGraph graph, GraphMetaData metaData, boolean forceDeleteTransientProperties) {
        // Blocks. The timestamp comes from the metadata, and the force flag is passed through.
        setSnapshotAsync(graph, metaData, forceDeleteTransientProperties).join();
    }

    /**
     * Compiles and returns a compiled query based on a string containing query code.
     *
     * @param code the source code to be compiled
     * @return the compiled query
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #compileProgramCodeAsync(String)
     */
    public CompiledProgram compileProgramCode(String code) throws ExecutionException, InterruptedException {
        // Blocks. A compilation failure arrives as an ExecutionException wrapping an
        // IllegalArgumentException.
        return compileProgramCodeAsync(code).get();
    }

    /**
     * Compiles and returns a compiled query based on a string containing query code.
     *
     * @param code      the source code to be compiled
     * @param overwrite if {@code true}, any compiled query with equivalent contents will be overwritten
     * @return the compiled query
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #compileProgramCodeAsync(String, boolean)
     */
    public CompiledProgram compileProgramCode(String code, boolean overwrite) throws ExecutionException, InterruptedException {
        // Blocks, with the default compiler settings.
        return compileProgramCodeAsync(code, overwrite).get();
    }

    /**
     * Compiles and returns a compiled query based on a string containing query code.
     *
     * @param code                  the source code to be compiled
     * @param overwrite             if {@code true}, any compiled query with equivalent contents will be overwritten
     * @param parallel              if {@code true}, enables the parallel execution
     * @param disabledOptimizations list of optimizations to disable code execution
     * @param verbose               if {@code true}, the compiler writes more information to the PGX log file
     * @return the compiled query
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #compileProgramCodeAsync(String, boolean, boolean, List, boolean)
     */
    public CompiledProgram compileProgramCode(String code, boolean overwrite, boolean parallel,
                                              List<GmCompilerOptimization> disabledOptimizations, boolean verbose)
        throws ExecutionException, InterruptedException {
        // Blocks, with every compiler setting given explicitly.
        return compileProgramCodeAsync(code, overwrite, parallel, disabledOptimizations, verbose).get();
    }

    /**
     * Compiles and returns a compiled query
     *
     * @param path the path to the program to be compiled
     * @return the compiled query
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #compileProgramAsync(String)
     */
    public CompiledProgram compileProgram(String path) throws ExecutionException, InterruptedException {
        // Blocks. I/O failures while opening the file arrive wrapped in ExecutionException.
        return compileProgramAsync(path).get();
    }

    /**
     * Compiles and returns a compiled query
     *
     * @param path      the path to the analysis to be compiled
     * @param overwrite if {@code true}, any compiled analysis with equivalent contents will be overwritten
     * @return the compiled query
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @throws IOException          if the request execution failed with an I/O error
     * @see #compileProgramAsync(String, boolean)
     */
    public CompiledProgram compileProgram(String path, boolean overwrite) throws IOException, ExecutionException,
        InterruptedException {
        // IOException is declared, but the async side catches every read failure, so I/O errors
        // still arrive wrapped in ExecutionException.
        return compileProgramAsync(path, overwrite).get();
    }

    /**
     * Compiles and returns a compiled query
     *
     * @param code the source code to be compiled
     * @return the compiled query
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #compileProgramAsync(InputStream)
     */
    public CompiledProgram compileProgram(InputStream code) throws ExecutionException, InterruptedException {
        // Blocks. The stream is read completely before compiling starts and is not closed here.
        return compileProgramAsync(code).get();
    }

    /**
     * Compiles and returns a compiled query
     *
     * @param code      the source code to be compiled
     * @param overwrite if {@code true}, any compiled query with equivalent contents will be overwritten
     * @return the compiled query
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @throws IOException          if the request execution failed with an I/O error
     * @see #compileProgramAsync(InputStream, boolean)
     */
    public CompiledProgram compileProgram(InputStream code, boolean overwrite) throws IOException, ExecutionException,
        InterruptedException {
        // As with the path variant, read errors come wrapped in ExecutionException, not as a
        // direct IOException.
        return compileProgramAsync(code, overwrite).get();
    }

    /**
     * Returns the ids of all compiled programs (i.e., compiled analyses) currently compiled in the
     * session.
     *
     * @return the ids of the compiled programs in this session
     */
    public Set<String> getAvailableCompiledProgramIds() {
        // Blocks, with no checked exceptions.
        return getAvailableCompiledProgramIdsAsync().join();
    }

    /**
     * Returns a compiled program in the session.
     * <p>
     * If a compiled program is returned, the contents of the compiled query file are
     * checked and the compiled program is replaced if the contents have changed.
     *
     * @param id the id of the compiled analysis
     * @return the compiled program
     */
    public CompiledProgram getCompiledProgram(String id) {
        // Blocks, with no checked exceptions.
        return getCompiledProgramAsync(id).join();
    }

    /**
     * Returns a cached PgqlResultSet by its id.
     * @param id the id of the PgqlResultSet
     * @return the PgqlResultSet
     */
    public PgqlResultSet getPgqlResultSet(String id) {
        // Blocks. Returns null for an unknown id, or when the result set's graph is gone.
        return getPgqlResultSetAsync(id).join();
    }

    /**
     * Prepares a PGQL query without actually executing it. Creates and returns a prepared statement that can be
     * used to execute the query.
     *
     * @param pgqlString the PGQL query
     * @return the prepared statement
     */
    public PgxPreparedStatement preparePgql(String pgqlString) {
        // Blocks until the statement, and its graph if the statement needs one, are ready.
        return preparePgqlAsync(pgqlString).join();
    }

    /**
     * Executes a PGQL SELECT query.
     *
     * @param pgqlString the PGQL query
     * @return the newly read PGQL result set
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #queryPgqlAsync(String)
     */
    public PgqlResultSet queryPgql(String pgqlString)
        throws ExecutionException, InterruptedException {
        // No extra options. The defaults are merged in by the async side.
        return queryPgql(pgqlString, Collections.emptyList());
    }

    /**
     * Executes a PGQL SELECT query.
     *
     * @param pgqlString the PGQL query
     * @param pgqlOptions options to pass to the PGQL engine for this particular query
     * @return the newly read PGQL result set
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #queryPgqlAsync(String)
     */
    private PgqlResultSet queryPgql(String pgqlString, List<PgqlOption> pgqlOptions)
            throws ExecutionException, InterruptedException {
        // Private: only the public no-options variant calls it.
        return queryPgqlAsync(pgqlString, pgqlOptions).get();
    }

    /**
     * Explain a PGQL query.
     *
     * @param pgqlString the PGQL query
     * @return the top‐most operator in the execution plan, which allows to recursively walk down the
     * execution plan, in order to collect details about the PGQL query operations that are executed.
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #explainPgqlAsync(String)
     */
    public Operation explainPgql(String pgqlString)
        throws ExecutionException, InterruptedException {
        // Blocks until the plan arrives.
        return explainPgqlAsync(pgqlString).get();
    }

    /**
     * Executes a PGQL statement which can be both a PGQL query or a PG-SQL statement.
     *
     * @param pgqlString the PGQL statement
     * @return the newly read PGQL result set
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #executePgqlAsync(String)
     */
    public PgqlResultSet executePgql(String pgqlString)
            throws ExecutionException, InterruptedException {
        // Returns null for statements without a result set, and for graph-creating statements,
        // whose graph is loaded as a side effect.
        return executePgql(pgqlString, Collections.emptyList());
    }

    /**
     * Executes a statement which can be both a PGQL query or any other PgSql statement.
     *
     * @param pgqlString the PGQL statement
     * @param pgqlOptions options to pass to the PGQL engine for this particular query
     * @return the newly read PGQL result set
     * @throws ExecutionException   if the request execution failed
     * @throws InterruptedException if the current thread was interrupted while waiting for the result
     * @see #executePgqlAsync(String)
     */
    private PgqlResultSet executePgql(String pgqlString, List<PgqlOption> pgqlOptions)
            throws ExecutionException, InterruptedException {
        // Private: only the public variant calls it, with an empty option list.
        return executePgqlAsync(pgqlString, pgqlOptions).get();
    }

    /**
     * Creates a {@link ScalarSet set} in the current session and returns it.
     *
     * @param contentType the type of the elements of this set.
     *
     * @param <T> the Java type that corresponds to {@code contentType}.
     *
     * @return handle to a {@code ScalarSet}
     *
     * @throws OutOfMemoryError if this set would exceed the maximum size of a PGX set.
     */
    public <T> ScalarSet<T> createSet(PropertyType contentType, String name) {
        // Blocks, with no checked exceptions.
        return this.<T>createSetAsync(contentType, name).join();
    }

    /**
     * Creates a {@link ScalarSequence sequence} in the current session and returns it.
     *
     * @param contentType the type of the elements of this sequence.
     *
     * @param <T> the Java type that corresponds to {@code contentType}.
     *
     * @return a handle to the {@code ScalarSequence}
     *
     * @throws OutOfMemoryError if this sequence would exceed the maximum size of a PGX sequence.
     */
    public <T> ScalarSequence<T> createSequence(PropertyType contentType, String name) {
        // Blocks, with no checked exceptions.
        return this.<T>createSequenceAsync(contentType, name).join();
    }

    /**
     * Creates a {@link ScalarSet set} in the current session and returns it.
     *
     * @param contentType the type of the elements of this set.
     *
     * @param <T> the Java type that corresponds to {@code contentType}.
     *
     * @return handle to a {@code ScalarSet}
     *
     * @throws OutOfMemoryError if this set would exceed the maximum size of a PGX set.
     */
    public <T> ScalarSet<T> createSet(PropertyType contentType) {
        // Blocks. The set has no name.
        return this.<T>createSetAsync(contentType).join();
    }

    /**
     * Creates a {@link ScalarSequence sequence} in the current session and returns it.
     *
     * @param contentType the type of the elements of this sequence.
     *
     * @param <T> the Java type that corresponds to {@code contentType}.
     *
     * @return a handle to the {@code ScalarSequence}
     *
     * @throws OutOfMemoryError if this sequence would exceed the maximum size of a PGX sequence.
     */
    public <T> ScalarSequence<T> createSequence(PropertyType contentType) {
        // Blocks. The sequence has no name.
        return this.<T>createSequenceAsync(contentType).join();
    }

    /**
     * Creates a key-value map in the current session and returns a handle of it.
     *
     * @param keyType
     *  the type of the key elements
     * @param valueType
     *  the type of the value elements
     * @param <K>
     *  the Java type that corresponds to {@code keyType}
     * @param <V>
     *  the Java type that corresponds to {@code valueType}
     *
     * @return a handle of this PgxMap
     * @throws OutOfMemoryError
     *  if this sequence would exceed the maximum size of a PGX map
     */
    public <K, V> PgxMap<K, V> createMap(PropertyType keyType, PropertyType valueType, String name) {
        // Blocks. The name is passed on as the map identifier.
        return this.<K, V>createMapAsync(keyType, valueType, name).join();
    }

    /**
     * Creates a key-value map in the current session and returns a handle of it.
     *
     * @param keyType
     *  the type of the key elements
     * @param valueType
     *  the type of the value elements
     * @param <K>
     *  the Java type that corresponds to {@code keyType}
     * @param <V>
     *  the Java type that corresponds to {@code valueType}
     *
     * @return a handle of this PgxMap
     * @throws OutOfMemoryError
     *  if this sequence would exceed the maximum size of a PGX map
     */
    public <K, V> PgxMap<K, V> createMap(PropertyType keyType, PropertyType valueType) {
        // Blocks. The map has no identifier.
        return this.<K, V>createMapAsync(keyType, valueType).join();
    }

    /**
     * Run multiple tasks concurrently. All the tasks are run at the same time, thus the execution order
     * of the requests is not guaranteed. Multiple concurrent tasks are allowed in the execution environment
     * while the tasks run and disallowed again afterwards.
     * @param asyncRequestsSuppliers list of suppliers that return futures
     * @return a future that represents execution of the given list of tasks. The results are returned in the same
     * order as the ones provided in the input list.
     */
    public PgxFuture<List<?>> runConcurrentlyAsync(List<Supplier<PgxFuture<?>>> asyncRequestsSuppliers) {
        // The concurrency flag is switched on before any supplier is called, so every task starts
        // under the permissive setting. If switching fails, no supplier runs at all.
        return setAllowMultipleConcurrentTasksAsync(true)
                .thenApply(aVoid -> asyncRequestsSuppliers.stream()
                            .map(asyncRequestSupplier -> asyncRequestSupplier.get())
                            .collect(Collectors.toList()))
                .thenCompose(futures -> PgxFuture.allOf(futures)
                        .thenApply(aVoid -> futures.stream().map(PgxFuture::join).collect(Collectors.toList())))
                .handle((result, throwable) -> {
                        // Reset on success and on failure alike. The reset request is started but
                        // not awaited, so the returned future may complete before the server has
                        // switched the flag back.
                        setAllowMultipleConcurrentTasksAsync(false);
                        if (throwable != null) {
                            // Throwables.propagate rethrows unchecked throwables as they are and
                            // wraps checked ones in a RuntimeException, so the returned future
                            // fails with the original error.
                            Throwables.propagate(throwable);
                        }
                        // Only reached without a failure: the results in input order.
                        return result;
                });
    }

    /**
     * @see #runConcurrentlyAsync(List)
     */
    public List<?> runConcurrently(List<Supplier<PgxFuture<?>>> asyncRequest) {
        // Blocks, with no checked exceptions, until all tasks have finished and the reset has been
        // requested.
        return runConcurrentlyAsync(asyncRequest).join();
    }


    /**
     * Sets the execution environment's {@link ExecutionEnvironmentField#ALLOW_MULTIPLE_CONCURRENT_TASKS} property to value.
     * @param value the new value of the
     * {@link ExecutionEnvironmentField#ALLOW_MULTIPLE_CONCURRENT_TASKS} property
     * @return A PgxFuture to handle asynchronous execution
     */
    private PgxFuture<Void> setAllowMultipleConcurrentTasksAsync(boolean value) {
        // The second argument is passed as null. The flag is changed for this session's context
        // only.
        return core.updateExecutionEnvironment(context,
                null,
                ExecutionEnvironmentField.ALLOW_MULTIPLE_CONCURRENT_TASKS,
                value);
    }

}
