package oracle.pgx.api;

import java.util.concurrent.ExecutionException;

import oracle.pgx.api.internal.Core;
import oracle.pgx.api.internal.ScalarValue;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ErrorMessages;

/**
 * Represents a scalar on a graph. Instances of this class can be used to read the value of the scalar from the server using {@link #get()} or
 * write a value to the server using {@link #set(Object)}
 * <p>
 * See {@link PgxGraph#createScalar(String, PropertyType)} for how to create scalars and {@link PgxGraph#getScalar(String)} for
 * how to get a Scalar object for an existing scalar on a graph.
 * <p>
 * The following operations are async:
 * <ul>
 *     <li>{@link #destroyAsync()}</li>
 *     <li>{@link #getAsync()}</li>
 *     <li>{@link #setAsync(Object)}</li>
 * </ul>
 * @param <V> type of the value stored  in the scalar: {@link Integer}, {@link Long}, {@link Float}, {@link Double}, {@link Boolean},
 *            {@link PgxVertex} or {@link PgxEdge}
 */
public class Scalar<V> extends PgxManagedObject {
    /**
     * The core handle is taken from the graph's session once, at construction, and reused by every
     * later read, write and destroy.
     */
    private final Core core;
    private final PgxSession session;
    private final PgxGraph graph;
    private final String scalarName;
    private final PropertyType type;
    private final int dimension;

    /**
     * Turns a raw value read from the server into V. Vertex and edge types are rebuilt as client
     * entities bound to this scalar's graph, and every other type is returned as it is. A null
     * from the server is rejected, so getAsync completes exceptionally rather than yielding null.
     */
    private V wrap(Comparable val) {
        if (val == null) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("NULL_SCALAR_VALUE"));
        }
        //noinspection SwitchStatementWithoutDefaultBranch
        switch (getType()) {
            case VERTEX:
                return (V) new PgxVertex<>(graph, val);
            case EDGE:
                // Edge ids must arrive as Long. The cast unboxes, so any other Comparable fails
                // with ClassCastException inside the returned future.
                return (V) new PgxEdge(graph, (long) val);
        }
        return (V) val;
    }

    /**
     * The class a value must have for a zero-dimension scalar. Vertex and edge types map to the
     * client entity classes, not to the id class that getTypeClass would give.
     */
    private static Class<?> expectedTypeClass(PropertyType type) {
        //noinspection SwitchStatementWithoutDefaultBranch
        switch (type) {
            case VERTEX:
                return PgxVertex.class;
            case EDGE:
                return PgxEdge.class;
        }
        return type.getTypeClass();
    }

    /**
     * Rejects null and any value whose runtime class is not exactly the expected one. Subclasses
     * are rejected too, because the check compares Class objects with != rather than using
     * isInstance.
     */
    private void typeCheck(V val) {
        if (val == null) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("NULL_SCALAR_VALUE"));
        }
        Class<?> expect;
        // Any positive dimension marks a vector scalar, which accepts only PgxVect whatever the
        // element type.
        if (dimension > 0) {
            expect = PgxVect.class;
        } else {
            expect = expectedTypeClass(getType());
        }
        if (val.getClass() != expect) {
            throw new IllegalArgumentException(
                    ErrorMessages.getMessage("ILLEGAL_SCALAR_VALUE_TYPE", getName(), expect.getSimpleName(),
                               val.getClass().getSimpleName()));
        }
    }

    /**
     * The inverse of wrap: vertices and edges travel to the server as their ids, and all other
     * values go unchanged.
     */
    private Object unwrapVal(V val) {
        if (val != null && type.isNodeOrEdge()) {
            return ((PgxEntity) val).getId();
        } else {
            return val;
        }
    }

    Scalar(PgxGraph graph, String scalarName, PropertyType type) {
        this.graph = graph;
        this.scalarName = scalarName;
        this.type = type;
        this.core = this.graph.getSession().getCore();
        this.session = this.graph.getSession();
        // Dimension 0 marks a plain, non-vector scalar; typeCheck depends on this.
        this.dimension = 0;
    }

    Scalar(PgxGraph graph, String scalarName, PropertyType type, int dimension) {
        this.graph = graph;
        this.scalarName = scalarName;
        this.type = type;
        this.core = this.graph.getSession().getCore();
        this.session = this.graph.getSession();
        this.dimension = dimension;
    }

    @Override
    public String getName() {
        return scalarName;
    }

    public PgxGraph getGraph() {
        return graph;
    }

    @Override
    public PgxFuture<Void> destroyAsync() {
        return core.destroyScalar(session.getSessionContext(), scalarName);
    }

    /**
     * Returns  the property type of the scalar's value.
     *
     * @return the property type of the scalar's value
     */
    public PropertyType getType() {
        return type;
    }

    /**
     * Returns  the dimension of the scalar's value: 0 for scalars and &ge;1 for vectors.
     *
     * @return the dimension of the scalar's value
     */
    public int getDimension() {
        return dimension;
    }

    /**
     * Returns the value of this scalar as {@link Overview#OperationStatus asynchronous} operation.
     * @return value of the scalar
     * */
    public PgxFuture<V> getAsync() {
        // Results pass through wrap, so vertex and edge values come back bound to this scalar's
        // graph.
        return core.getScalarValue(session.getSessionContext(), scalarName).thenApply(ScalarValue::getValue)
                   .thenApply(this::wrap);
    }

    /**
     * Sets the value of this scalar to {@code value} as {@link Overview#OperationStatus asynchronous} operation.
     *
     * @param value new value of the scalar
     */
    public PgxFuture<Void> setAsync(V value) {
        // Validation errors are returned as a failed future instead of being thrown, so callers of
        // set see them as an ExecutionException.
        try {
            typeCheck(value);
            final Object obj = unwrapVal(value);
            return core.setScalarValue(session.getSessionContext(), scalarName, obj);
        } catch (Throwable e) {
            return PgxFuture.exceptionallyCompletedFuture(e);
        }
    }

    @Override
    public String toString() {
        return toString(entry("name", getName()), entry("type", getType().toKey()), entry("graph", getGraph().getName()));
    }

    /**
     * Get scalar value from Pgx data layer.
     *
     * @return the scalar value
     *
     * @throws ExecutionException   in case there was an exception when trying to get the result
     * @throws InterruptedException in case the current thread was interrupted while waiting
     */
    public V get() throws ExecutionException, InterruptedException {
        return getAsync().get();
    }

    /**
     * Set val in Pgx data layer.
     *
     * @param value The value to set.
     *
     * @throws ExecutionException   in case there was an exception when trying to get the result
     * @throws InterruptedException in case the current thread was interrupted while waiting
     */
    public void set(V value) throws ExecutionException, InterruptedException {
        setAsync(value).get();
    }
}
