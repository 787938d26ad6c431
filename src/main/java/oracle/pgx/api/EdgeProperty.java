package oracle.pgx.api;

/**
 * An edge property of a graph.
 *
 * @param <V> the type of the values
 */
public class EdgeProperty<V> extends Property<Long, PgxEdge, V> {

    EdgeProperty(PgxGraph graph, oracle.pgx.api.internal.Property property) {
        super(graph, property);
    }
}
