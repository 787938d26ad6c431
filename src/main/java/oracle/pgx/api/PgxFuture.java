package oracle.pgx.api;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * The result of an asynchronous engine operation. A {@link CompletableFuture} whose chaining methods return
 * {@link PgxFuture}s again, so that chains of engine requests keep this type.
 *
 * @param <T> the type of the result
 */
public class PgxFuture<T> extends CompletableFuture<T> {

    /**
     * Creates a new incomplete future.
     */
    public PgxFuture() {
    }

    /**
     * @param value the result
     * @param <U> the type of the result
     * @return a future already completed with the given value
     */
    public static <U> PgxFuture<U> completedFuture(U value) {
        PgxFuture<U> future = new PgxFuture<>();
        future.complete(value);
        return future;
    }

    /**
     * @param t the failure
     * @param <U> the type of the result
     * @return a future already completed with the given failure
     */
    public static <U> PgxFuture<U> exceptionallyCompletedFuture(Throwable t) {
        PgxFuture<U> future = new PgxFuture<>();
        future.completeExceptionally(t);
        return future;
    }

    /**
     * @param futures the futures to wait for
     * @return a future that completes when all given futures have completed; it fails if any of them failed
     */
    public static PgxFuture<Void> allOf(List<? extends CompletableFuture<?>> futures) {
        PgxFuture<Void> future = new PgxFuture<>();
        CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0])).whenComplete((ignored, t) -> {
            if (t != null) {
                future.completeExceptionally(t);
            } else {
                future.complete(null);
            }
        });
        return future;
    }

    /**
     * Cancels this future as soon as the given promise is cancelled.
     *
     * @param promise the future whose cancellation is propagated to this one
     * @return this future
     */
    public PgxFuture<T> cancelOn(PgxFuture<?> promise) {
        promise.whenComplete((ignored, t) -> {
            if (promise.isCancelled()) {
                cancel(true);
            }
        });
        return this;
    }

    /**
     * Completes the given promise with the outcome of this future.
     *
     * @param promise the future to complete
     * @return the given promise
     */
    public PgxFuture<T> thenComplete(PgxFuture<T> promise) {
        whenComplete((value, t) -> {
            if (t != null) {
                promise.completeExceptionally(t);
            } else {
                promise.complete(value);
            }
        });
        return promise;
    }

    /**
     * @param value the value to complete with
     * @param <U> the type of the value
     * @return a future completed with the given value once this future completed normally
     */
    public <U> PgxFuture<U> thenReturn(U value) {
        return thenApply(ignored -> value);
    }

    @Override
    public <U> PgxFuture<U> newIncompleteFuture() {
        return new PgxFuture<>();
    }

    @Override
    public <U> PgxFuture<U> thenApply(Function<? super T, ? extends U> fn) {
        return (PgxFuture<U>) super.thenApply(fn);
    }

    @Override
    public PgxFuture<Void> thenAccept(Consumer<? super T> action) {
        return (PgxFuture<Void>) super.thenAccept(action);
    }

    @Override
    public <U, V> PgxFuture<V> thenCombine(CompletionStage<? extends U> other,
            BiFunction<? super T, ? super U, ? extends V> fn) {
        return (PgxFuture<V>) super.thenCombine(other, fn);
    }

    @Override
    public <U> PgxFuture<U> thenCompose(Function<? super T, ? extends CompletionStage<U>> fn) {
        return (PgxFuture<U>) super.thenCompose(fn);
    }

    @Override
    public <U> PgxFuture<U> handle(BiFunction<? super T, Throwable, ? extends U> fn) {
        return (PgxFuture<U>) super.handle(fn);
    }

    @Override
    public PgxFuture<T> exceptionally(Function<Throwable, ? extends T> fn) {
        return (PgxFuture<T>) super.exceptionally(fn);
    }
}
