package oracle.pgx.config;

/**
 * Indicates what should be done on an invalid update.
 */
public enum OnInvalidChange {

    /** Silently ignore change. */
    IGNORE,

    /** Log a warning. */
    IGNORE_AND_LOG,

    /** Log a warning only on the first occurrence, then ignore silently. */
    IGNORE_AND_LOG_ONCE,

    /** Throw an exception. */
    ERROR;

    /**
     * @return the {@link OnInvalidChange}'s key to use in JSON configs
     */
    public String toKey() {
        // Lower-cases the constant name, so IGNORE_AND_LOG_ONCE gives "ignore_and_log_once".
        // Renaming a constant changes its JSON key.
        return name().toLowerCase();
    }

}
