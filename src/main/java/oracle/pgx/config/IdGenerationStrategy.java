package oracle.pgx.config;

/**
 * Specifies the strategy to generate vertex/edge ID on graph loading.
 */
public enum IdGenerationStrategy {

    /**
     * Use IDs provided in the base table as they are.
     */
    USER_IDS,

    /**
     * Assign new, auto-generated IDs to vertices/edges and use these IDs.
     */
    AUTO_GENERATED;

    /**
     * @return the {@link IdGenerationStrategy}'s key to use in JSON configs
     */
    public String toKey() {
        // Lower-cases the constant name, so AUTO_GENERATED becomes "auto_generated". Renaming a
        // constant changes its JSON key.
        return name().toLowerCase();
    }

}
