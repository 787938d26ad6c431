package oracle.pgx.config;

/**
 * Specifies the behaviour on an unmatched pattern.
 */
public enum OnMismatch {

    /** Empty path with zero-length is returned. */
    SILENT,

    /** Empty path is returned and a warn message is logged. */
    LOG_WARN,

    /** Empty path is returned and a warn message is logged only on the first occurrence. */
    LOG_WARN_ONCE,

    /** An error is raised. */
    ERROR;

    /**
     * @return the {@link OnMismatch}'s key to use in JSON configs
     */
    public String toKey() {
        // Lower-cases the constant name, so LOG_WARN_ONCE gives "log_warn_once". Renaming a
        // constant changes the JSON key it matches.
        return name().toLowerCase();
    }

}
