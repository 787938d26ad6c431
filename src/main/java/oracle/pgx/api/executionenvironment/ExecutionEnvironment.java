package oracle.pgx.api.executionenvironment;

import oracle.pgx.api.PgxSession;
import oracle.pgx.api.internal.Core;

/**
 * The execution environment of a session: the settings under which its tasks run.
 */
public class ExecutionEnvironment {

    /** The name of the analysis environment in engine requests. */
    static final String ANALYSIS = "analysis";

    private final PgxSession session;
    private final Core core;

    public ExecutionEnvironment(PgxSession session, Core core) {
        this.session = session;
        this.core = core;
    }

    /**
     * @return the environment in which analyses (algorithms, queries) of the session run
     */
    public AnalysisEnvironment getAnalysisEnvironment() {
        return new AnalysisEnvironment(session, core);
    }
}
