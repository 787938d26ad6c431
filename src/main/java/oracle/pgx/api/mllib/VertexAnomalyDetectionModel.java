/*
 * Declares the anomaly detection operations of a model over graph vertices. Each of the four
 * operations takes a graph and the vertices to work on. Each comes as a pair: a blocking form that
 * returns the value directly, and an Async form that returns it in a PgxFuture.
 */
package oracle.pgx.api.mllib;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PgxVertex;
import oracle.pgx.api.frames.PgxFrame;

public interface VertexAnomalyDetectionModel {

    /**
     * Lists four inference kinds whose names match the four method pairs below: scores, labels,
     * threshold search and label evaluation.
     */
    enum AnomalyDetectionInferenceType {
        INFER_ANOMALY_SCORES,
        INFER_ANOMALY_LABELS,
        FIND_ANOMALY_THRESHOLD,
        EVALUATE_ANOMALY_LABELS
    }
    
    <ID> PgxFuture<PgxFrame> inferAnomalyScoresAsync(PgxGraph graph, Iterable<PgxVertex<ID>> vertices);

    <ID> PgxFrame inferAnomalyScores(PgxGraph graph, Iterable<PgxVertex<ID>> vertices);

    <ID> PgxFuture<Double> findAnomalyThresholdAsync(PgxGraph graph, Iterable<PgxVertex<ID>> vertices, float anomalyFraction);

    <ID> Double findAnomalyThreshold(PgxGraph graph, Iterable<PgxVertex<ID>> vertices, float anomalyFraction);

    <ID> PgxFuture<PgxFrame> inferAnomalyLabelsAsync(PgxGraph graph, Iterable<PgxVertex<ID>> vertices, float threshold);

    <ID> PgxFrame inferAnomalyLabels(PgxGraph graph, Iterable<PgxVertex<ID>> vertices, float threshold);

    <ID>  PgxFuture<PgxFrame> evaluateAnomalyLabelsAsync(
            PgxGraph graph,
            Iterable<PgxVertex<ID>> vertices,
            String labelColumnName,
            Object labelValue,
            float threshold);

    <ID> PgxFrame evaluateAnomalyLabels(
            PgxGraph graph,
            Iterable<PgxVertex<ID>> vertices,
            String labelColumnName,
            Object labelValue,
            float threshold);

}
