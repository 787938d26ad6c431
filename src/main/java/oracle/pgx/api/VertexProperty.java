package oracle.pgx.api;

/**
 * A vertex property of a graph.
 *
 * @param <ID> the type of the vertex ids
 * @param <V> the type of the values
 */
public class VertexProperty<ID, V> extends Property<ID, PgxVertex<ID>, V> {

    VertexProperty(PgxGraph graph, oracle.pgx.api.internal.Property property) {
        super(graph, property);
    }
}
