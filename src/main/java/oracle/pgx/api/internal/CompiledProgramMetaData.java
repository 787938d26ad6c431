package oracle.pgx.api.internal;

/**
 * Meta information about a compiled Green-Marl program.
 */
public class CompiledProgramMetaData {

    private String id;
    private boolean parallel;
    private long compilationTimestamp;

    public CompiledProgramMetaData() {
    }

    public CompiledProgramMetaData(String id, boolean parallel, long compilationTimestamp) {
        this.id = id;
        this.parallel = parallel;
        this.compilationTimestamp = compilationTimestamp;
    }

    /** @return the id of the program (its procedure name) */
    public String getId() {
        return id;
    }

    public boolean isParallel() {
        return parallel;
    }

    /** @return the time in ms since the epoch when the program was compiled */
    public long getCompilationTimestamp() {
        return compilationTimestamp;
    }
}
