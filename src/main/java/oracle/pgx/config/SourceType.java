package oracle.pgx.config;

/**
 * The kind of database graph a partitioned graph is read from: a property graph view queried with
 * PGQL, or a SQL property graph.
 */
public enum SourceType {
    PG_PGQL,
    PG_SQL
}
