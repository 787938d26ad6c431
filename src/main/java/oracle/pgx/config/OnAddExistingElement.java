package oracle.pgx.config;

/**
 * Strategies when adding entities that already exist.
 */
public enum OnAddExistingElement {

    /**
     * Unlike the neighbouring option enums, this one defines no lower-case key method.
     */
    ERROR, WARN, WARN_ONCE, IGNORE

}
