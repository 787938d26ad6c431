/*
 * Runs each kind of ML model end to end on an embedded engine. Before every test it creates a
 * fresh session, an analyst and a six-vertex ring graph, and it closes the session after the test.
 * Vertices 1 to 6 have age 21 to 26, group "a" for vertices 1 to 3 and "b" for 4 to 6, and odd set
 * to true only on vertex 6. The helpers read a frame's column names, read one column's values
 * through its PGQL result set, and gather every outgoing edge.
 */
package oracle.pgx.api.mllib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;

import oracle.pgx.api.Analyst;
import oracle.pgx.api.GraphBuilder;
import oracle.pgx.api.Pgx;
import oracle.pgx.api.PgqlResultSet;
import oracle.pgx.api.PgxEdge;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PgxResult;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.PgxVertex;
import oracle.pgx.api.frames.PgxFrame;
import oracle.pgx.api.frames.schema.ColumnDescriptor;
import oracle.pgx.common.types.Direction;
import oracle.pgx.config.mllib.GraphWiseDgiLayerConfig;
import oracle.pgx.config.mllib.batchgenerator.BatchGenerators;
import oracle.pgx.config.mllib.edgecombination.EdgeCombinationMethods;
import oracle.pgx.config.mllib.loss.LossFunctions;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ML model jobs as a user runs them: session, analyst, builder, fit, inference and evaluation
 * frames, explanation, storing and loading, on a small graph made with a graph builder.
 */
class ModelJobsTest {

  private PgxSession session;
  private Analyst analyst;
  private PgxGraph graph;
  private List<PgxVertex<Integer>> vertices;

  @BeforeEach
  void buildGraph() throws Exception {
    session = Pgx.getInstance(Pgx.EMBEDDED_URL, null, null).createSession("ml");
    analyst = session.createAnalyst();
    GraphBuilder<Integer> builder = session.createGraphBuilder();
    // For example, vertex 4 gets age 24.0, group "b" and odd false.
    for (int i = 1; i <= 6; i++) {
      builder.addVertex(i).setProperty("age", 20.0 + i).setProperty("group", i <= 3 ? "a" : "b")
          .setProperty("odd", i == 6);
    }
    for (int i = 1; i < 6; i++) {
      // Edge 3 to 4 gets weight 3.0 and kind "y". The closing edge 6 to 1 gets weight 6.0 and kind
      // "x", so three edges are "x" and three are "y".
      builder.addEdge(i, i + 1).setProperty("weight", (double) i).setProperty("kind", i % 2 == 0 ? "x" : "y");
    }
    builder.addEdge(6, 1).setProperty("weight", 6.0).setProperty("kind", "x");
    graph = builder.build("ml");
    // Vertices are kept in id order, 1 to 6, and this list is what the inference and explanation
    // calls receive.
    vertices = new ArrayList<>();
    for (int i = 1; i <= 6; i++) {
      vertices.add(graph.getVertexById(i));
    }
  }

  @AfterEach
  void close() {
    session.close();
  }

  private static List<String> columns(PgxFrame frame) {
    return Arrays.stream(frame.getColumnDescriptors()).map(ColumnDescriptor::getColumnName).toList();
  }

  /**
   * Values come back in the result set's row order, as the object stored under the named column.
   */
  private static List<Object> column(PgxFrame frame, String column) throws Exception {
    List<Object> values = new ArrayList<>();
    PgqlResultSet rows = frame.toPgqlResultSet();
    for (PgxResult row : rows) {
      values.add(row.getObject(column));
    }
    return values;
  }

  /**
   * Each vertex contributes its outgoing edges, so the ring yields six edges, one per vertex.
   */
  private List<PgxEdge> edges() throws Exception {
    List<PgxEdge> edges = new ArrayList<>();
    for (PgxVertex<Integer> v : vertices) {
      v.getEdges(Direction.OUTGOING).forEach(edges::add);
    }
    return edges;
  }

  @Test
  void deepWalkFitsAndAnswersVectorsAndSimilars() throws Exception {
    DeepWalkModel model = analyst.deepWalkModelBuilder().setLayerSize(8).setNumEpochs(3).setWindowSize(2).build();
    // Before fit, asking for vectors or similars fails with an ExecutionException that wraps an
    // IllegalStateException.
    assertInstanceOf(IllegalStateException.class,
        assertThrows(ExecutionException.class, model::getTrainedVertexVectors).getCause());
    assertInstanceOf(IllegalStateException.class,
        assertThrows(ExecutionException.class, () -> model.computeSimilars(1, 2)).getCause());
    model.fit(graph);
    assertTrue(model.getLoss() > 0);

    PgxFrame vectors = model.getTrainedVertexVectors();
    assertEquals(6, vectors.count());
    assertEquals(List.of("vertex_id", "embedding"), columns(vectors));
    // Each embedding has layerSize entries, which is 8 here.
    assertEquals(8, ((List<?>) column(vectors, "embedding").get(0)).size());

    PgxFrame similars = model.computeSimilars(1, 2);
    // Asking for two similars of vertex 1 gives two rows with vertex 1 as the source, from most
    // similar to least. With two source vertices, there are four rows.
    assertEquals(List.of(1, 1), column(similars, "src_vertex"));
    List<Object> similarity = column(similars, "similarity");
    assertTrue((double) similarity.get(0) >= (double) similarity.get(1));
    assertEquals(4, model.computeSimilars(List.of(1, 4), 2).count());
  }

  @Test
  void supervisedGraphWiseInfersEvaluatesAndExplains() throws Exception {
    SupervisedGraphWiseModel model = analyst.supervisedGraphWiseModelBuilder()
        .setVertexInputPropertyNames("age").setVertexTargetPropertyName("group").setEmbeddingDim(4).setNumEpochs(3)
        .setConvLayerConfigs(new GraphWiseConvLayerConfigBuilder().setNumSampledNeighbors(2)
            .useVertexToVertexConnection(true).build())
        .setPredictionLayerConfigs(new GraphWisePredictionLayerConfigBuilder().setHiddenDimension(4).build())
        .setVertexInputPropertyConfigs(new ContinuousPropertyConfigBuilder("age").build())
        .setLossFunction(LossFunctions.SOFTMAX_CROSS_ENTROPY_LOSS).setBatchGenerator(BatchGenerators.STANDARD)
        .build();
    // fit returns the final training loss. It equals the model's stored training loss and the last
    // of the three per-epoch entries in the training log.
    double loss = model.fit(graph);
    assertEquals(loss, model.getTrainingLoss());
    assertTrue(model.isFitted());
    // The single input property, age, gives an input feature dimension of 1.
    assertEquals(1, model.getInputFeatureDim());
    // An attention layer with zero heads is refused when it is built.
    assertThrows(IllegalArgumentException.class,
        () -> new GraphWiseAttentionLayerConfigBuilder().setNumHeads(0).build());

    List<Object> losses = column(model.getTrainingLog(), "training_loss");
    assertEquals(3, losses.size());
    assertTrue((double) losses.get(0) > (double) losses.get(2));
    assertEquals(loss, losses.get(2));

    assertEquals(List.of("vertex_id", "embedding"), columns(model.inferEmbeddings(graph, vertices)));
    // Logits have one entry per class, and group has two values, a and b.
    assertEquals(2, ((List<?>) column(model.inferLogits(graph, vertices), "logits").get(0)).size());
    List<Object> labels = column(model.inferLabels(graph, vertices), "label");
    assertTrue(List.of("a", "b").containsAll(labels));
    // infer yields the same labels as inferLabels.
    assertEquals(labels, column(model.infer(graph, vertices), "label"));
    assertEquals(List.of("accuracy", "precision", "recall", "f1_score"),
        columns(model.evaluateLabels(graph, vertices)));
    assertEquals("loss", columns(model.evaluate(graph, vertices)).get(0));

    SupervisedGnnExplanation<Integer> explanation = model.gnnExplainer().numOptimizationSteps(10)
        .inferAndExplain(graph, vertices.get(0));
    // The explanation's label matches the label inferred for vertex 1. Its importance graph has
    // three vertices, and vertex 1, the one explained, has importance 1.
    assertEquals(labels.get(0), explanation.getLabel());
    assertEquals(1, explanation.getVertexFeatureImportance().size());
    assertEquals(3, explanation.getImportanceGraph().getNumVertices());
    assertEquals(1f, (float) explanation.getImportanceGraph().getVertexById(1)
        .getProperty(explanation.getVertexImportanceProperty().getName()));
  }

  @Test
  void unsupervisedGraphWiseAndAnomalyDetection() throws Exception {
    UnsupervisedGraphWiseModelBuilder builder = analyst.unsupervisedGraphWiseModelBuilder()
        .setVertexInputPropertyNames("age").setEmbeddingDim(4).setNumEpochs(2)
        .setEmbeddingConfig(new GraphWiseDgiLayerConfig());
    UnsupervisedGraphWiseModel model = builder.build();
    // Fitting takes a training graph and a validation graph, here the same one, and the training
    // log has a validation_loss column next to training_loss.
    model.fit(graph, graph);
    // Building again from the same builder after changing the dimension gives a new, unfitted
    // model, while the fitted model keeps dimension 4.
    assertFalse(builder.setEmbeddingDim(9).build().isFitted());
    assertEquals(4, model.getEmbeddingDim());
    assertEquals(List.of("epoch", "training_loss", "validation_loss"), columns(model.getTrainingLog()));
    assertEquals(6, model.inferEmbeddings(graph, vertices).count());
    UnsupervisedGnnExplanation<Integer> explanation = model.gnnExplainer().numClusters(2)
        .inferAndExplain(graph, vertices.get(0));
    // The unsupervised explanation carries the vertex's embedding, with embeddingDim entries,
    // which is 4 here.
    assertEquals(4, explanation.getEmbedding().length);

    UnsupervisedAnomalyDetectionGraphWiseModel detector = analyst.unsupervisedAnomalyDetectionGraphWiseModelBuilder()
        .setVertexInputPropertyNames("age").setEmbeddingDim(4).setNumEpochs(2)
        .setEmbeddingConfig(new GraphWiseDominantLayerConfigBuilder().setAlpha(0.5).build()).build();
    detector.fit(graph);
    List<Object> scores = column(detector.inferAnomalyScores(graph, vertices), "anomaly_score");
    // With the fraction 1/3 over six vertices, the threshold found here leads to two vertices
    // being labelled anomalous below.
    double threshold = detector.findAnomalyThreshold(graph, vertices, 1f / 3);
    List<Object> anomalies = column(detector.inferAnomalyLabels(graph, vertices, (float) threshold), "is_anomaly");
    assertEquals(2, anomalies.stream().filter(Boolean.TRUE::equals).count());
    for (int i = 0; i < scores.size(); i++) {
      // Each double score is compared with the float threshold, and the label is true exactly when
      // the score is strictly greater.
      assertEquals((double) scores.get(i) > (float) threshold, anomalies.get(i));
    }
    // Evaluating against the boolean odd property, with true as the anomalous value, yields a
    // one-row frame.
    assertEquals(1, detector.evaluateAnomalyLabels(graph, vertices, "odd", true, (float) threshold).count());
  }

  @Test
  void edgeWiseModelsFitInferAndEvaluate() throws Exception {
    List<PgxEdge> edges = edges();
    SupervisedEdgeWiseModel supervised = analyst.supervisedEdgeWiseModelBuilder().setVertexInputPropertyNames("age")
        .setEdgeInputPropertyNames("weight").setEdgeTargetPropertyName("kind").setEmbeddingDim(4).setNumEpochs(2)
        .setEdgeCombinationMethod(EdgeCombinationMethods.DEFAULT_CONCAT_METHOD).build();
    supervised.fit(graph);
    // Vertex age and edge weight give one input feature each.
    assertEquals(2, supervised.getEdgeInputFeatureDim() + supervised.getInputFeatureDim());
    assertEquals(List.of("edge_id", "label"), columns(supervised.inferLabels(graph, edges)));
    // There is one embedding row per edge of the ring.
    assertEquals(6, supervised.inferEmbeddings(graph, edges).count());
    assertEquals(1, supervised.evaluate(graph, edges).count());

    UnsupervisedEdgeWiseModel unsupervised = analyst.unsupervisedEdgeWiseModelBuilder()
        .setVertexInputPropertyNames("age").setEdgeInputPropertyNames("weight").setEmbeddingDim(4).setNumEpochs(2)
        .build();
    unsupervised.fit(graph);
    // The log lists the two epochs as 1 and 2.
    assertEquals(List.of(1, 2), column(unsupervised.getTrainingLog(), "epoch"));
    assertEquals(6, unsupervised.inferEmbeddings(graph, edges).count());
  }

  @Test
  void modelsAreStoredLoadedAndDestroyed(@TempDir Path dir) throws Exception {
    SupervisedGraphWiseModel model = analyst.supervisedGraphWiseModelBuilder().setVertexInputPropertyNames("age")
        .setVertexTargetPropertyName("group").setEmbeddingDim(4).build();
    model.fit(graph);
    String file = dir.resolve("model.json").toString();
    model.store(file, "key");
    // Storing again to the same path with the two-argument call fails. The DeepWalk store below
    // passes true and succeeds on that existing path.
    assertThrows(ExecutionException.class, () -> model.store(file, "key"));

    // Loading with the same key gives a fitted model that infers the same labels as the original.
    SupervisedGraphWiseModel loaded = analyst.loadSupervisedGraphWiseModel().file().path(file).key("key").loadAsync()
        .get();
    assertTrue(loaded.isFitted());
    assertEquals(column(model.inferLabels(graph, vertices), "label"),
        column(loaded.inferLabels(graph, vertices), "label"));

    DeepWalkModel deepWalk = analyst.deepWalkModelBuilder().setLayerSize(4).build();
    deepWalk.fit(graph);
    deepWalk.store(file, "key", true);
    // The DeepWalk model is loaded without a key, and its similars match the stored model's.
    DeepWalkModel loadedDeepWalk = analyst.loadDeepWalkModel().file().path(file).loadAsync().get();
    assertEquals(column(deepWalk.computeSimilars(2, 3), "dst_vertex"),
        column(loadedDeepWalk.computeSimilars(2, 3), "dst_vertex"));

    // After destroy, inference on the loaded model throws CompletionException. Loading from a
    // database model store is refused with a message that names it.
    loaded.destroy();
    assertThrows(CompletionException.class, () -> loaded.inferLabels(graph, vertices));
    ExecutionException refused = assertThrows(ExecutionException.class,
        () -> analyst.loadUnsupervisedEdgeWiseModel().db().modelstore("store").modelname("m").loadAsync().get());
    assertTrue(refused.getCause().getMessage().contains("database model store"));
  }
}
