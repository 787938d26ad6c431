package oracle.pgx.api;

import java.util.Map;

/**
 * The entries of a {@link PgxMap}.
 *
 * @param <K> the type of the keys
 * @param <V> the type of the values
 */
public interface MapIterable<K, V> extends Iterable<Map.Entry<K, V>> {
}
