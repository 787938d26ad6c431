package oracle.pgx.api.executionenvironment;

import java.util.concurrent.ExecutionException;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.internal.Core;

/**
 * The environment in which the analyses (algorithms, queries) of a session run.
 */
public class AnalysisEnvironment {

    private final PgxSession session;
    private final Core core;

    AnalysisEnvironment(PgxSession session, Core core) {
        this.session = session;
        this.core = core;
    }

    /**
     * Limits the number of threads each analysis task of the session may use.
     *
     * @param maxNumThreads the maximum number of threads
     * @return a future that completes once the engine applied the limit
     */
    public PgxFuture<Void> setMaxNumThreadsAsync(int maxNumThreads) {
        return core.updateExecutionEnvironment(session.getSessionContext(), ExecutionEnvironment.ANALYSIS,
                ExecutionEnvironmentField.MAX_NUM_THREADS, maxNumThreads);
    }

    /**
     * Blocking version of {@link #setMaxNumThreadsAsync(int)}.
     */
    public void setMaxNumThreads(int maxNumThreads) throws ExecutionException, InterruptedException {
        setMaxNumThreadsAsync(maxNumThreads).get();
    }
}
