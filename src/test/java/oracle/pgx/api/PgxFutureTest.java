/*
 * Checks PgxFuture chaining: composed stages stay PgxFutures, thenComplete hands a result to a
 * given future, allOf fails when any member fails, and cancelOn ties the cancellation of one
 * future to another.
 */
package oracle.pgx.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CompletionException;

import org.junit.jupiter.api.Test;

/**
 * The chaining rules every asynchronous engine request rests on.
 */
class PgxFutureTest {

  @Test
  void chainsStayPgxFuturesAndHandOnOutcomes() {
    PgxFuture<Integer> source = new PgxFuture<>();
    // Completing source with 1 yields 2 after thenApply, then "v2" after thenCompose.
    PgxFuture<String> chained = source.thenApply(i -> i + 1).thenCompose(i -> PgxFuture.completedFuture("v" + i));
    PgxFuture<String> promise = new PgxFuture<>();
    // thenComplete returns its argument, so the chain's eventual result lands in promise.
    assertTrue(chained.thenComplete(promise) == promise);
    source.complete(1);
    assertEquals("v2", promise.join());
    assertEquals("x", chained.thenReturn("x").join());

    PgxFuture<Void> failed = PgxFuture.allOf(List.of(PgxFuture.completedFuture(1),
        PgxFuture.exceptionallyCompletedFuture(new IllegalStateException("boom"))));
    // join wraps the failure in CompletionException, keeping the IllegalStateException as its
    // cause.
    CompletionException e = assertThrows(CompletionException.class, failed::join);
    assertInstanceOf(IllegalStateException.class, e.getCause());
  }

  @Test
  void cancellingThePromiseCancelsTheRequest() {
    PgxFuture<Integer> request = new PgxFuture<>();
    PgxFuture<Integer> promise = new PgxFuture<>();
    request.cancelOn(promise).thenComplete(promise);
    PgxFuture<Integer> other = new PgxFuture<>();
    request.cancelOn(other);
    // A linked future that completes normally doesn't cancel the request; only cancelling promise
    // does.
    other.complete(3);
    assertFalse(request.isCancelled());
    promise.cancel(true);
    assertTrue(request.isCancelled());
  }
}
