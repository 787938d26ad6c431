package oracle.pgx.config;

/**
 * Indicates what should be done on required value conversion (like integer to
 * date, float, ...).
 */
public enum OnRequiredConversion {

    /** Convert value as requested. */
    CONVERT,

    /** Warn about conversion. */
    CONVERT_AND_LOG,

    /** Warn about conversion only on the first occurrence. */
    CONVERT_AND_LOG_ONCE,

    /** Throw an error. */
    ERROR;

    /**
     * @return the {@link OnRequiredConversion}'s key to use in JSON configs
     */
    public String toKey() {
        // Lower-cases the constant name, so CONVERT_AND_LOG_ONCE gives "convert_and_log_once".
        // Renaming any constant changes the JSON key configs must use.
        return name().toLowerCase();
    }

}
