package oracle.pgx.loaders.location;

/**
 * Kind of place a graph is loaded from.
 */
public enum GraphLocationType {
    /** vertex and edge files */
    FILE_GRAPH_LOCATION,
    /** a SQL property graph in a database */
    PG_SQL_LOCATION,
    /** a property graph stored as views (PG view) in a database */
    PG_VIEW_LOCATION
}
