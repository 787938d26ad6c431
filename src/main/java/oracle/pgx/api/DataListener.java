package oracle.pgx.api;

/**
 * Listens to the data changes of a graph source.
 */
public interface DataListener {
}
