package oracle.pgx.api;

import java.util.Map;

/**
 * Iterates entity-to-value pairs, each keyed by an entity with identifier type ID.
 */
public interface EntryIterable<ID, K extends PgxEntity<ID>, V> extends Iterable<Map.Entry<K, V>> {
}
