/*
 * Typed result of an unsupervised GNN explanation. It adds no members and passes feature
 * importances, the importance graph, the vertex importance property and the embedding unchanged to
 * GnnExplanation.
 */
package oracle.pgx.api.mllib;

import java.util.Map;

import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.VertexProperty;

public class UnsupervisedGnnExplanation<ID> extends GnnExplanation<ID>{
    UnsupervisedGnnExplanation(Map<VertexProperty<ID, ?>, Float> vertexFeatureImportance,
                               PgxGraph importanceGraph,
                               VertexProperty<ID, Float> vertexImportanceProperty,
                               float[] embedding) {
        super(vertexFeatureImportance, importanceGraph, vertexImportanceProperty, embedding);
    }
}
