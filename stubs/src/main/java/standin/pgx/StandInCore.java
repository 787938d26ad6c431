/*
 * Stand-in for the graph engine (not the engine itself): the engine operations (Core) of the plain
 * in-process stand-in engine. Each request runs on the caller's thread against the in-memory state
 * of the engine and answers a completed future; MlModels answers the ML model calls. Loading from
 * databases is the real engine's work and is refused with a clear message.
 */
package standin.pgx;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.pgx.api.EdgeProviderMetaData;
import oracle.pgx.api.GmCompilerOptimization;
import oracle.pgx.api.GraphMetaData;
import oracle.pgx.api.Namespace;
import oracle.pgx.api.Operation;
import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PropertyMetaData;
import oracle.pgx.api.SessionContext;
import oracle.pgx.api.VertexProviderMetaData;
import oracle.pgx.api.executionenvironment.ExecutionEnvironmentField;
import oracle.pgx.api.expansion.internal.GraphExpansionConfig;
import oracle.pgx.api.frames.internal.EdgeFrameDeclaration;
import oracle.pgx.api.frames.internal.GraphFrameDeclaration;
import oracle.pgx.api.frames.internal.VertexFrameDeclaration;
import oracle.pgx.api.frames.schema.ColumnDescriptor;
import oracle.pgx.api.frames.schema.datatypes.DataType;
import oracle.pgx.api.frames.schema.datatypes.DataTypes;
import oracle.pgx.api.frames.schema.datatypes.collection.VectorType;
import oracle.pgx.api.internal.ClientSessionContext;
import oracle.pgx.api.internal.CollectionProxy;
import oracle.pgx.api.internal.CompilationResult;
import oracle.pgx.api.internal.CompiledProgramMetaData;
import oracle.pgx.api.internal.Core;
import oracle.pgx.api.internal.Edge;
import oracle.pgx.api.internal.EdgeChanges;
import oracle.pgx.api.internal.EdgeLabel;
import oracle.pgx.api.internal.Entity;
import oracle.pgx.api.internal.FrameColumnMetaData;
import oracle.pgx.api.internal.FrameMetaData;
import oracle.pgx.api.internal.Graph;
import oracle.pgx.api.internal.MapProxy;
import oracle.pgx.api.internal.PgqlResultSetProxy;
import oracle.pgx.api.internal.PreparedStatementProxy;
import oracle.pgx.api.internal.Property;
import oracle.pgx.api.internal.PropertyValue;
import oracle.pgx.api.internal.ScalarValue;
import oracle.pgx.api.internal.Vertex;
import oracle.pgx.api.internal.VertexChanges;
import oracle.pgx.api.internal.VertexLabels;
import oracle.pgx.api.internal.mllib.DeepWalkModelMetadata;
import oracle.pgx.api.internal.mllib.GnnExplanationMetaData;
import oracle.pgx.api.internal.mllib.ModelMetadata;
import oracle.pgx.api.internal.mllib.SupervisedEdgeWiseModelMetadata;
import oracle.pgx.api.internal.mllib.SupervisedGnnExplainerConfig;
import oracle.pgx.api.internal.mllib.SupervisedGraphWiseModelMetadata;
import oracle.pgx.api.internal.mllib.UnsupervisedEdgeWiseModelMetadata;
import oracle.pgx.api.internal.mllib.UnsupervisedGnnExplainerConfig;
import oracle.pgx.api.internal.mllib.UnsupervisedGraphWiseModelMetadata;
import oracle.pgx.api.keys.DefaultKeyColumnDescriptors;
import oracle.pgx.api.keys.KeyColumnDescriptor;
import oracle.pgx.common.Either;
import oracle.pgx.common.PgxId;
import oracle.pgx.common.types.CollectionType;
import oracle.pgx.common.types.Direction;
import oracle.pgx.common.types.EntityType;
import oracle.pgx.common.types.IdStrategy;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ChangeTrackingMap;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.common.util.InvalidChangeHandler;
import oracle.pgx.config.FileEntityProviderConfig;
import oracle.pgx.config.FileGraphConfig;
import oracle.pgx.config.FileGraphStoringConfig;
import oracle.pgx.config.GraphBuilderConfig;
import oracle.pgx.config.GraphConfig;
import oracle.pgx.config.GraphPropertyConfig;
import oracle.pgx.config.IdGenerationStrategy;
import oracle.pgx.config.OnAddExistingElement;
import oracle.pgx.config.OnInvalidChange;
import oracle.pgx.config.OnRequiredConversion;
import oracle.pgx.config.internal.PgqlOption;
import oracle.pgx.config.mllib.ModelLoadingConfiguration;
import oracle.pgx.config.mllib.ModelStoringConfiguration;
import oracle.pgx.loaders.location.FileGraphLocation;
import oracle.pgx.loaders.location.GraphLocation;

import standin.pgx.Engine.GraphEntry;
import standin.pgx.Engine.Session;
import standin.pgx.EngineObjects.CollectionData;
import standin.pgx.EngineObjects.FrameData;
import standin.pgx.EngineObjects.MapData;
import standin.pgx.EngineObjects.ProgramData;
import standin.pgx.EngineObjects.ResultData;
import standin.pgx.EngineObjects.ScalarData;
import standin.pgx.EngineObjects.StatementData;

final class StandInCore implements Core {

  static final String DATABASE_REFUSED = "loading %s from a database (or from anything but a graph config with CSV "
      + "vertex and edge files) is the work of the real graph engine; the stand-in graph engine refuses it";

  private static final Pattern PROCEDURE = Pattern.compile("\\b(?:proc|procedure)\\s+([A-Za-z_][A-Za-z0-9_]*)\\s*\\(");

  private final Engine engine;
  private final PgqlRunner pgql;
  private final MlModels ml;

  StandInCore(Engine engine) {
    this.engine = engine;
    this.pgql = new PgqlRunner(engine);
    this.ml = new MlModels(engine);
  }

  private static <T> PgxFuture<T> run(Callable<T> task) {
    try {
      return PgxFuture.completedFuture(task.call());
    } catch (Throwable t) {
      return PgxFuture.exceptionallyCompletedFuture(t);
    }
  }

  private Session session(SessionContext ctx) {
    return engine.session(ctx == null ? null : ctx.getSessionId());
  }

  private GraphEntry graph(SessionContext ctx, PgxId graphId) {
    return engine.graph(session(ctx), graphId);
  }

  // ---- sessions and execution environment ----

  @Override
  public PgxFuture<SessionContext> createSession(String source, Long idleTimeout, Long taskTimeout, TimeUnit unit) {
    return run(() -> new ClientSessionContext(engine.createSession(source, idleTimeout, taskTimeout, unit).id, null));
  }

  @Override
  public PgxFuture<Void> destroySession(SessionContext ctx) {
    return run(() -> {
      engine.destroySession(session(ctx).id);
      return null;
    });
  }

  @Override
  public PgxFuture<Void> setSessionIdleTimeout(SessionContext ctx, long idleTimeout, TimeUnit unit) {
    return run(() -> {
      session(ctx).idleTimeoutMs = unit.toMillis(idleTimeout);
      return null;
    });
  }

  @Override
  public PgxFuture<Void> updateExecutionEnvironment(SessionContext ctx, String environment,
      ExecutionEnvironmentField field, Object value) {
    return run(() -> {
      session(ctx).environments.computeIfAbsent(String.valueOf(environment), e -> new LinkedHashMap<>())
          .put(field, value);
      return null;
    });
  }

  // ---- graph reading and lifecycle ----

  @Override
  public PgxFuture<GraphConfig> describeGraph(SessionContext ctx, GraphLocation location) {
    return run(() -> {
      session(ctx);
      if (!(location instanceof FileGraphLocation)) {
        throw new UnsupportedOperationException(String.format(DATABASE_REFUSED, location));
      }
      return CsvGraphLoader.describe(location);
    });
  }

  @Override
  public PgxFuture<Graph> loadGraphWithProperties(SessionContext ctx, GraphConfig config, String newGraphName) {
    return run(() -> {
      Session s = session(ctx);
      if (!(config instanceof FileGraphConfig)) {
        throw new UnsupportedOperationException(String.format(DATABASE_REFUSED,
            config.getClass().getSimpleName() + " " + config.getName()));
      }
      Engine.Snapshot latest = engine.load(config).latestLoaded();
      return dto(engine.register(s, newGraphName, config.getName(), latest), Engine.ageMs(latest));
    });
  }

  @Override
  public PgxFuture<Graph> refresh(SessionContext ctx, PgxId graphId, boolean blockIfFull) {
    return run(() -> {
      GraphEntry g = graph(ctx, graphId);
      return dto(engine.rebind(g, engine.reload(g.snapshot.source)), 0);
    });
  }

  @Override
  public PgxFuture<Graph> checkout(SessionContext ctx, PgxId graphId, long creationTimestamp) {
    return run(() -> dto(engine.checkout(graph(ctx, graphId), creationTimestamp), 0));
  }

  @Override
  public PgxFuture<Graph> getGraphResult(SessionContext ctx, PgxId graphId) {
    return run(() -> dto(graph(ctx, graphId), 0));
  }

  @Override
  public PgxFuture<Graph> getGraphResultByName(SessionContext ctx, Namespace namespace, String graphName) {
    return run(() -> {
      GraphEntry g = engine.graphByName(session(ctx), namespace, graphName);
      return g == null ? null : dto(g, 0);
    });
  }

  @Override
  public PgxFuture<Collection<String>> getGraphs(SessionContext ctx, Namespace namespace) {
    return run(() -> engine.graphNames(session(ctx), namespace));
  }

  @Override
  public PgxFuture<Deque<GraphMetaData>> getAvailableSnapshots(SessionContext ctx, PgxId graphId) {
    return run(() -> {
      Engine.Source source = graph(ctx, graphId).snapshot.source;
      Deque<GraphMetaData> snapshots = new ArrayDeque<>();
      synchronized (source) {
        source.snapshots.forEach(snapshot -> snapshots.addFirst(metaData(snapshot)));
      }
      return snapshots;
    });
  }

  @Override
  public PgxFuture<List<Property>> getGraphProperties(SessionContext ctx, PgxId graphId, EntityType entityType) {
    return run(() -> {
      GraphEntry g = graph(ctx, graphId);
      Map<String, PropertyType> props = entityType == EntityType.VERTEX ? g.data().vertexProps : g.data().edgeProps;
      List<Property> result = new ArrayList<>();
      props.forEach((name, type) -> result.add(new Property(engine.propertyId(g.snapshot.source, entityType, name),
          name, entityType, type, 0, false, g.published)));
      return result;
    });
  }

  @Override
  public PgxFuture<Void> destroyGraph(SessionContext ctx, PgxId graphId) {
    return run(() -> {
      GraphEntry g = graph(ctx, graphId);
      if (g.owner == session(ctx)) {
        engine.destroyGraph(g);
      }
      return null;
    });
  }

  @Override
  public PgxFuture<Graph> expandGraph(SessionContext ctx, PgxId graphId, GraphExpansionConfig expansionConfig) {
    return run(() -> {
      // Graph expansion is refused here for every graph, including graphs loaded from CSV files,
      // unlike the real engine, which expands a graph with data it reads from a database.
      throw new UnsupportedOperationException(String.format(DATABASE_REFUSED,
          "an expansion of graph " + graph(ctx, graphId).name));
    });
  }

  // ---- graph building and change sets ----

  @Override
  public PgxFuture<Void> addChanges(SessionContext ctx, String builderName,
      List<? extends ChangeTrackingMap.ChangeSetEntry<?, VertexChanges>> vertexChanges,
      List<ChangeTrackingMap.ChangeSetEntry<Object, EdgeChanges>> edgeChanges, PgxId oldGraphId,
      OnAddExistingElement onAddExistingVertex, OnAddExistingElement onAddExistingEdge,
      OnInvalidChange onInvalidChange, OnRequiredConversion onRequiredConversion,
      IdGenerationStrategy vertexIdGenerationStrategy, IdGenerationStrategy edgeIdGenerationStrategy) {
    return run(() -> {
      Session s = session(ctx);
      InvalidChangeHandler handler = new InvalidChangeHandler();
      handler.setAddExistingVertexPolicy(onAddExistingVertex);
      handler.setAddExistingEdgePolicy(onAddExistingEdge);
      handler.setInvalidChangePolicy(onInvalidChange);
      handler.setRquiredConversionPolicy(onRequiredConversion);
      engine.uploads.put(s.id + "/" + builderName, new ChangeApplier.Upload(vertexChanges, edgeChanges, handler,
          vertexIdGenerationStrategy, edgeIdGenerationStrategy));
      return null;
    });
  }

  private ChangeApplier.Upload takeUpload(Session s, String builderName) {
    ChangeApplier.Upload upload = engine.uploads.remove(s.id + "/" + builderName);
    if (upload == null) {
      throw new IllegalStateException(ErrorMessages.getMessage("GRAPH_BUILDER_CHANGES_NOT_FOUND", builderName));
    }
    return upload;
  }

  @Override
  public PgxFuture<Graph> buildGraph(SessionContext ctx, PgxId oldGraphId, String builderName, IdType vertexIdType,
      Map<String, PropertyType> vertexProperties, Map<String, PropertyType> edgeProperties, String newGraphName,
      GraphBuilderConfig config, String dataSourceVersion) {
    return run(() -> {
      Session s = session(ctx);
      ChangeApplier.Upload upload = takeUpload(s, builderName);
      GraphData data;
      if (oldGraphId != null) {
        data = engine.graph(s, oldGraphId).data().copy();
      } else {
        data = new GraphData();
        data.vertexIdType = vertexIdType;
        data.edgeIdType = upload.edgeChanges.stream().anyMatch(e -> e.getKey() instanceof String)
            ? IdType.STRING : IdType.LONG;
        data.vertexIdStrategy = Boolean.FALSE.equals(config.isRetainVertexId())
            ? IdStrategy.UNSTABLE_GENERATED_IDS : IdStrategy.KEYS_AS_IDS;
        data.edgeIdStrategy = Boolean.FALSE.equals(config.isRetainEdgeId())
            ? IdStrategy.UNSTABLE_GENERATED_IDS : IdStrategy.KEYS_AS_IDS;
      }
      ChangeApplier.apply(data, upload, vertexProperties, edgeProperties);
      Engine.Source source = new Engine.Source(null);
      Engine.Snapshot snapshot = engine.addSnapshot(source, data, dataSourceVersion);
      return dto(engine.register(s, newGraphName, null, snapshot), 0);
    });
  }

  @Override
  public PgxFuture<Graph> buildNewGraphSnapshot(SessionContext ctx, PgxId graphId, String builderName,
      IdType vertexIdType, Map<String, PropertyType> vertexProperties, Map<String, PropertyType> edgeProperties,
      GraphBuilderConfig config, String dataSourceVersion) {
    return run(() -> {
      Session s = session(ctx);
      GraphEntry g = engine.graph(s, graphId);
      ChangeApplier.Upload upload = takeUpload(s, builderName);
      GraphData data = g.data().copy();
      ChangeApplier.apply(data, upload, vertexProperties, edgeProperties);
      return dto(engine.rebind(g, engine.addSnapshot(g.snapshot.source, data, dataSourceVersion)), 0);
    });
  }

  @Override
  public PgxFuture<Graph> createGraphFromFrames(SessionContext ctx, GraphFrameDeclaration declaration) {
    return run(() -> {
      Session s = session(ctx);
      GraphData data = new GraphData();
      data.partitioned = declaration.isPartitioned();
      data.vertexIdStrategy = declaration.getVertexIdStrategy() == null ? IdStrategy.KEYS_AS_IDS
          : declaration.getVertexIdStrategy();
      data.edgeIdStrategy = declaration.getEdgeIdStrategy() == null ? IdStrategy.KEYS_AS_IDS
          : declaration.getEdgeIdStrategy();
      for (VertexFrameDeclaration v : declaration.getVertexFrames().values()) {
        RowTable t = engine.get(s, v.getFrameMetaData().getFrameUid(), FrameData.class).table;
        int key = t.indexOf(v.getKeyColumnName());
        data.vertexIdType = IdType.getTypeFor(t.columns.get(key).type.getTypeClass());
        String label = v.getLabel() == null ? v.getVertexTableName() : v.getLabel();
        Set<String> props = addColumns(t, data.vertexProps, key);
        data.providerProps.put(v.getVertexTableName(), props);
        data.providerKeyColumns.put(v.getVertexTableName(), v.getKeyColumnName());
        data.vertices.put(v.getVertexTableName(), new LinkedHashMap<>());
        for (Object[] row : t.rows) {
          GraphData.VertexRec rec = data.addVertex(v.getVertexTableName(), row[key]);
          rec.labels.add(label);
          fill(rec.props, t, row, props);
        }
      }
      for (EdgeFrameDeclaration e : declaration.getEdgeFrames().values()) {
        RowTable t = engine.get(s, e.getFrameMetaData().getFrameUid(), FrameData.class).table;
        int src = t.indexOf(e.getSourceVertexKeyColumnName());
        int dst = t.indexOf(e.getDestinationVertexKeyColumnName());
        int key = e.getKeyColumnName() == null ? -1 : t.indexOf(e.getKeyColumnName());
        if (key >= 0) {
          data.edgeIdType = IdType.getTypeFor(t.columns.get(key).type.getTypeClass());
        }
        String label = e.getLabel() == null ? e.getEdgeTableName() : e.getLabel();
        Set<String> props = addColumns(t, data.edgeProps, src, dst, key);
        data.providerProps.put(e.getEdgeTableName(), props);
        if (key >= 0) {
          data.providerKeyColumns.put(e.getEdgeTableName(), e.getKeyColumnName());
        }
        data.edgeProviderEnds.put(e.getEdgeTableName(),
            new String[] {e.getSourceVertexTableName(), e.getDestinationVertexTableName()});
        data.edges.put(e.getEdgeTableName(), new LinkedHashMap<>());
        for (Object[] row : t.rows) {
          GraphData.VertexRec from = endpoint(data, e.getSourceVertexTableName(), row[src]);
          GraphData.VertexRec to = endpoint(data, e.getDestinationVertexTableName(), row[dst]);
          GraphData.EdgeRec rec = data.addEdge(e.getEdgeTableName(), key < 0 ? null : row[key], from, to);
          rec.label = label;
          fill(rec.props, t, row, props);
        }
      }
      String name = declaration.getGraphName() == null || declaration.getGraphName().isEmpty() ? null
          : declaration.getGraphName();
      return dto(engine.register(s, name, null, engine.addSnapshot(new Engine.Source(null), data, null)), 0);
    });
  }

  private static Set<String> addColumns(RowTable t, Map<String, PropertyType> target, int... keyColumns) {
    Set<String> props = new LinkedHashSet<>();
    for (int c = 0; c < t.columns.size(); c++) {
      final int col = c;
      if (java.util.Arrays.stream(keyColumns).noneMatch(k -> k == col)) {
        target.putIfAbsent(t.columns.get(c).name, t.columns.get(c).type);
        props.add(t.columns.get(c).name);
      }
    }
    return props;
  }

  private static void fill(Map<String, Object> target, RowTable t, Object[] row, Set<String> props) {
    for (String p : props) {
      target.put(p, row[t.indexOf(p)]);
    }
  }

  private static GraphData.VertexRec endpoint(GraphData data, String table, Object key) {
    GraphData.VertexRec v = table == null ? data.vertexByKey(key) : data.vertex(table, key);
    if (v == null) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("EDGE_REFERS_TO_UNKNOWN_VERTEX", table, key));
    }
    return v;
  }

  // ---- Green-Marl programs ----

  @Override
  public PgxFuture<CompilationResult> createAnalysis(SessionContext ctx, String code, boolean parallel,
      List<GmCompilerOptimization> disabledOptimizations, boolean verbose, boolean overwrite) {
    return run(() -> {
      Session s = session(ctx);
      Matcher m = PROCEDURE.matcher(code);
      if (!m.find()) {
        return new CompilationResult(false, new CompiledProgramMetaData(null, parallel, System.currentTimeMillis()),
            ErrorMessages.getMessage("GM_NO_PROCEDURE_FOUND"));
      }
      String id = m.group(1);
      if (!overwrite && s.objects.get(id) instanceof ProgramData) {
        return new CompilationResult(false, new CompiledProgramMetaData(id, parallel, System.currentTimeMillis()),
            ErrorMessages.getMessage("GM_PROGRAM_ALREADY_EXISTS", id));
      }
      if (s.objects.get(id) instanceof ProgramData) {
        s.objects.remove(id);
      }
      CompiledProgramMetaData metaData = new CompiledProgramMetaData(id, parallel, System.currentTimeMillis());
      engine.put(new ProgramData(s, code, metaData), id);
      return new CompilationResult(true, metaData, null);
    });
  }

  @Override
  public PgxFuture<CompiledProgramMetaData> getAnalysisMetaData(SessionContext ctx, String analysisId) {
    return run(() -> engine.get(session(ctx), analysisId, ProgramData.class).metaData);
  }

  @Override
  public PgxFuture<Set<String>> getAvailableAnalysisIds(SessionContext ctx) {
    return run(() -> {
      Session s = session(ctx);
      Set<String> ids = new LinkedHashSet<>();
      s.objects.forEach((id, o) -> {
        if (o instanceof ProgramData && o.owner == s) {
          ids.add(id);
        }
      });
      return ids;
    });
  }

  @Override
  public PgxFuture<Void> destroyAnalysis(SessionContext ctx, String analysisId) {
    return run(() -> {
      engine.remove(session(ctx), analysisId, ProgramData.class);
      return null;
    });
  }

  // ---- PGQL ----

  private PgqlResultSetProxy resultProxy(Session s, RowTable table) {
    if (table == null) {
      return null;
    }
    String id = UUID.randomUUID().toString();
    engine.put(new ResultData(s, id, table), id);
    return resultProxy(id, table);
  }

  private static PgqlResultSetProxy resultProxy(String id, RowTable table) {
    List<String> names = new ArrayList<>();
    List<PropertyType> types = new ArrayList<>();
    table.columns.forEach(c -> {
      names.add(c.name);
      types.add(c.type);
    });
    return new PgqlResultSetProxy(id, table.graph, table.rows.size(), names, types, null);
  }

  @Override
  public PgxFuture<PgqlResultSetProxy> queryPgql(SessionContext ctx, String query, List<PgqlOption> options) {
    return run(() -> {
      Session s = session(ctx);
      PgqlRunner.Statement statement = pgql.parse(query);
      if (statement.type != oracle.pgql.lang.ir.StatementType.SELECT) {
        throw new IllegalArgumentException(ErrorMessages.getMessage("PGQL_NOT_A_SELECT_QUERY", query));
      }
      return resultProxy(s, pgql.execute(s, statement, null, Map.of()));
    });
  }

  @Override
  public PgxFuture<PgqlResultSetProxy> executePgql(SessionContext ctx, PgxId graphId, String statement,
      List<PgqlOption> options) {
    return run(() -> {
      Session s = session(ctx);
      return resultProxy(s, pgql.execute(s, pgql.parse(statement), graphId, Map.of()));
    });
  }

  @Override
  public PgxFuture<PreparedStatementProxy> preparePgql(SessionContext ctx, PgxId graph, String statement) {
    return run(() -> {
      Session s = session(ctx);
      PgqlRunner.Statement parsed = pgql.parse(statement);
      PgxId graphId = parsed.graphName == null ? graph : graphIdByName(s, parsed.graphName);
      String id = UUID.randomUUID().toString();
      StatementData data = new StatementData(s, id, parsed, graphId);
      engine.put(data, id);
      return data;
    });
  }

  private PgxId graphIdByName(Session s, String name) {
    GraphEntry g = engine.graphByName(s, null, name);
    if (g == null) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("GRAPH_NOT_FOUND", name));
    }
    return g.id;
  }

  @Override
  public PgxFuture<PgqlResultSetProxy> executePreparedStatement(SessionContext ctx, String statementId,
      Map<Integer, Object> bindValues) {
    return run(() -> {
      Session s = session(ctx);
      StatementData data = engine.get(s, statementId, StatementData.class);
      return resultProxy(s, pgql.execute(s, data.statement, data.graphId, bindValues));
    });
  }

  @Override
  public PgxFuture<Void> destroyPreparedStatement(SessionContext ctx, String statementId) {
    return run(() -> {
      engine.remove(session(ctx), statementId, StatementData.class);
      return null;
    });
  }

  @Override
  public PgxFuture<Operation> explainPgql(SessionContext ctx, String query) {
    return run(() -> pgql.explain(session(ctx), pgql.parse(query)));
  }

  @Override
  public PgxFuture<PgqlResultSetProxy> getPgqlResultSet(SessionContext ctx, String resultSetId) {
    return run(() -> {
      Session s = session(ctx);
      if (!(s.objects.get(resultSetId) instanceof ResultData)) {
        return null;
      }
      ResultData r = engine.get(s, resultSetId, ResultData.class);
      return resultProxy(r.id, r.table);
    });
  }

  @Override
  public PgxFuture<List<List<Object>>> getPgqlResultRows(SessionContext ctx, String resultSetId, long start,
      int size) {
    return run(() -> engine.get(session(ctx), resultSetId, ResultData.class).rows(start, size));
  }

  @Override
  public PgxFuture<Void> destroyPgqlResultSet(SessionContext ctx, String resultSetId) {
    return run(() -> {
      engine.remove(session(ctx), resultSetId, ResultData.class);
      return null;
    });
  }

  // ---- collections, maps and scalars ----

  @Override
  public PgxFuture<CollectionProxy> createCollection(SessionContext ctx, CollectionType type,
      PropertyType elementType, String name) {
    return run(() -> {
      CollectionData c = new CollectionData(session(ctx), name == null ? "collection_" + UUID.randomUUID() : name,
          type, elementType);
      engine.put(c, c.getId());
      return c;
    });
  }

  @Override
  public PgxFuture<CollectionProxy> getCollectionProxy(SessionContext ctx, PgxId collectionId) {
    return run(() -> engine.get(session(ctx), collectionId, CollectionData.class));
  }

  @Override
  public PgxFuture<Void> addAllToCollection(SessionContext ctx, PgxId collectionId, Collection<?> elements) {
    return run(() -> {
      CollectionData c = engine.get(session(ctx), collectionId, CollectionData.class);
      synchronized (c) {
        for (Object e : elements) {
          c.elements.add(Values.convert(e, c.elementType));
        }
      }
      return null;
    });
  }


  @Override
  public PgxFuture<Void> removeAllFromCollection(SessionContext ctx, PgxId collectionId, Collection<?> elements) {
    return run(() -> {
      CollectionData c = engine.get(session(ctx), collectionId, CollectionData.class);
      synchronized (c) {
        for (Object e : elements) {
          c.elements.remove(Values.convert(e, c.elementType));
        }
      }
      return null;
    });
  }

  @Override
  public PgxFuture<Boolean> containsElement(SessionContext ctx, PgxId collectionId, Object element) {
    return run(() -> {
      CollectionData c = engine.get(session(ctx), collectionId, CollectionData.class);
      synchronized (c) {
        return c.elements.contains(Values.convert(element, c.elementType));
      }
    });
  }

  @Override
  public PgxFuture<Void> destroyCollection(SessionContext ctx, PgxId collectionId) {
    return run(() -> {
      engine.remove(session(ctx), collectionId, CollectionData.class);
      return null;
    });
  }

  @Override
  public PgxFuture<MapProxy<Object, Object>> createMap(SessionContext ctx, PropertyType keyType,
      PropertyType valueType, String name) {
    return run(() -> {
      String mapName = name == null ? "map_" + UUID.randomUUID() : name;
      MapData m = new MapData(session(ctx), mapName, keyType, valueType, IdType.INTEGER);
      engine.put(m, mapName);
      return m;
    });
  }

  @Override
  public PgxFuture<MapProxy<Object, Object>> getMapProxy(SessionContext ctx, String mapName) {
    return run(() -> engine.get(session(ctx), mapName, MapData.class));
  }

  @Override
  public PgxFuture<Void> setMapEntry(SessionContext ctx, String mapName, Object key, Object value) {
    return run(() -> {
      MapData m = engine.get(session(ctx), mapName, MapData.class);
      synchronized (m) {
        m.entries.put(Values.convert(key, m.keyType), Values.convert(value, m.valueType));
      }
      return null;
    });
  }

  @Override
  public PgxFuture<Boolean> removeMapEntry(SessionContext ctx, String mapName, Object key) {
    return run(() -> {
      MapData m = engine.get(session(ctx), mapName, MapData.class);
      synchronized (m) {
        Object k = Values.convert(key, m.keyType);
        boolean present = m.entries.containsKey(k);
        m.entries.remove(k);
        return present;
      }
    });
  }

  @Override
  public PgxFuture<Void> destroyMap(SessionContext ctx, String mapName) {
    return run(() -> {
      engine.remove(session(ctx), mapName, MapData.class);
      return null;
    });
  }

  @Override
  public PgxFuture<String> createScalar(SessionContext ctx, PgxId graphId, PropertyType type, int dimension,
      String name) {
    return run(() -> {
      Session s = session(ctx);
      if (graphId != null) {
        graph(ctx, graphId);
      }
      return engine.put(new ScalarData(s, type, dimension), name == null ? "scalar_" + UUID.randomUUID() : name);
    });
  }

  @Override
  @SuppressWarnings({"unchecked", "rawtypes"})
  public PgxFuture<ScalarValue<Comparable<?>>> getScalarValue(SessionContext ctx, String scalarName) {
    return run(() -> {
      ScalarData d = engine.get(session(ctx), scalarName, ScalarData.class);
      return new ScalarValue(d.value, d.type);
    });
  }

  @Override
  public PgxFuture<Void> setScalarValue(SessionContext ctx, String scalarName, Object value) {
    return run(() -> {
      ScalarData d = engine.get(session(ctx), scalarName, ScalarData.class);
      d.value = d.dimension > 0 ? value : Values.convert(value, d.type);
      return null;
    });
  }

  @Override
  public PgxFuture<Void> destroyScalar(SessionContext ctx, String scalarName) {
    return run(() -> {
      engine.remove(session(ctx), scalarName, ScalarData.class);
      return null;
    });
  }

  // ---- entities and properties ----

  private Engine.PropRef property(GraphEntry g, PgxId propertyId, EntityType entityType) {
    Engine.PropRef p = engine.properties.get(propertyId);
    if (p == null || p.source != g.snapshot.source || p.entityType != entityType) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("PROPERTY_NOT_FOUND", propertyId));
    }
    return p;
  }

  @Override
  public PgxFuture<PropertyValue> getPropertyValue(SessionContext ctx, PgxId graphId, PgxId propertyId,
      EntityType entityType, Object entity) {
    return run(() -> {
      GraphEntry g = graph(ctx, graphId);
      Engine.PropRef p = property(g, propertyId, entityType);
      Map<String, Object> props = entityType == EntityType.VERTEX ? vertex(g.data(), entity).props
          : edge(g.data(), entity).props;
      return new PropertyValue(props.get(p.name), Engine.propertyType(g.data(), entityType, p.name));
    });
  }

  @Override
  public <V> PgxFuture<Void> setProperty(SessionContext ctx, PgxId graphId, PgxId propertyId, EntityType entityType,
      Map<Object, V> values, V defaultValue) {
    return run(() -> {
      GraphEntry g = graph(ctx, graphId);
      Engine.PropRef p = property(g, propertyId, entityType);
      PropertyType type = Engine.propertyType(g.data(), entityType, p.name);
      GraphData data = g.writable();
      synchronized (data) {
        if (defaultValue != null) {
          Object v = Values.convert(defaultValue, type);
          (entityType == EntityType.VERTEX ? data.allVertices().stream().map(r -> r.props)
              : data.allEdges().stream().map(r -> r.props)).forEach(props -> props.put(p.name, v));
        }
        for (Map.Entry<Object, V> e : values.entrySet()) {
          Map<String, Object> props = entityType == EntityType.VERTEX ? vertex(data, e.getKey()).props
              : edge(data, e.getKey()).props;
          props.put(p.name, Values.convert(e.getValue(), type));
        }
      }
      return null;
    });
  }

  @Override
  public PgxFuture<Boolean> exists(SessionContext ctx, PgxId graphId, EntityType entityType, IdType idType,
      Object key) {
    return run(() -> {
      GraphData data = graph(ctx, graphId).data();
      return entityType == EntityType.VERTEX ? findVertex(data, key) != null : findEdge(data, key) != null;
    });
  }

  @Override
  @SuppressWarnings("unchecked")
  public <E extends Entity> PgxFuture<E> getEntity(SessionContext ctx, PgxId graphId, EntityType entityType,
      IdType idType, Object key) {
    return run(() -> {
      GraphEntry g = graph(ctx, graphId);
      return (E) (entityType == EntityType.VERTEX ? vertexDto(g, vertex(g.data(), key))
          : edgeDto(g, edge(g.data(), key)));
    });
  }

  @Override
  public PgxFuture<Long> getEdgeCount(SessionContext ctx, PgxId graphId, String vertexKey, Direction direction) {
    return run(() -> (long) edgesOf(vertex(graph(ctx, graphId).data(), vertexKey), direction).size());
  }

  @Override
  public PgxFuture<EdgeLabel> getEdgeLabel(SessionContext ctx, PgxId graphId, Object edge) {
    return run(() -> {
      GraphEntry g = graph(ctx, graphId);
      GraphData.EdgeRec e = edge(g.data(), edge);
      return new EdgeLabel(g.id, String.valueOf(e.key), g.data().edgeIdType, e.label);
    });
  }

  @Override
  public PgxFuture<VertexLabels> getVertexLabels(SessionContext ctx, PgxId graphId, Object vertex) {
    return run(() -> new VertexLabels(new LinkedHashSet<>(vertex(graph(ctx, graphId).data(), vertex).labels)));
  }

  @Override
  public PgxFuture<Either<Collection<Edge>, CollectionProxy>> getEdges(SessionContext ctx, PgxId graphId,
      Object vertex, Direction direction) {
    return run(() -> {
      GraphEntry g = graph(ctx, graphId);
      List<Edge> edges = new ArrayList<>();
      edgesOf(vertex(g.data(), vertex), direction).forEach(e -> edges.add(edgeDto(g, e)));
      return Either.left(edges);
    });
  }

  @Override
  public PgxFuture<Either<Collection<Vertex>, CollectionProxy>> getNeighbors(SessionContext ctx, PgxId graphId,
      Object vertex, Direction direction, IdType idType) {
    return run(() -> {
      GraphEntry g = graph(ctx, graphId);
      GraphData.VertexRec v = vertex(g.data(), vertex);
      List<Vertex> neighbours = new ArrayList<>();
      for (GraphData.EdgeRec e : edgesOf(v, direction)) {
        neighbours.add(vertexDto(g, e.src == v ? e.dst : e.src));
      }
      return Either.left(neighbours);
    });
  }

  private static List<GraphData.EdgeRec> edgesOf(GraphData.VertexRec v, Direction direction) {
    List<GraphData.EdgeRec> edges = new ArrayList<>();
    if (direction != Direction.INCOMING) {
      edges.addAll(v.out);
    }
    if (direction != Direction.OUTGOING) {
      edges.addAll(v.in);
    }
    return edges;
  }

  @Override
  public PgxFuture<Vertex> getVertexFromEdge(SessionContext ctx, PgxId graphId, Object edge, Direction direction) {
    return run(() -> {
      GraphEntry g = graph(ctx, graphId);
      GraphData.EdgeRec e = edge(g.data(), edge);
      // the client asks for the source with INCOMING and for the destination with OUTGOING
      return vertexDto(g, direction == Direction.INCOMING ? e.src : e.dst);
    });
  }

  // ---- frames ----

  private FrameMetaData frameMetaData(PgxId id, RowTable table) {
    List<FrameColumnMetaData> columns = new ArrayList<>();
    table.columns.forEach(c -> columns.add(new FrameColumnMetaData(c.name, c.dataType)));
    return new FrameMetaData(id, columns);
  }

  /** Registers the table a task answers as a new frame of the caller's session. */
  private PgxFuture<FrameMetaData> frameOf(SessionContext ctx, Function<Session, RowTable> table) {
    return run(() -> {
      Session s = session(ctx);
      return newFrame(s, table.apply(s));
    });
  }

  private FrameMetaData newFrame(Session s, RowTable table) {
    PgxId id = PgxId.generate();
    engine.put(new FrameData(s, id, table), id.toString());
    return frameMetaData(id, table);
  }

  /** The result of a frame operation: written into the frame itself, or a new frame. */
  private FrameMetaData frameResult(Session s, FrameData frame, RowTable table, boolean inPlace) {
    if (inPlace) {
      frame.table = table;
      return frameMetaData(frame.id, table);
    }
    return newFrame(s, table);
  }

  private FrameData frame(Session s, PgxId frameId) {
    return engine.get(s, frameId, FrameData.class);
  }

  @Override
  public PgxFuture<FrameMetaData> createFrame(SessionContext ctx, List<ColumnDescriptor> schema,
      Map<String, List<Object>> columns, String name) {
    return run(() -> {
      Session s = session(ctx);
      List<RowTable.Column> cols = new ArrayList<>();
      schema.forEach(c -> cols.add(new RowTable.Column(c.getColumnName(), c.getColumnType())));
      RowTable t = new RowTable(cols);
      for (Map.Entry<String, List<Object>> column : columns.entrySet()) {
        if (cols.stream().noneMatch(c -> c.name.equals(column.getKey()))) {
          throw new IllegalArgumentException(ErrorMessages.getMessage("FRAME_COLUMN_NOT_IN_SCHEMA", column.getKey()));
        }
      }
      if (columns.values().stream().map(List::size).distinct().count() > 1) {
        throw new IllegalArgumentException(ErrorMessages.getMessage("FRAME_COLUMNS_OF_DIFFERENT_LENGTHS", name));
      }
      int n = columns.values().stream().mapToInt(List::size).max().orElse(0);
      for (int r = 0; r < n; r++) {
        Object[] row = new Object[cols.size()];
        for (int c = 0; c < cols.size(); c++) {
          List<Object> values = columns.get(cols.get(c).name);
          Object v = values == null || r >= values.size() ? null : values.get(r);
          row[c] = cols.get(c).dimension > 0 ? v : Values.convert(v, cols.get(c).type);
        }
        t.rows.add(row);
      }
      return newFrame(s, t);
    });
  }

  @Override
  public PgxFuture<FrameMetaData> loadFrame(SessionContext ctx, FileEntityProviderConfig config) {
    return run(() -> {
      Session s = session(ctx);
      CsvTable csv = CsvTable.read(config.getUris(), config.getSeparator(), Boolean.TRUE.equals(config.isHeader()));
      List<RowTable.Column> cols = new ArrayList<>();
      for (GraphPropertyConfig p : config.getProps()) {
        DataType type = DataTypes.getDataTypeFromPropertyType(p.getType());
        Integer dimension = p.getDimension();
        cols.add(new RowTable.Column(p.getName(), dimension != null && dimension > 0
            ? new VectorType(type, dimension) : type));
      }
      RowTable t = new RowTable(cols);
      int[] idx = new int[cols.size()];
      for (int c = 0; c < cols.size(); c++) {
        idx[c] = csv.header.isEmpty() ? c : csv.columnIndex(cols.get(c).name);
      }
      String delimiter = Pattern.quote(String.valueOf(vectorDelimiter(config)));
      for (String[] line : csv.rows) {
        Object[] row = new Object[cols.size()];
        for (int c = 0; c < cols.size(); c++) {
          String cell = line[idx[c]];
          RowTable.Column col = cols.get(c);
          if (col.dimension > 0) {
            List<Object> vector = new ArrayList<>();
            for (String part : cell.split(delimiter)) {
              vector.add(CsvGraphLoader.parse(col.type, part));
            }
            row[c] = vector;
          } else {
            row[c] = cell.isEmpty() ? null : CsvGraphLoader.parse(col.type, cell);
          }
        }
        t.rows.add(row);
      }
      return newFrame(s, t);
    });
  }

  /**
   * Writes the frame's rows to the config's URIs in turn, or with partitioned storing options to
   * numPartitions files named {@code <base path>_<index>.<row extension>}; vector cells are joined by
   * the vector component delimiter.
   */
  @Override
  public PgxFuture<Void> storeFrame(SessionContext ctx, PgxId frameId, FileEntityProviderConfig config,
      boolean overwrite) {
    return run(() -> {
      RowTable t = frame(session(ctx), frameId).table;
      String delimiter = String.valueOf(vectorDelimiter(config));
      // A column is written as vector components only when the config declares it as a vector property.
      Set<String> vectors = new LinkedHashSet<>();
      config.getProps().stream().filter(p -> p.getDimension() != null && p.getDimension() > 0)
          .forEach(p -> vectors.add(p.getName()));
      List<List<Object>> rows = new ArrayList<>();
      for (Object[] row : t.rows) {
        List<Object> out = new ArrayList<>();
        for (int c = 0; c < row.length; c++) {
          out.add(vectors.contains(t.columns.get(c).name) ? String.join(delimiter,
              RowTable.asList(row[c]).stream().map(String::valueOf).toArray(String[]::new)) : row[c]);
        }
        rows.add(out);
      }
      List<String> header = Boolean.TRUE.equals(config.isHeader()) ? t.columns.stream().map(c -> c.name).toList()
          : null;
      List<String> files = new ArrayList<>(config.getUris());
      FileGraphStoringConfig storing = config.getStoringOptions();
      if (storing != null && storing.getNumPartitions() != null && storing.getBasePath() != null) {
        files.clear();
        for (int i = 0; i < storing.getNumPartitions(); i++) {
          files.add(storing.getBasePath() + "_" + i + "." + storing.getRowExtension());
        }
      }
      int perFile = (int) Math.ceil((double) rows.size() / files.size());
      for (int i = 0; i < files.size(); i++) {
        List<List<Object>> part = rows.subList(Math.min(rows.size(), i * perFile), Math.min(rows.size(),
            (i + 1) * perFile));
        CsvTable.write(CsvTable.toPath(files.get(i)), config.getSeparator(), header, part, overwrite);
      }
      return null;
    });
  }

  private static char vectorDelimiter(FileEntityProviderConfig config) {
    return config.getVectorComponentDelimiter() == null ? ';' : config.getVectorComponentDelimiter();
  }

  @Override
  public PgxFuture<Void> destroyFrame(SessionContext ctx, PgxId frameId) {
    return run(() -> {
      engine.remove(session(ctx), frameId, FrameData.class);
      return null;
    });
  }

  @Override
  public PgxFuture<FrameMetaData> flattenFrame(SessionContext ctx, PgxId frameId, boolean inPlace,
      String[] columns) {
    return run(() -> {
      Session s = session(ctx);
      FrameData f = frame(s, frameId);
      return frameResult(s, f, f.table.flatten(columns), inPlace);
    });
  }

  @Override
  public PgxFuture<FrameMetaData> frameHead(SessionContext ctx, PgxId frameId, long numRows, boolean inPlace) {
    return run(() -> {
      Session s = session(ctx);
      FrameData f = frame(s, frameId);
      return frameResult(s, f, f.table.head(numRows), inPlace);
    });
  }

  @Override
  public PgxFuture<FrameMetaData> frameTail(SessionContext ctx, PgxId frameId, long numRows, boolean inPlace) {
    return run(() -> {
      Session s = session(ctx);
      FrameData f = frame(s, frameId);
      return frameResult(s, f, f.table.tail(numRows), inPlace);
    });
  }

  @Override
  public PgxFuture<FrameMetaData> selectFrame(SessionContext ctx, PgxId frameId,
      LinkedHashMap<String, String> columns, boolean inPlace) {
    return run(() -> {
      Session s = session(ctx);
      FrameData f = frame(s, frameId);
      return frameResult(s, f, f.table.select(columns), inPlace);
    });
  }

  @Override
  public PgxFuture<FrameMetaData> frameUnion(SessionContext ctx, PgxId frameId, PgxId other, PgxId[] others) {
    return run(() -> {
      Session s = session(ctx);
      List<RowTable> tables = new ArrayList<>();
      tables.add(frame(s, other).table);
      for (PgxId id : others) {
        tables.add(frame(s, id).table);
      }
      return newFrame(s, frame(s, frameId).table.union(tables));
    });
  }

  @Override
  public PgxFuture<FrameMetaData> joinFrame(SessionContext ctx, PgxId left, PgxId right, String leftOn,
      String rightOn, String leftPrefix, String rightPrefix) {
    return frameOf(ctx,
        s -> frame(s, left).table.join(frame(s, right).table, leftOn, rightOn, leftPrefix, rightPrefix));
  }

  @Override
  public PgxFuture<Long> frameCount(SessionContext ctx, PgxId frameId) {
    return run(() -> (long) frame(session(ctx), frameId).table.rows.size());
  }

  @Override
  public PgxFuture<String> printFrame(SessionContext ctx, PgxId frameId, long numResults, long from,
      boolean showHeader, String lineSeparator) {
    return run(() -> frame(session(ctx), frameId).table.print(numResults, from, showHeader, lineSeparator));
  }

  @Override
  public PgxFuture<PgqlResultSetProxy> frameToPgqlResultSet(SessionContext ctx, PgxId frameId) {
    return run(() -> {
      Session s = session(ctx);
      RowTable table = frame(s, frameId).table;
      return resultProxy(s, table.withRows(table.rows));
    });
  }

  // ---- ML models: answered by MlModels ----

  @Override
  public PgxFuture<Void> destroyMlModel(SessionContext ctx, String modelName) {
    return run(() -> {
      ml.destroy(session(ctx), modelName);
      return null;
    });
  }

  @Override
  public PgxFuture<Void> storeMlModel(SessionContext ctx, String modelName, ModelStoringConfiguration config) {
    return run(() -> {
      ml.store(session(ctx), modelName, config);
      return null;
    });
  }

  @Override
  public PgxFuture<ModelMetadata> loadMlModel(SessionContext ctx, ModelLoadingConfiguration config) {
    return run(() -> ml.load(session(ctx), config));
  }

  @Override
  public PgxFuture<DeepWalkModelMetadata> createDeepWalkModel(SessionContext ctx, DeepWalkModelMetadata metadata) {
    return run(() -> ml.create(session(ctx), metadata));
  }

  @Override
  public PgxFuture<SupervisedGraphWiseModelMetadata> createSupervisedGraphWiseModel(SessionContext ctx,
      SupervisedGraphWiseModelMetadata metadata) {
    return run(() -> ml.create(session(ctx), metadata));
  }

  @Override
  public PgxFuture<UnsupervisedGraphWiseModelMetadata> createUnsupervisedGraphWiseModel(SessionContext ctx,
      UnsupervisedGraphWiseModelMetadata metadata) {
    return run(() -> ml.create(session(ctx), metadata));
  }

  @Override
  public PgxFuture<SupervisedEdgeWiseModelMetadata> createSupervisedEdgeWiseModel(SessionContext ctx,
      SupervisedEdgeWiseModelMetadata metadata) {
    return run(() -> ml.create(session(ctx), metadata));
  }

  @Override
  public PgxFuture<UnsupervisedEdgeWiseModelMetadata> createUnsupervisedEdgeWiseModel(SessionContext ctx,
      UnsupervisedEdgeWiseModelMetadata metadata) {
    return run(() -> ml.create(session(ctx), metadata));
  }

  @Override
  public PgxFuture<Double> fitDeepWalkModel(SessionContext ctx, String modelName, PgxId graphId) {
    return run(() -> ml.fitDeepWalk(session(ctx), modelName, graphId));
  }

  @Override
  public PgxFuture<SupervisedGraphWiseModelMetadata> fitSupervisedGraphWiseModel(SessionContext ctx,
      String modelName, PgxId graphId) {
    return run(() -> (SupervisedGraphWiseModelMetadata) ml.fit(session(ctx), modelName, graphId, null));
  }

  @Override
  public PgxFuture<SupervisedGraphWiseModelMetadata> fitSupervisedGraphWiseModel(SessionContext ctx,
      String modelName, PgxId trainGraphId, PgxId validationGraphId) {
    return run(() -> (SupervisedGraphWiseModelMetadata) ml.fit(session(ctx), modelName, trainGraphId,
        validationGraphId));
  }

  @Override
  public PgxFuture<UnsupervisedGraphWiseModelMetadata> fitUnsupervisedGraphWiseModel(SessionContext ctx,
      String modelName, PgxId graphId) {
    return run(() -> (UnsupervisedGraphWiseModelMetadata) ml.fit(session(ctx), modelName, graphId, null));
  }

  @Override
  public PgxFuture<UnsupervisedGraphWiseModelMetadata> fitUnsupervisedGraphWiseModel(SessionContext ctx,
      String modelName, PgxId trainGraphId, PgxId validationGraphId) {
    return run(() -> (UnsupervisedGraphWiseModelMetadata) ml.fit(session(ctx), modelName, trainGraphId,
        validationGraphId));
  }

  @Override
  public PgxFuture<SupervisedEdgeWiseModelMetadata> fitSupervisedEdgeWiseModel(SessionContext ctx,
      String modelName, PgxId graphId) {
    return run(() -> (SupervisedEdgeWiseModelMetadata) ml.fit(session(ctx), modelName, graphId, null));
  }

  @Override
  public PgxFuture<SupervisedEdgeWiseModelMetadata> fitSupervisedEdgeWiseModel(SessionContext ctx,
      String modelName, PgxId trainGraphId, PgxId validationGraphId) {
    return run(() -> (SupervisedEdgeWiseModelMetadata) ml.fit(session(ctx), modelName, trainGraphId,
        validationGraphId));
  }

  @Override
  public PgxFuture<UnsupervisedEdgeWiseModelMetadata> fitUnsupervisedEdgeWiseModel(SessionContext ctx,
      String modelName, PgxId graphId) {
    return run(() -> (UnsupervisedEdgeWiseModelMetadata) ml.fit(session(ctx), modelName, graphId, null));
  }

  @Override
  public PgxFuture<UnsupervisedEdgeWiseModelMetadata> fitUnsupervisedEdgeWiseModel(SessionContext ctx,
      String modelName, PgxId trainGraphId, PgxId validationGraphId) {
    return run(() -> (UnsupervisedEdgeWiseModelMetadata) ml.fit(session(ctx), modelName, trainGraphId,
        validationGraphId));
  }

  @Override
  public PgxFuture<FrameMetaData> getTrainedVertexVectorsDeepWalkModel(SessionContext ctx, String modelName) {
    return frameOf(ctx, s -> ml.trainedVectors(s, modelName));
  }

  @Override
  public PgxFuture<FrameMetaData> computeSimilarsDeepWalkModel(SessionContext ctx, String modelName,
      String vertexId, int k) {
    return frameOf(ctx, s -> ml.similars(s, modelName, List.of(vertexId), k));
  }

  @Override
  public PgxFuture<FrameMetaData> computeSimilarsBatchedDeepWalkModel(SessionContext ctx, String modelName,
      List<String> vertexIds, int k) {
    return frameOf(ctx, s -> ml.similars(s, modelName, vertexIds, k));
  }

  @Override
  public PgxFuture<FrameMetaData> getTrainingLogSupervisedGraphWiseModel(SessionContext ctx, String modelName) {
    return frameOf(ctx, s -> ml.trainingLog(s, modelName));
  }

  @Override
  public PgxFuture<FrameMetaData> getTrainingLogUnsupervisedGraphWiseModel(SessionContext ctx, String modelName) {
    return frameOf(ctx, s -> ml.trainingLog(s, modelName));
  }

  @Override
  public PgxFuture<FrameMetaData> getTrainingLogSupervisedEdgeWiseModel(SessionContext ctx, String modelName) {
    return frameOf(ctx, s -> ml.trainingLog(s, modelName));
  }

  @Override
  public PgxFuture<FrameMetaData> getTrainingLogUnsupervisedEdgeWiseModel(SessionContext ctx, String modelName) {
    return frameOf(ctx, s -> ml.trainingLog(s, modelName));
  }

  @Override
  public PgxFuture<FrameMetaData> inferEmbeddingsSupervisedGraphWiseModel(SessionContext ctx, String modelName,
      PgxId graphId, List<Object> vertices) {
    return frameOf(ctx, s -> ml.embeddings(s, modelName, graphId, vertices, false));
  }

  @Override
  public PgxFuture<FrameMetaData> inferEmbeddingsUnsupervisedGraphWiseModel(SessionContext ctx, String modelName,
      PgxId graphId, List<Object> vertices) {
    return frameOf(ctx, s -> ml.embeddings(s, modelName, graphId, vertices, false));
  }

  @Override
  public PgxFuture<FrameMetaData> inferEmbeddingsSupervisedEdgeWiseModel(SessionContext ctx, String modelName,
      PgxId graphId, List<Object> edges) {
    return frameOf(ctx, s -> ml.embeddings(s, modelName, graphId, edges, true));
  }

  @Override
  public PgxFuture<FrameMetaData> inferEmbeddingsUnsupervisedEdgeWiseModel(SessionContext ctx, String modelName,
      PgxId graphId, List<Object> edges) {
    return frameOf(ctx, s -> ml.embeddings(s, modelName, graphId, edges, true));
  }

  @Override
  public PgxFuture<FrameMetaData> inferLogitsSupervisedGraphWiseModel(SessionContext ctx, String modelName,
      PgxId graphId, List<Object> vertices) {
    return frameOf(ctx, s -> ml.logits(s, modelName, graphId, vertices, false));
  }

  @Override
  public PgxFuture<FrameMetaData> inferLogitsSupervisedEdgeWiseModel(SessionContext ctx, String modelName,
      PgxId graphId, List<Object> edges) {
    return frameOf(ctx, s -> ml.logits(s, modelName, graphId, edges, true));
  }

  @Override
  public PgxFuture<FrameMetaData> inferLabelsSupervisedGraphWiseModel(SessionContext ctx, String modelName,
      PgxId graphId, List<Object> vertices, float threshold) {
    return frameOf(ctx, s -> ml.labels(s, modelName, graphId, vertices, threshold, false, false));
  }

  @Override
  public PgxFuture<FrameMetaData> inferLabelsSupervisedEdgeWiseModel(SessionContext ctx, String modelName,
      PgxId graphId, List<Object> edges, float threshold) {
    return frameOf(ctx, s -> ml.labels(s, modelName, graphId, edges, threshold, true, false));
  }

  @Override
  public PgxFuture<FrameMetaData> evaluateLabelsSupervisedGraphWiseModel(SessionContext ctx, String modelName,
      PgxId graphId, List<Object> vertices, float threshold) {
    return frameOf(ctx, s -> ml.evaluate(s, modelName, graphId, vertices, threshold, false, false));
  }

  @Override
  public PgxFuture<FrameMetaData> evaluateLabelsSupervisedEdgeWiseModel(SessionContext ctx, String modelName,
      PgxId graphId, List<Object> edges, float threshold) {
    return frameOf(ctx, s -> ml.evaluate(s, modelName, graphId, edges, threshold, true, false));
  }

  @Override
  public PgxFuture<FrameMetaData> inferSupervisedGraphWiseModel(SessionContext ctx, String modelName,
      PgxId graphId, List<Object> vertices, float threshold) {
    return frameOf(ctx, s -> ml.labels(s, modelName, graphId, vertices, threshold, false, true));
  }

  @Override
  public PgxFuture<FrameMetaData> inferSupervisedEdgeWiseModel(SessionContext ctx, String modelName, PgxId graphId,
      List<Object> edges, float threshold) {
    return frameOf(ctx, s -> ml.labels(s, modelName, graphId, edges, threshold, true, true));
  }

  @Override
  public PgxFuture<FrameMetaData> evaluateSupervisedGraphWiseModel(SessionContext ctx, String modelName,
      PgxId graphId, List<Object> vertices, float threshold) {
    return frameOf(ctx, s -> ml.evaluate(s, modelName, graphId, vertices, threshold, false, true));
  }

  @Override
  public PgxFuture<FrameMetaData> evaluateSupervisedEdgeWiseModel(SessionContext ctx, String modelName,
      PgxId graphId, List<Object> edges, float threshold) {
    return frameOf(ctx, s -> ml.evaluate(s, modelName, graphId, edges, threshold, true, true));
  }

  @Override
  public PgxFuture<FrameMetaData> inferAnomalyScoresUnsupervisedGraphWiseModel(SessionContext ctx,
      String modelName, PgxId graphId, List<Object> vertices) {
    return frameOf(ctx, s -> ml.anomalyScores(s, modelName, graphId, vertices));
  }

  @Override
  public PgxFuture<FrameMetaData> inferAnomalyLabelsUnsupervisedGraphWiseModel(SessionContext ctx,
      String modelName, PgxId graphId, List<Object> vertices, float threshold) {
    return frameOf(ctx, s -> ml.anomalyLabels(s, modelName, graphId, vertices, threshold));
  }

  @Override
  public PgxFuture<Double> findAnomalyThresholdUnsupervisedGraphWiseModel(SessionContext ctx, String modelName,
      PgxId graphId, List<Object> vertices, float contaminationFactor) {
    return run(() -> ml.anomalyThreshold(session(ctx), modelName, graphId, vertices, contaminationFactor));
  }

  @Override
  public PgxFuture<FrameMetaData> evaluateAnomalyLabelsUnsupervisedGraphWiseModel(SessionContext ctx,
      String modelName, PgxId graphId, List<Object> vertices, String anomalyPropertyName,
      Object anomalyPropertyValue, float threshold) {
    return frameOf(ctx, s -> ml.evaluateAnomalyLabels(s, modelName, graphId, vertices, anomalyPropertyName,
        anomalyPropertyValue, threshold));
  }

  @Override
  public PgxFuture<GnnExplanationMetaData> inferAndGetExplanationSupervisedGraphWiseModel(SessionContext ctx,
      String modelName, PgxId graphId, Object vertex, float threshold, SupervisedGnnExplainerConfig config) {
    // The explainer config is ignored here, so the explanation uses none of the settings it
    // carries, unlike the real engine, which uses them to shape the explanation.
    return run(() -> ml.explain(session(ctx), modelName, graphId, vertex, threshold));
  }

  @Override
  public PgxFuture<GnnExplanationMetaData> inferAndGetExplanationUnsupervisedGraphWiseModel(SessionContext ctx,
      String modelName, PgxId graphId, Object vertex, UnsupervisedGnnExplainerConfig config) {
    // Unsupervised explanations get a fixed threshold of 0 because this call has no threshold
    // argument, and their explainer config is ignored as well.
    return run(() -> ml.explain(session(ctx), modelName, graphId, vertex, 0));
  }

  // ---- entities in and out ----

  static GraphData.VertexRec findVertex(GraphData data, Object serialized) {
    if (serialized instanceof Entity) {
      Entity e = (Entity) serialized;
      Object key = GraphData.normalizeKey(e.getKey(), data.vertexIdType);
      return e.getTableName() == null ? data.vertexByKey(key) : data.vertex(e.getTableName(), key);
    }
    return data.vertexByKey(serialized);
  }

  static GraphData.EdgeRec findEdge(GraphData data, Object serialized) {
    if (serialized instanceof Entity) {
      Entity e = (Entity) serialized;
      Object key = GraphData.normalizeKey(e.getKey(), data.edgeIdType);
      return e.getTableName() == null ? data.edgeByKey(key) : data.edge(e.getTableName(), key);
    }
    return data.edgeByKey(serialized);
  }

  static GraphData.VertexRec vertex(GraphData data, Object serialized) {
    GraphData.VertexRec v = findVertex(data, serialized);
    if (v == null) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("VERTEX_NOT_FOUND", serialized));
    }
    return v;
  }

  static GraphData.EdgeRec edge(GraphData data, Object serialized) {
    GraphData.EdgeRec e = findEdge(data, serialized);
    if (e == null) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("EDGE_NOT_FOUND", serialized));
    }
    return e;
  }

  static Vertex vertexDto(GraphEntry g, GraphData.VertexRec v) {
    return new Vertex(g.id, v.table, g.data().vertexIdType, v.key);
  }

  static Edge edgeDto(GraphEntry g, GraphData.EdgeRec e) {
    return new Edge(g.id, e.table, g.data().edgeIdType, e.key);
  }

  /** The key for the default providers, else the entity. */
  static Object serialize(GraphEntry g, GraphData.VertexRec v) {
    return GraphData.DEFAULT_VERTEX_TABLE.equals(v.table) ? v.key : vertexDto(g, v);
  }

  static Object serialize(GraphEntry g, GraphData.EdgeRec e) {
    return GraphData.DEFAULT_EDGE_TABLE.equals(e.table) ? e.key : edgeDto(g, e);
  }

  // ---- graphs out ----

  static Graph dto(GraphEntry g, long ageMs) {
    GraphData d = g.data();
    boolean edgeLabel = !d.edgeLabels().isEmpty();
    return new Graph(g.id, g.name, metaData(g.snapshot), g.snapshot.source.config, g.snapshot.source.config == null,
        g.publishedWithSnapshots, !d.vertexLabels().isEmpty(), edgeLabel, ageMs,
        new LinkedHashSet<>(d.vertexProps.keySet()), new LinkedHashSet<>(d.edgeProps.keySet()),
        edgeLabel ? g.snapshot.source.edgeLabelId : null);
  }

  static GraphMetaData metaData(Engine.Snapshot snapshot) {
    GraphData d = snapshot.data;
    Map<String, VertexProviderMetaData> vertexProviders = new LinkedHashMap<>();
    Map<String, EdgeProviderMetaData> edgeProviders = new LinkedHashMap<>();
    // a graph that is not partitioned has its single providers, which hold every label and property
    for (Map.Entry<String, Map<Object, GraphData.VertexRec>> table : d.vertices.entrySet()) {
      Set<String> labels = new LinkedHashSet<>();
      table.getValue().values().forEach(v -> labels.addAll(v.labels));
      Set<String> whereSource = new LinkedHashSet<>();
      Set<String> whereDestination = new LinkedHashSet<>();
      d.edgeProviderEnds.forEach((edgeTable, ends) -> {
        if (table.getKey().equals(ends[0])) {
          whereSource.add(edgeTable);
        }
        if (table.getKey().equals(ends[1])) {
          whereDestination.add(edgeTable);
        }
      });
      vertexProviders.put(table.getKey(), new VertexProviderMetaData(table.getKey(),
          List.of(keyColumn(d, table.getKey(), d.vertexIdType)), labels,
          propertyMetaData(d.providerProps.get(table.getKey()), d.vertexProps), whereSource, whereDestination));
    }
    for (Map.Entry<String, Map<Object, GraphData.EdgeRec>> table : d.edges.entrySet()) {
      Set<String> labels = new LinkedHashSet<>();
      table.getValue().values().forEach(e -> {
        if (e.label != null) {
          labels.add(e.label);
        }
      });
      String[] ends = d.edgeProviderEnds.getOrDefault(table.getKey(), d.partitioned ? new String[2]
          : new String[]{GraphData.DEFAULT_VERTEX_TABLE, GraphData.DEFAULT_VERTEX_TABLE});
      edgeProviders.put(table.getKey(), new EdgeProviderMetaData(table.getKey(),
          List.of(keyColumn(d, table.getKey(), d.edgeIdType)), labels,
          propertyMetaData(d.providerProps.get(table.getKey()), d.edgeProps), ends[0], ends[1]));
    }
    return new GraphMetaData(d.vertexIdType, d.edgeIdType, d.vertexIdStrategy, d.edgeIdStrategy, d.numVertices(),
        d.numEdges(), snapshot.creationTimestamp, d.partitioned, snapshot.dataSourceVersion, vertexProviders,
        edgeProviders);
  }

  private static KeyColumnDescriptor keyColumn(GraphData d, String provider, IdType type) {
    String name = d.providerKeyColumns.get(provider);
    return name == null ? DefaultKeyColumnDescriptors.forIdType(type) : KeyColumnDescriptor.of(name, type);
  }

  private static List<PropertyMetaData> propertyMetaData(Set<String> names, Map<String, PropertyType> types) {
    List<PropertyMetaData> props = new ArrayList<>();
    types.forEach((name, type) -> {
      if (names == null || names.contains(name)) {
        props.add(new PropertyMetaData(name, type, 0, false));
      }
    });
    return props;
  }
}
