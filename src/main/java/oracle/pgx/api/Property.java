package oracle.pgx.api;

import oracle.pgx.api.internal.ApiObject;
import oracle.pgx.api.internal.Edge;
import oracle.pgx.api.internal.Vertex;
import oracle.pgx.common.PgxId;
import oracle.pgx.common.types.PropertyType;

/**
 * A vertex or edge property of a graph.
 *
 * @param <ID> the type of the ids of the entities
 * @param <E> the type of the entities
 * @param <V> the type of the values
 */
public abstract class Property<ID, E extends PgxEntity<ID>, V> extends ApiObject {

    private final PgxGraph graph;
    private final oracle.pgx.api.internal.Property property;

    Property(PgxGraph graph, oracle.pgx.api.internal.Property property) {
        this.graph = graph;
        this.property = property;
    }

    /**
     * Turns a value the engine sent into its client form: vertices and edges become {@link PgxVertex} and
     * {@link PgxEdge} of the graph, other values stay as they are.
     *
     * @param value the value as the engine sent it
     * @param type the type of the value
     * @param graph the graph of vertex and edge values
     * @param <V> the type of the client value
     * @return the client value
     */
    @SuppressWarnings("unchecked")
    public static <V> V wrap(Object value, PropertyType type, PgxGraph graph) {
        if (value == null) {
            return null;
        }
        switch (type) {
            case VERTEX:
                if (value instanceof Vertex) {
                    return (V) new PgxVertex<>(graph, (Vertex) value);
                }
                return (V) new PgxVertex<>(graph, value);
            case EDGE:
                return (V) PgxEdge.deserialize(graph, value instanceof Edge ? value : ((Number) value).longValue());
            default:
                return (V) value;
        }
    }

    public PgxId getPropertyId() {
        return property.getPropertyId();
    }

    public String getName() {
        return property.getName();
    }

    public PropertyType getType() {
        return property.getType();
    }

    /**
     * @return whether the property was created by a session (not loaded with the graph)
     */
    public boolean isTransient() {
        return property.isTransient();
    }

    public boolean isPublished() {
        return property.isPublished();
    }

    @Override
    public String toString() {
        return toString(entry("name", getName()), entry("type", getType()), entry("graph", graph.getName()));
    }
}
