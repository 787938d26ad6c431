package oracle.pgx.api.internal;

import oracle.pgx.api.FutureProgress;

/**
 * Exposes the currently present progress of a Future.
 */
public interface FutureProgressAccumulator {
    /**
     * Returns the progress present at the time of the call.
     */
    FutureProgress getFutureProgress();
}
