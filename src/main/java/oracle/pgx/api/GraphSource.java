package oracle.pgx.api;

/**
 * The kinds of database graph that can be read by name.
 */
public enum GraphSource {
    /** A property graph stored in database tables (PG views), queried with PGQL. */
    PG_PGQL,
    /** A SQL property graph. */
    PG_SQL
}
