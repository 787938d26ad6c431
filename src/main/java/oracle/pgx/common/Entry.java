package oracle.pgx.common;

import java.util.Map;
import java.util.Objects;

/**
 * A key and its value, e.g. an entry of a map read from the engine.
 *
 * @param <K> type of the key
 * @param <V> type of the value
 */
public class Entry<K, V> implements Map.Entry<K, V> {

  private final K key;
  private V value;

  public Entry(K key, V value) {
    this.key = key;
    this.value = value;
  }

  @Override
  public K getKey() {
    return key;
  }

  @Override
  public V getValue() {
    return value;
  }

  @Override
  public V setValue(V value) {
    V old = this.value;
    this.value = value;
    return old;
  }

  /**
   * Equal to any {@link Map.Entry} with an equal key and value, as {@link Map.Entry} asks.
   */
  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Map.Entry)) {
      return false;
    }
    Map.Entry<?, ?> that = (Map.Entry<?, ?>) o;
    return Objects.equals(key, that.getKey()) && Objects.equals(value, that.getValue());
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(key) ^ Objects.hashCode(value);
  }

  @Override
  public String toString() {
    return key + "=" + value;
  }
}
