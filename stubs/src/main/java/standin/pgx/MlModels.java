/*
 * Stand-in for the graph engine (not the engine itself): the machine learning models of the plain
 * in-process stand-in engine. Nothing is trained: every answer is derived deterministically from the
 * inputs (vectors from vertex and edge ids with the configured dimension, logits from the vectors,
 * labels from the logits, a loss that falls with each epoch). Results come back as tables that the
 * engine keeps as frames. Storing a model writes its metadata as JSON to the named file and loading
 * reads it back; database model stores are the real engine's work and are refused.
 */
package standin.pgx;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SplittableRandom;
import java.util.TreeSet;
import java.util.UUID;

import oracle.pgx.api.frames.schema.datatypes.DataType;
import oracle.pgx.api.frames.schema.datatypes.DataTypes;
import oracle.pgx.api.internal.mllib.DeepWalkModelMetadata;
import oracle.pgx.api.internal.mllib.EdgeWiseModelMetadata;
import oracle.pgx.api.internal.mllib.GnnExplanationMetaData;
import oracle.pgx.api.internal.mllib.GraphWiseModelMetadata;
import oracle.pgx.api.internal.mllib.ModelMetadata;
import oracle.pgx.api.internal.mllib.SupervisedEdgeWiseModelMetadata;
import oracle.pgx.api.internal.mllib.SupervisedGraphWiseModelMetadata;
import oracle.pgx.api.internal.mllib.UnsupervisedEdgeWiseModelMetadata;
import oracle.pgx.api.internal.mllib.UnsupervisedGraphWiseModelMetadata;
import oracle.pgx.common.PgxId;
import oracle.pgx.common.types.EntityType;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.common.util.JsonUtil;
import oracle.pgx.config.mllib.FileModelLoadingConfiguration;
import oracle.pgx.config.mllib.FileModelStoringConfiguration;
import oracle.pgx.config.mllib.GraphWiseBaseModelConfig;
import oracle.pgx.config.mllib.ModelDatasource;
import oracle.pgx.config.mllib.ModelKind;
import oracle.pgx.config.mllib.ModelLoadingConfiguration;
import oracle.pgx.config.mllib.ModelStoringConfiguration;
import oracle.pgx.config.mllib.SupervisedEdgeWiseModelConfig;
import oracle.pgx.config.mllib.SupervisedGraphWiseModelConfig;

import standin.pgx.Engine.GraphEntry;
import standin.pgx.Engine.Session;

final class MlModels {

  static final String DATABASE_STORE_REFUSED = "loading or storing a model in a database model store is the work "
      + "of the real graph engine; the stand-in graph engine refuses it";

  private static final Map<ModelKind, Class<? extends ModelMetadata>> METADATA = Map.of(
      ModelKind.DEEPWALK, DeepWalkModelMetadata.class,
      ModelKind.SUPERVISED_GRAPHWISE, SupervisedGraphWiseModelMetadata.class,
      ModelKind.UNSUPERVISED_GRAPHWISE, UnsupervisedGraphWiseModelMetadata.class,
      ModelKind.SUPERVISED_EDGEWISE, SupervisedEdgeWiseModelMetadata.class,
      ModelKind.UNSUPERVISED_EDGEWISE, UnsupervisedEdgeWiseModelMetadata.class);

  /** A model of a session: its metadata and what fitting it left. */
  static final class ModelData extends Engine.Owned {
    ModelMetadata metadata;
    /** DeepWalk: the vector of each vertex of the graph it was fitted on. */
    final Map<Object, float[]> vectors = new LinkedHashMap<>();
    PropertyType vertexIdType = PropertyType.INTEGER;
    /** Fitted with a validation graph: the training log has a validation loss. */
    boolean validated;

    ModelData(Session owner, ModelMetadata metadata) {
      super(owner);
      this.metadata = metadata;
    }
  }

  private final Engine engine;

  MlModels(Engine engine) {
    this.engine = engine;
  }

  private ModelData model(Session s, String name) {
    return engine.get(s, name, ModelData.class);
  }

  // ---- create, destroy, store, load ----

  /** Registers its own copy of the metadata under a new name, which the answered copy carries. */
  @SuppressWarnings("unchecked")
  <M extends ModelMetadata> M create(Session s, M sent) throws IOException {
    M metadata = (M) JsonUtil.reparseObject(sent, sent.getClass());
    String name = metadata.getModelKind().name().toLowerCase() + "_" + UUID.randomUUID();
    if (metadata instanceof DeepWalkModelMetadata) {
      ((DeepWalkModelMetadata) metadata).setModelName(name);
    } else if (metadata instanceof GraphWiseModelMetadata) {
      ((GraphWiseModelMetadata<?>) metadata).setModelName(name);
    } else {
      ((EdgeWiseModelMetadata<?>) metadata).setModelName(name);
    }
    engine.put(new ModelData(s, metadata), name);
    return metadata;
  }

  void destroy(Session s, String name) {
    engine.remove(s, name, ModelData.class);
  }

  void store(Session s, String name, ModelStoringConfiguration config) throws IOException {
    if (config.getDatasource() == ModelDatasource.DB) {
      throw new UnsupportedOperationException(DATABASE_STORE_REFUSED);
    }
    ModelData m = model(s, name);
    Path file = CsvTable.toPath(((FileModelStoringConfiguration) config).getPath());
    if (Files.exists(file) && !config.isOverwrite()) {
      throw new IllegalStateException(ErrorMessages.getMessage("FILE_EXISTS", file));
    }
    Map<String, Object> vectors = new LinkedHashMap<>();
    m.vectors.forEach((key, vector) -> vectors.put(String.valueOf(key), vector));
    Map<String, Object> stored = new LinkedHashMap<>();
    stored.put("modelKind", m.metadata.getModelKind());
    stored.put("metadata", m.metadata);
    stored.put("vertexIdType", m.vertexIdType);
    stored.put("vectors", vectors);
    Files.writeString(file, JsonUtil.toJson(stored));
  }

  ModelMetadata load(Session s, ModelLoadingConfiguration config) throws IOException {
    if (config.getDatasource() == ModelDatasource.DB) {
      throw new UnsupportedOperationException(DATABASE_STORE_REFUSED);
    }
    Path file = CsvTable.toPath(((FileModelLoadingConfiguration) config).getPath());
    JsonNode stored = JsonUtil.readTopLevelJsonToTree(Files.readString(file));
    ModelKind kind = ModelKind.valueOf(stored.get("modelKind").asText());
    if (kind != config.getModelKind()) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("UNEXPECTED_MODEL_KIND", config.getModelKind(),
          kind));
    }
    ModelMetadata metadata = create(s, JsonUtil.treeToValue(stored.get("metadata"), METADATA.get(kind)));
    ModelData m = model(s, modelName(metadata));
    m.vertexIdType = PropertyType.valueOf(stored.get("vertexIdType").asText());
    stored.get("vectors").fields().forEachRemaining(entry -> {
      float[] vector = new float[entry.getValue().size()];
      for (int i = 0; i < vector.length; i++) {
        vector[i] = (float) entry.getValue().get(i).asDouble();
      }
      m.vectors.put(Values.convert(entry.getKey(), m.vertexIdType), vector);
    });
    return metadata;
  }

  private static String modelName(ModelMetadata metadata) {
    if (metadata instanceof DeepWalkModelMetadata) {
      return ((DeepWalkModelMetadata) metadata).getModelName();
    }
    return metadata instanceof GraphWiseModelMetadata ? ((GraphWiseModelMetadata<?>) metadata).getModelName()
        : ((EdgeWiseModelMetadata<?>) metadata).getModelName();
  }

  // ---- DeepWalk ----

  /** Each vertex's vector is its own id vector plus those of its neighbours, so neighbours come out similar. */
  double fitDeepWalk(Session s, String name, PgxId graphId) {
    ModelData m = model(s, name);
    DeepWalkModelMetadata metadata = (DeepWalkModelMetadata) m.metadata;
    GraphData d = engine.graph(s, graphId).data();
    long seed = metadata.getSeed() == null ? 0 : metadata.getSeed();
    int dim = metadata.getLayerSize();
    m.vectors.clear();
    m.vertexIdType = IdType.toPropertyType(d.vertexIdType);
    for (GraphData.VertexRec v : d.allVertices()) {
      if (metadata.isIgnoreIsolated() && v.in.isEmpty() && v.out.isEmpty()) {
        continue;
      }
      float[] vector = vector(seed, "v" + v.key, dim);
      v.out.forEach(e -> add(vector, vector(seed, "v" + e.dst.key, dim)));
      v.in.forEach(e -> add(vector, vector(seed, "v" + e.src.key, dim)));
      m.vectors.put(v.key, vector);
    }
    double loss = loss(Math.log(Math.max(2, m.vectors.size())), metadata.getNumEpochs());
    metadata.setLoss(loss);
    return loss;
  }

  RowTable trainedVectors(Session s, String name) {
    ModelData m = model(s, name);
    requireFitted(m);
    RowTable t = table(column("vertex_id", DataTypes.getDataTypeFromPropertyType(m.vertexIdType)),
        column("embedding", DataTypes.vector(DataTypes.FLOAT_TYPE,
            ((DeepWalkModelMetadata) m.metadata).getLayerSize())));
    m.vectors.forEach((key, vector) -> t.rows.add(new Object[] {key, list(vector)}));
    return t;
  }

  /** The k trained vertices most similar (cosine) to each given vertex, most similar first. */
  RowTable similars(Session s, String name, List<String> vertexIds, int k) {
    ModelData m = model(s, name);
    requireFitted(m);
    DataType idType = DataTypes.getDataTypeFromPropertyType(m.vertexIdType);
    RowTable t = table(column("src_vertex", idType), column("dst_vertex", idType),
        column("similarity", DataTypes.DOUBLE_TYPE));
    for (String id : new ArrayList<>(vertexIds)) {
      Object key = Values.convert(id, m.vertexIdType);
      float[] source = m.vectors.get(key);
      if (source == null) {
        throw new IllegalArgumentException(ErrorMessages.getMessage("VERTEX_NOT_FOUND", id));
      }
      m.vectors.entrySet().stream().filter(e -> !e.getKey().equals(key))
          .map(e -> new Object[] {key, e.getKey(), cosine(source, e.getValue())})
          .sorted((a, b) -> Double.compare((double) b[2], (double) a[2])).limit(k).forEach(t.rows::add);
    }
    return t;
  }

  // ---- GraphWise and EdgeWise: fitting ----

  /** Records the input dimensions, the classes of a supervised model's target and a falling loss. */
  ModelMetadata fit(Session s, String name, PgxId trainGraphId, PgxId validationGraphId) {
    ModelData m = model(s, name);
    GraphWiseBaseModelConfig config = config(m.metadata);
    GraphData d = engine.graph(s, trainGraphId).data();
    // In this stub the validation graph is only looked up, so an unknown id still fails, but none
    // of its data is read. The real engine computes a validation loss from that graph, so the stub
    // ignores it beyond that check.
    if (validationGraphId != null) {
      engine.graph(s, validationGraphId);
    }
    config.setInputFeatureDim(inputDim(config.getVertexInputPropertyNames(), d.vertexProps));
    config.setEdgeInputFeatureDim(inputDim(config.getEdgeInputPropertyNames(), d.edgeProps));
    String target = target(m.metadata);
    if (target != null) {
      boolean vertices = !(config instanceof SupervisedEdgeWiseModelConfig);
      PropertyType type = (vertices ? d.vertexProps : d.edgeProps).get(target);
      if (type == null) {
        throw new IllegalArgumentException(ErrorMessages.getMessage("PROPERTY_NOT_FOUND", target));
      }
      Set<Object> classes = new TreeSet<>(Values::compare);
      (vertices ? d.allVertices() : d.allEdges()).forEach(entity -> {
        Object value = vertices ? ((GraphData.VertexRec) entity).props.get(target)
            : ((GraphData.EdgeRec) entity).props.get(target);
        if (value != null) {
          classes.add(value);
        }
      });
      Map<Object, Integer> classMap = new LinkedHashMap<>();
      classes.forEach(c -> classMap.put(c, classMap.size()));
      if (config instanceof SupervisedGraphWiseModelConfig) {
        ((SupervisedGraphWiseModelConfig) config).setClassMap(classMap);
        ((SupervisedGraphWiseModelConfig) config).setLabelType(type);
      } else {
        ((SupervisedEdgeWiseModelConfig) config).setClassMap(classMap);
        ((SupervisedEdgeWiseModelConfig) config).setLabelType(type);
      }
    }
    config.setTrainingLoss(loss(baseLoss(m.metadata), config.getNumEpochs()));
    config.setFitted(true);
    m.validated = validationGraphId != null;
    return m.metadata;
  }

  RowTable trainingLog(Session s, String name) {
    ModelData m = model(s, name);
    requireFitted(m);
    List<RowTable.Column> columns = new ArrayList<>(List.of(column("epoch", DataTypes.INTEGER_TYPE),
        column("training_loss", DataTypes.DOUBLE_TYPE)));
    if (m.validated) {
      columns.add(column("validation_loss", DataTypes.DOUBLE_TYPE));
    }
    RowTable t = new RowTable(columns);
    double base = baseLoss(m.metadata);
    for (int epoch = 1; epoch <= config(m.metadata).getNumEpochs(); epoch++) {
      double loss = loss(base, epoch);
      // The validation loss here is fixed at 1.1 times the training loss of the same epoch and is
      // not measured on any graph, unlike the real engine, which reports a loss computed on the
      // validation data.
      t.rows.add(m.validated ? new Object[] {epoch, loss, loss * 1.1} : new Object[] {epoch, loss});
    }
    return t;
  }

  private static int inputDim(List<String> names, Map<String, PropertyType> properties) {
    if (names == null) {
      return 0;
    }
    for (String name : names) {
      if (!properties.containsKey(name)) {
        throw new IllegalArgumentException(ErrorMessages.getMessage("PROPERTY_NOT_FOUND", name));
      }
    }
    return names.size();
  }

  private static double baseLoss(ModelMetadata metadata) {
    Map<?, Integer> classMap = classMap(metadata);
    return Math.log(Math.max(2, classMap == null ? 2 : classMap.size()));
  }

  /** The loss after the given epoch: it falls with each epoch. */
  private static double loss(double base, int epoch) {
    return base / (1 + epoch);
  }

  // ---- GraphWise and EdgeWise: inference ----

  RowTable embeddings(Session s, String name, PgxId graphId, List<Object> entities, boolean edges) {
    Inference in = new Inference(s, name, graphId, edges);
    RowTable t = table(in.idColumn(), column("embedding", DataTypes.vector(DataTypes.FLOAT_TYPE, in.dim)));
    for (Object entity : entities) {
      t.rows.add(new Object[] {in.key(entity), list(in.embedding(entity))});
    }
    return t;
  }

  RowTable logits(Session s, String name, PgxId graphId, List<Object> entities, boolean edges) {
    Inference in = new Inference(s, name, graphId, edges);
    RowTable t = table(in.idColumn(), column("logits", DataTypes.vector(DataTypes.FLOAT_TYPE, in.classes.size())));
    for (Object entity : entities) {
      t.rows.add(new Object[] {in.key(entity), list(in.logits(in.embedding(entity)))});
    }
    return t;
  }

  /** The label of each entity; with the embedding too when {@code withEmbedding}. */
  RowTable labels(Session s, String name, PgxId graphId, List<Object> entities, float threshold, boolean edges,
      boolean withEmbedding) {
    Inference in = new Inference(s, name, graphId, edges);
    List<RowTable.Column> columns = new ArrayList<>(List.of(in.idColumn()));
    if (withEmbedding) {
      columns.add(column("embedding", DataTypes.vector(DataTypes.FLOAT_TYPE, in.dim)));
    }
    columns.add(column("label", DataTypes.getDataTypeFromPropertyType(in.labelType)));
    RowTable t = new RowTable(columns);
    for (Object entity : entities) {
      float[] embedding = in.embedding(entity);
      Object label = in.label(in.logits(embedding), threshold);
      t.rows.add(withEmbedding ? new Object[] {in.key(entity), list(embedding), label}
          : new Object[] {in.key(entity), label});
    }
    return t;
  }

  /** Accuracy, precision, recall and F1 (averaged over the classes); with the cross-entropy loss if asked. */
  RowTable evaluate(Session s, String name, PgxId graphId, List<Object> entities, float threshold, boolean edges,
      boolean withLoss) {
    Inference in = new Inference(s, name, graphId, edges);
    String target = target(in.model.metadata);
    List<Object> truth = new ArrayList<>();
    List<Object> predicted = new ArrayList<>();
    double loss = 0;
    for (Object entity : entities) {
      float[] logits = in.logits(in.embedding(entity));
      Object actual = in.property(entity, target);
      truth.add(actual);
      predicted.add(in.label(logits, threshold));
      Integer index = in.classes.get(actual);
      loss -= index == null ? 0 : Math.log(softmax(logits)[index]);
    }
    List<RowTable.Column> columns = new ArrayList<>();
    if (withLoss) {
      columns.add(column("loss", DataTypes.DOUBLE_TYPE));
    }
    RowTable t = metrics(truth, predicted, in.classes.keySet(), columns);
    if (withLoss) {
      t.rows.get(0)[0] = entities.isEmpty() ? 0.0 : loss / entities.size();
    }
    return t;
  }

  // ---- anomaly detection ----

  RowTable anomalyScores(Session s, String name, PgxId graphId, List<Object> vertices) {
    Inference in = new Inference(s, name, graphId, false);
    RowTable t = table(in.idColumn(), column("anomaly_score", DataTypes.DOUBLE_TYPE));
    for (Object vertex : vertices) {
      t.rows.add(new Object[] {in.key(vertex), in.anomalyScore(vertex)});
    }
    return t;
  }

  RowTable anomalyLabels(Session s, String name, PgxId graphId, List<Object> vertices, double threshold) {
    Inference in = new Inference(s, name, graphId, false);
    RowTable t = table(in.idColumn(), column("anomaly_score", DataTypes.DOUBLE_TYPE),
        column("is_anomaly", DataTypes.BOOLEAN_TYPE));
    for (Object vertex : vertices) {
      double score = in.anomalyScore(vertex);
      t.rows.add(new Object[] {in.key(vertex), score, score > threshold});
    }
    return t;
  }

  /** The score above which the given share of the vertices lies: midway between the last normal and first anomaly. */
  double anomalyThreshold(Session s, String name, PgxId graphId, List<Object> vertices, float contamination) {
    Inference in = new Inference(s, name, graphId, false);
    double[] scores = vertices.stream().mapToDouble(in::anomalyScore).sorted().toArray();
    int normal = scores.length - Math.round(contamination * scores.length);
    if (scores.length == 0 || normal >= scores.length) {
      return scores.length == 0 ? 0 : scores[scores.length - 1];
    }
    return normal <= 0 ? scores[0] - 1 : (scores[normal - 1] + scores[normal]) / 2;
  }

  RowTable evaluateAnomalyLabels(Session s, String name, PgxId graphId, List<Object> vertices, String property,
      Object anomalyValue, double threshold) {
    Inference in = new Inference(s, name, graphId, false);
    List<Object> truth = new ArrayList<>();
    List<Object> predicted = new ArrayList<>();
    for (Object vertex : vertices) {
      truth.add(Values.equal(in.property(vertex, property), anomalyValue));
      predicted.add(in.anomalyScore(vertex) > threshold);
    }
    return metrics(truth, predicted, List.<Object>of(true), new ArrayList<>());
  }

  // ---- explanation ----

  /**
   * The importance graph holds the vertex and its neighbours up to one hop per convolution layer,
   * with an "importance" that halves with each hop; the feature importances are shares of one.
   */
  GnnExplanationMetaData explain(Session s, String name, PgxId graphId, Object vertex, float threshold) {
    Inference in = new Inference(s, name, graphId, false);
    GraphEntry g = engine.graph(s, graphId);
    GraphData.VertexRec center = StandInCore.vertex(in.data, vertex);
    Map<GraphData.VertexRec, Integer> hops = new LinkedHashMap<>();
    hops.put(center, 0);
    List<GraphData.VertexRec> frontier = List.of(center);
    for (int hop = 1; hop <= Math.max(1, in.config.getConvLayerConfigs().length); hop++) {
      List<GraphData.VertexRec> next = new ArrayList<>();
      for (GraphData.VertexRec v : frontier) {
        List<GraphData.VertexRec> neighbours = new ArrayList<>();
        v.out.forEach(e -> neighbours.add(e.dst));
        v.in.forEach(e -> neighbours.add(e.src));
        for (GraphData.VertexRec n : neighbours) {
          if (hops.putIfAbsent(n, hop) == null) {
            next.add(n);
          }
        }
      }
      frontier = next;
    }
    GraphData data = new GraphData();
    data.vertexIdType = in.data.vertexIdType;
    data.vertexProps.put("importance", PropertyType.FLOAT);
    Map<GraphData.VertexRec, GraphData.VertexRec> copies = new LinkedHashMap<>();
    hops.forEach((v, hop) -> {
      GraphData.VertexRec copy = data.addVertex(GraphData.DEFAULT_VERTEX_TABLE, v.key);
      copy.props.put("importance", (float) Math.pow(0.5, hop));
      copies.put(v, copy);
    });
    for (GraphData.EdgeRec e : in.data.allEdges()) {
      if (copies.containsKey(e.src) && copies.containsKey(e.dst)) {
        data.addEdge(GraphData.DEFAULT_EDGE_TABLE, null, copies.get(e.src), copies.get(e.dst));
      }
    }
    GraphEntry importance = engine.register(s, null, "explanation", engine.addSnapshot(new Engine.Source(null), data,
        null));

    Map<PgxId, Float> features = new LinkedHashMap<>();
    List<String> inputs = in.config.getVertexInputPropertyNames() == null ? List.of()
        : in.config.getVertexInputPropertyNames();
    double total = 0;
    for (String input : inputs) {
      total += Math.abs(vector(in.seed, input + "/" + center.key, 1)[0]);
    }
    for (String input : inputs) {
      features.put(engine.propertyId(g.snapshot.source, EntityType.VERTEX, input),
          (float) (Math.abs(vector(in.seed, input + "/" + center.key, 1)[0]) / total));
    }
    float[] embedding = in.embedding(vertex);
    float[] logits = in.classes.isEmpty() ? null : in.logits(embedding);
    return new GnnExplanationMetaData(StandInCore.dto(importance, 0),
        engine.propertyId(importance.snapshot.source, EntityType.VERTEX, "importance"), features, embedding, logits,
        logits == null ? null : in.label(logits, threshold));
  }

  // ---- shared ----

  /** What inference on one graph with one model needs. */
  private final class Inference {
    final ModelData model;
    final GraphWiseBaseModelConfig config;
    final GraphData data;
    final boolean edges;
    final int dim;
    final long seed;
    /** The classes of a supervised model by index order (empty for the others). */
    final Map<Object, Integer> classes = new LinkedHashMap<>();
    final PropertyType labelType;

    Inference(Session s, String name, PgxId graphId, boolean edges) {
      model = model(s, name);
      requireFitted(model);
      config = config(model.metadata);
      data = engine.graph(s, graphId).data();
      this.edges = edges;
      dim = config.getEmbeddingDim();
      seed = config.getSeed() == null ? 0 : config.getSeed();
      Map<?, Integer> classMap = classMap(model.metadata);
      if (classMap != null) {
        PropertyType type = config instanceof SupervisedGraphWiseModelConfig
            ? ((SupervisedGraphWiseModelConfig) config).getLabelType()
            : ((SupervisedEdgeWiseModelConfig) config).getLabelType();
        classMap.forEach((label, index) -> classes.put(Values.convert(label, type), index));
        labelType = type;
      } else {
        labelType = null;
      }
    }

    RowTable.Column idColumn() {
      IdType type = edges ? data.edgeIdType : data.vertexIdType;
      return column(edges ? "edge_id" : "vertex_id",
          DataTypes.getDataTypeFromPropertyType(IdType.toPropertyType(type)));
    }

    Object key(Object entity) {
      return edges ? StandInCore.edge(data, entity).key : StandInCore.vertex(data, entity).key;
    }

    Object property(Object entity, String property) {
      return edges ? StandInCore.edge(data, entity).props.get(property)
          : StandInCore.vertex(data, entity).props.get(property);
    }

    /** A vertex's id vector; an edge's is the mean of its own and its ends'. */
    float[] embedding(Object entity) {
      if (!edges) {
        return vector(seed, "v" + StandInCore.vertex(data, entity).key, dim);
      }
      GraphData.EdgeRec e = StandInCore.edge(data, entity);
      float[] v = vector(seed, "e" + e.key, dim);
      add(v, vector(seed, "v" + e.src.key, dim));
      add(v, vector(seed, "v" + e.dst.key, dim));
      for (int i = 0; i < dim; i++) {
        v[i] /= 3;
      }
      return v;
    }

    /** One logit per class: the embedding times the class's own id vector. */
    float[] logits(float[] embedding) {
      float[] logits = new float[classes.size()];
      for (int c = 0; c < logits.length; c++) {
        float[] weights = vector(seed, "class" + c, dim);
        for (int i = 0; i < dim; i++) {
          logits[c] += embedding[i] * weights[i];
        }
      }
      return logits;
    }

    /** The class of the highest logit; with two classes and a threshold, the second if its probability reaches it. */
    Object label(float[] logits, float threshold) {
      int best = 0;
      if (logits.length == 2 && threshold > 0) {
        best = softmax(logits)[1] >= threshold ? 1 : 0;
      } else {
        for (int c = 1; c < logits.length; c++) {
          best = logits[c] > logits[best] ? c : best;
        }
      }
      for (Map.Entry<Object, Integer> c : classes.entrySet()) {
        if (c.getValue() == best) {
          return c.getKey();
        }
      }
      return null;
    }

    /** The mean squared component of the embedding, between 0 and 1. */
    double anomalyScore(Object vertex) {
      float[] v = embedding(vertex);
      double sum = 0;
      for (float x : v) {
        sum += x * x;
      }
      return sum / v.length;
    }
  }

  private static void requireFitted(ModelData m) {
    if (m.metadata instanceof DeepWalkModelMetadata ? ((DeepWalkModelMetadata) m.metadata).getLoss() == null
        : !config(m.metadata).isFitted()) {
      throw new IllegalStateException(ErrorMessages.getMessage("NOT_FITTED"));
    }
  }

  private static GraphWiseBaseModelConfig config(ModelMetadata metadata) {
    return metadata instanceof GraphWiseModelMetadata ? ((GraphWiseModelMetadata<?>) metadata).getConfig()
        : ((EdgeWiseModelMetadata<?>) metadata).getConfig();
  }

  private static String target(ModelMetadata metadata) {
    GraphWiseBaseModelConfig config = config(metadata);
    if (config instanceof SupervisedGraphWiseModelConfig) {
      return ((SupervisedGraphWiseModelConfig) config).getVertexTargetPropertyName();
    }
    return config instanceof SupervisedEdgeWiseModelConfig
        ? ((SupervisedEdgeWiseModelConfig) config).getEdgeTargetPropertyName() : null;
  }

  private static Map<?, Integer> classMap(ModelMetadata metadata) {
    GraphWiseBaseModelConfig config = config(metadata);
    if (config instanceof SupervisedGraphWiseModelConfig) {
      return ((SupervisedGraphWiseModelConfig) config).getClassMap();
    }
    return config instanceof SupervisedEdgeWiseModelConfig ? ((SupervisedEdgeWiseModelConfig) config).getClassMap()
        : null;
  }

  /** One row of accuracy, precision, recall and F1 (averaged over the positive classes) after the given columns. */
  private static RowTable metrics(List<Object> truth, List<Object> predicted, Collection<Object> classes,
      List<RowTable.Column> columns) {
    for (String metric : List.of("accuracy", "precision", "recall", "f1_score")) {
      columns.add(column(metric, DataTypes.DOUBLE_TYPE));
    }
    int correct = 0;
    for (int i = 0; i < truth.size(); i++) {
      correct += Objects.equals(truth.get(i), predicted.get(i)) ? 1 : 0;
    }
    double precision = 0;
    double recall = 0;
    Set<Object> positives = new LinkedHashSet<>(classes);
    for (Object c : positives) {
      int tp = 0;
      int fp = 0;
      int fn = 0;
      for (int i = 0; i < truth.size(); i++) {
        boolean isTrue = Objects.equals(truth.get(i), c);
        boolean isPredicted = Objects.equals(predicted.get(i), c);
        tp += isTrue && isPredicted ? 1 : 0;
        fp += !isTrue && isPredicted ? 1 : 0;
        fn += isTrue && !isPredicted ? 1 : 0;
      }
      precision += tp + fp == 0 ? 0 : (double) tp / (tp + fp);
      recall += tp + fn == 0 ? 0 : (double) tp / (tp + fn);
    }
    precision /= Math.max(1, positives.size());
    recall /= Math.max(1, positives.size());
    RowTable t = new RowTable(columns);
    Object[] row = new Object[columns.size()];
    int first = columns.size() - 4;
    row[first] = truth.isEmpty() ? 0.0 : (double) correct / truth.size();
    row[first + 1] = precision;
    row[first + 2] = recall;
    row[first + 3] = precision + recall == 0 ? 0.0 : 2 * precision * recall / (precision + recall);
    t.rows.add(row);
    return t;
  }

  /** A vector of the given dimension with components in [-1, 1], the same for the same seed and id. */
  private static float[] vector(long seed, String id, int dim) {
    SplittableRandom random = new SplittableRandom(seed * 31 + id.hashCode());
    float[] v = new float[dim];
    for (int i = 0; i < dim; i++) {
      v[i] = (float) (random.nextDouble() * 2 - 1);
    }
    return v;
  }

  private static void add(float[] target, float[] v) {
    for (int i = 0; i < target.length; i++) {
      target[i] += v[i];
    }
  }

  private static double cosine(float[] a, float[] b) {
    double dot = 0;
    double na = 0;
    double nb = 0;
    for (int i = 0; i < a.length; i++) {
      dot += a[i] * b[i];
      na += a[i] * a[i];
      nb += b[i] * b[i];
    }
    return na == 0 || nb == 0 ? 0 : Math.min(1, dot / Math.sqrt(na * nb));
  }

  private static double[] softmax(float[] logits) {
    double[] p = new double[logits.length];
    double max = Double.NEGATIVE_INFINITY;
    for (float l : logits) {
      max = Math.max(max, l);
    }
    double sum = 0;
    for (int i = 0; i < logits.length; i++) {
      p[i] = Math.exp(logits[i] - max);
      sum += p[i];
    }
    for (int i = 0; i < p.length; i++) {
      p[i] /= sum;
    }
    return p;
  }

  private static List<Float> list(float[] vector) {
    List<Float> list = new ArrayList<>(vector.length);
    for (float x : vector) {
      list.add(x);
    }
    return list;
  }

  private static RowTable.Column column(String name, DataType type) {
    return new RowTable.Column(name, type);
  }

  private static RowTable table(RowTable.Column... columns) {
    return new RowTable(List.of(columns));
  }
}
