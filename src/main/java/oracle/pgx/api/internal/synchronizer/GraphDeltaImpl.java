/*
 * Immutable counts of the vertices and edges added, updated and removed by one synchronization,
 * with their sum as the total number of changes.
 */
package oracle.pgx.api.internal.synchronizer;

import oracle.pgx.api.GraphDelta;

public final class GraphDeltaImpl implements GraphDelta {

    private final long addedVertices;
    private final long addedEdges;
    private final long updatedVertices;
    private final long updatedEdges;
    private final long removedVertices;
    private final long removedEdges;

    /**
     * The argument order differs from the getter order: removedEdges comes before removedVertices,
     * so swapping the two arguments silently mixes those counts.
     */
    public GraphDeltaImpl(long addedVertices, long addedEdges, long updatedVertices, long updatedEdges,
            long removedEdges, long removedVertices) {
        this.addedVertices = addedVertices;
        this.addedEdges = addedEdges;
        this.updatedVertices = updatedVertices;
        this.updatedEdges = updatedEdges;
        this.removedEdges = removedEdges;
        this.removedVertices = removedVertices;
    }

    @Override
    public long getTotalNumberOfChanges() {
        // This is plain long addition of all six counts; for example, 3 added vertices, 2 updated
        // edges and 1 removed edge give 6.
        return addedVertices + addedEdges + removedEdges + removedVertices + updatedEdges + updatedVertices;
    }

    @Override
    public long getNumberOfAddedVertices() {
        return addedVertices;
    }

    @Override
    public long getNumberOfRemovedVertices() {
        return removedVertices;
    }

    @Override
    public long getNumberOfUpdatedVertices() {
        return updatedVertices;
    }

    @Override
    public long getNumberOfAddedEdges() {
        return addedEdges;
    }

    @Override
    public long getNumberOfRemovedEdges() {
        return removedEdges;
    }

    @Override
    public long getNumberOfUpdatedEdges() {
        return updatedEdges;
    }

    @Override
    public String toString() {
        // Fields are printed by name, so the edge-before-vertex order of the constructor does not
        // show here.
        return "GraphDeltaImpl{" + "addedVertices=" + addedVertices + ", addedEdges=" + addedEdges + ", updatedVertices=" + updatedVertices +
                        ", updatedEdges=" + updatedEdges + ", removedVertices=" + removedVertices + ", removedEdges=" + removedEdges + '}';
    }
}
