/*
 * Builds a caller-typed graph object from one page of a result set, given the owner and the graph
 * name.
 */
package oracle.datastudio.graphviz;

import jakarta.annotation.Nonnull;

import oracle.pgx.graphviz.formatter.EnhancedResultSet;

public interface ResultGraphCreator {
    public <T> T fromEnhancedResultSet(@Nonnull EnhancedResultSet enhancedResultSet, int start, int size, String graphOwner, String graphName);
}
