package oracle.pgx.common.util;

import java.util.List;
import java.util.Objects;

/**
 * Records the elements added to and removed from a set, e.g. the labels of a vertex. For each
 * element only the latest change is kept.
 *
 * @param <E> type of the elements
 */
public class ChangeTrackingSet<E> {

  private final ChangeTrackingMap<E, E> changes = new ChangeTrackingMap<>();

  public void trackAdd(E element) {
    changes.trackAdd(element, element);
  }

  public void trackRemove(E element) {
    changes.trackRemove(element, element);
  }

  /**
   * @return the recorded changes; each entry holds the element both as its key and as its value
   */
  public List<ChangeTrackingMap.ChangeSetEntry<E, E>> getChanges() {
    return changes.getChanges();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    return changes.equals(((ChangeTrackingSet<?>) o).changes);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(changes);
  }

  @Override
  public String toString() {
    return changes.toString();
  }
}
