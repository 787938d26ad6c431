package oracle.pgx.api.internal;

/**
 * The outcome of compiling a Green-Marl program.
 */
public class CompilationResult {

    private boolean success;
    private CompiledProgramMetaData metaData;
    private String errorMessage;

    public CompilationResult() {
    }

    public CompilationResult(boolean success, CompiledProgramMetaData metaData, String errorMessage) {
        this.success = success;
        this.metaData = metaData;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public CompiledProgramMetaData getMetaData() {
        return metaData;
    }

    /** @return the compiler's messages, null if there are none */
    public String getErrorMessage() {
        return errorMessage;
    }
}
