package oracle.pgx.config;

/**
 * Specifies the behavior of loading an edge's corresponding vertex into the
 * in-memory graph, if that vertex is not included in any vertex property table.
 */
public enum OnMissingVertex {

    IGNORE_EDGE,

    IGNORE_EDGE_LOG,

    IGNORE_EDGE_LOG_ONCE,

    CREATE_VERTEX,

    CREATE_VERTEX_LOG,

    CREATE_VERTEX_LOG_ONCE,

    ERROR;

    /**
     * @return the {@link OnMissingVertex}'s key to use in JSON configs
     */
    public String toKey() {
        // Lower-cases the constant name, so CREATE_VERTEX_LOG gives "create_vertex_log". Renaming
        // a constant changes the JSON key it matches.
        return name().toLowerCase();
    }

}
