package oracle.pgx.config;

public enum Compiler {
    GM,
    JAVA;

    /**
     * Returns the lowercase key of this compiler.
     *
     * @return the lowercase key of this compiler
     */
    public String toKey() {
        // For example JAVA becomes "java". toString returns the same key.
        return name().toLowerCase();
    }

    @Override
    public String toString() {
        return toKey();
    }

}
