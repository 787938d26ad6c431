package oracle.pgx.api;

import java.util.concurrent.ExecutionException;

import oracle.pgx.api.internal.ApiObject;

/**
 * An object that holds resources on the graph engine and frees them when it is destroyed or closed.
 */
public abstract class Destroyable extends ApiObject implements AutoCloseable {

    /**
     * Destroys this object on the engine.
     *
     * @return a future that completes when the object has been destroyed
     */
    public abstract PgxFuture<Void> destroyAsync();

    /**
     * Blocking version of {@link #destroyAsync()}.
     */
    public void destroy() throws ExecutionException, InterruptedException {
        destroyAsync().get();
    }

    /**
     * Destroys this object, as {@link #destroy()} does, throwing failures unchecked.
     */
    @Override
    public void close() {
        destroyAsync().join();
    }
}
