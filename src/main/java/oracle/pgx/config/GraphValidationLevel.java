package oracle.pgx.config;

/**
 * Specifies the level of validation of the input graph data. A level of
 * {@link #LOW} implies basic model validations. {@link #HIGH} implies basic
 * model validations in addition to extensive data validations.
 */
public enum GraphValidationLevel {

    /**
     * Declaration order gives LOW ordinal 0 and HIGH ordinal 1.
     */
    LOW, HIGH

}
