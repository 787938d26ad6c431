package oracle.pgx.api;

/**
 * Thrown when a query or program cannot be compiled.
 */
public class CompileException extends Exception {

    public CompileException(String message) {
        super(message);
    }
}
