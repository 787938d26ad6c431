package oracle.pgx.common.util;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import oracle.pgx.common.types.ChangeType;

/**
 * Records the changes (add, modify, remove) made to the entries of a map, e.g. the vertices of a
 * graph under construction. For each key only the latest change is kept; keys are listed in the
 * order they were first changed.
 *
 * @param <K> type of the keys
 * @param <V> type of the values
 */
public class ChangeTrackingMap<K, V> {

  private final Map<K, ChangeSetEntry<K, V>> changes = new LinkedHashMap<>();

  /**
   * Records that the key was added with the given value.
   */
  public void trackAdd(K key, V value) {
    track(key, value, ChangeType.ADD);
  }

  /**
   * Records that the value of the key was changed to the given one.
   */
  public void trackModify(K key, V value) {
    track(key, value, ChangeType.MODIFY);
  }

  /**
   * Records that the key was removed; value is what the entry carries along (it may be null).
   */
  public void trackRemove(K key, V value) {
    track(key, value, ChangeType.REMOVE);
  }

  private void track(K key, V value, ChangeType changeType) {
    ChangeSetEntry<K, V> entry = new ChangeSetEntry<>(key, value, changeType);
    // replacing the value of an existing key keeps the key's place in the order
    changes.put(key, entry);
  }

  /**
   * Forgets the recorded change of the key, as if it had never been changed.
   */
  public void reset(K key) {
    changes.remove(key);
  }

  /**
   * @return the value recorded for the key, null if the key has no change
   */
  public V get(K key) {
    ChangeSetEntry<K, V> entry = changes.get(key);
    return entry == null ? null : entry.getValue();
  }

  /**
   * @return the type of the change recorded for the key, null if the key has no change
   */
  public ChangeType getChangeType(K key) {
    ChangeSetEntry<K, V> entry = changes.get(key);
    return entry == null ? null : entry.getChangeType();
  }

  /**
   * @return the number of changed keys
   */
  public int size() {
    return changes.size();
  }

  /**
   * @return the recorded changes, in the order their keys were first changed
   */
  public List<ChangeSetEntry<K, V>> getChanges() {
    return new ArrayList<>(changes.values());
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    return changes.equals(((ChangeTrackingMap<?, ?>) o).changes);
  }

  @Override
  public int hashCode() {
    return changes.hashCode();
  }

  @Override
  public String toString() {
    return changes.values().toString();
  }

  /**
   * One recorded change: a key, its value and the kind of change.
   *
   * @param <K> type of the key
   * @param <V> type of the value
   */
  public static class ChangeSetEntry<K, V> {

    private final K key;
    private final V value;
    private final ChangeType changeType;

    @JsonCreator
    public ChangeSetEntry(@JsonProperty("key") K key, @JsonProperty("value") V value,
        @JsonProperty("changeType") ChangeType changeType) {
      this.key = key;
      this.value = value;
      this.changeType = changeType;
    }

    public K getKey() {
      return key;
    }

    public V getValue() {
      return value;
    }

    public ChangeType getChangeType() {
      return changeType;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      ChangeSetEntry<?, ?> that = (ChangeSetEntry<?, ?>) o;
      return Objects.equals(key, that.key) && Objects.equals(value, that.value) && changeType == that.changeType;
    }

    @Override
    public int hashCode() {
      return Objects.hash(key, value, changeType);
    }

    @Override
    public String toString() {
      return changeType + " " + key + (Objects.equals(key, value) ? "" : "=" + value);
    }
  }
}
