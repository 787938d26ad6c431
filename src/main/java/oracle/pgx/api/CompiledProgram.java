package oracle.pgx.api;

import oracle.pgx.api.internal.CompiledProgramMetaData;

/**
 * A Green-Marl program compiled by the engine for a session.
 */
public class CompiledProgram extends PgxManagedObject {

    private final PgxSession session;
    private final CompiledProgramMetaData metaData;
    private final String compilerOutput;

    CompiledProgram(PgxSession session, CompiledProgramMetaData metaData, String compilerOutput) {
        this.session = session;
        this.metaData = metaData;
        this.compilerOutput = compilerOutput;
    }

    /**
     * @return the id of the program
     */
    public String getId() {
        return metaData.getId();
    }

    @Override
    public String getName() {
        return getId();
    }

    /**
     * @return the compiler's messages, null if there were none or the program was looked up by id
     */
    public String getCompilerOutput() {
        return compilerOutput;
    }

    @Override
    public PgxFuture<Void> destroyAsync() {
        return session.getCore().destroyAnalysis(session.getSessionContext(), getId());
    }

    @Override
    public String toString() {
        return toString(entry("id", getId()), entry("session", session.getId()));
    }
}
