/*
 * Adds vertex anomaly detection to an unsupervised GraphWise model: anomaly scores, thresholded
 * anomaly labels, a threshold derived from a contamination factor, and labels evaluated against a
 * known anomaly property. Each async method passes the session context, the model name from the
 * inherited metadata, the graph id and the serialized vertices to the inherited core.
 * Frame-producing calls wrap the returned frame metadata in a PgxFrameImpl that carries the
 * keystore suppliers. Each synchronous method joins the future of its async counterpart.
 */
package oracle.pgx.api.mllib;

import java.util.function.BiFunction;
import java.util.function.Supplier;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.PgxVertex;
import oracle.pgx.api.frames.PgxFrame;
import oracle.pgx.api.frames.internal.PgxFrameImpl;
import oracle.pgx.api.internal.Core;
import oracle.pgx.api.internal.Graph;
import oracle.pgx.api.internal.mllib.UnsupervisedGraphWiseModelMetadata;

/**
 * Representation of an unsupervised anomaly detection GraphWise model.
 */
public class UnsupervisedAnomalyDetectionGraphWiseModel extends UnsupervisedGraphWiseModel
    implements VertexAnomalyDetectionModel {

  public UnsupervisedAnomalyDetectionGraphWiseModel(PgxSession session, Core core,
      Supplier<String> keystorePathSupplier, Supplier<char[]> keystorePasswordSupplier,
      UnsupervisedGraphWiseModelMetadata modelMetadata,
      BiFunction<PgxSession, Graph, PgxGraph> graphConstructor) {
    super(session, core, keystorePathSupplier, keystorePasswordSupplier, modelMetadata, graphConstructor);
  }

  /**
   * Takes every field from the given model, including the same metadata object, so the new
   * instance addresses the same model name through the same core and session.
   */
  public UnsupervisedAnomalyDetectionGraphWiseModel(UnsupervisedGraphWiseModel model) {
    super(model.session, model.core, model.keystorePathSupplier, model.keystorePasswordSupplier, model.modelMetadata,
        model.graphConstructor);
  }

  @Override
  public <ID> PgxFuture<PgxFrame> inferAnomalyScoresAsync(PgxGraph graph, Iterable<PgxVertex<ID>> vertices) {
    // Scores come back as frame metadata and are exposed as a PgxFrame bound to this session and
    // core.
    return core
        .inferAnomalyScoresUnsupervisedGraphWiseModel(session.getSessionContext(), modelMetadata.getModelName(),
            graph.getId(), serializeVertices(vertices))
        .thenApply(frameMetaData -> new PgxFrameImpl(session, core, frameMetaData, keystorePathSupplier,
            keystorePasswordSupplier));
  }

  @Override
  public <ID> PgxFrame inferAnomalyScores(PgxGraph graph, Iterable<PgxVertex<ID>> vertices) {
    // Blocks the caller until the async call completes; a failure surfaces through join rather
    // than as a checked exception.
    return inferAnomalyScoresAsync(graph, vertices).join();
  }

  @Override
  public <ID> PgxFuture<PgxFrame> inferAnomalyLabelsAsync(PgxGraph graph, Iterable<PgxVertex<ID>> vertices,
      float threshold) {
    // The threshold is forwarded unchanged to core, which decides how each vertex's score is
    // turned into an anomaly label.
    return core
        .inferAnomalyLabelsUnsupervisedGraphWiseModel(session.getSessionContext(), modelMetadata.getModelName(),
            graph.getId(), serializeVertices(vertices), threshold)
        .thenApply(frameMetaData -> new PgxFrameImpl(session, core, frameMetaData, keystorePathSupplier,
            keystorePasswordSupplier));

  }

  @Override
  public <ID> PgxFrame inferAnomalyLabels(PgxGraph graph, Iterable<PgxVertex<ID>> vertices, float threshold) {
    return inferAnomalyLabelsAsync(graph, vertices, threshold).join();
  }

  @Override
  public <ID> PgxFuture<Double> findAnomalyThresholdAsync(PgxGraph graph, Iterable<PgxVertex<ID>> vertices,
      float contaminationFactor) {
    // Unlike the other calls, the result is a plain Double future returned as is, with no frame
    // wrapping; it can then serve as the threshold for the label methods.
    return core
        .findAnomalyThresholdUnsupervisedGraphWiseModel(session.getSessionContext(), modelMetadata.getModelName(),
            graph.getId(), serializeVertices(vertices), contaminationFactor);
  }

  @Override
  public <ID> Double findAnomalyThreshold(PgxGraph graph, Iterable<PgxVertex<ID>> vertices, float contaminationFactor) {
    return findAnomalyThresholdAsync(graph, vertices, contaminationFactor).join();
  }

  @Override
  public <ID> PgxFuture<PgxFrame> evaluateAnomalyLabelsAsync(PgxGraph graph, Iterable<PgxVertex<ID>> vertices,
      String vertexAnomalyPropertyName, Object anomalyPropertyValue, float threshold) {
    // The anomaly property name and value, together with the threshold, are forwarded unchanged to
    // core for the evaluation.
    return core
        .evaluateAnomalyLabelsUnsupervisedGraphWiseModel(session.getSessionContext(), modelMetadata.getModelName(),
            graph.getId(), serializeVertices(vertices), vertexAnomalyPropertyName, anomalyPropertyValue, threshold)
        .thenApply(frameMetaData -> new PgxFrameImpl(session, core, frameMetaData, keystorePathSupplier,
            keystorePasswordSupplier));
  }

  @Override
  public <ID> PgxFrame evaluateAnomalyLabels(PgxGraph graph, Iterable<PgxVertex<ID>> vertices,
      String vertexAnomalyPropertyName, Object anomalyPropertyValue, float threshold) {
    return evaluateAnomalyLabelsAsync(graph, vertices, vertexAnomalyPropertyName, anomalyPropertyValue, threshold)
        .join();
  }
}
