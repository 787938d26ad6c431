package oracle.pgx.common;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import oracle.pgx.api.internal.Entity;
import oracle.pgx.common.util.internal.DeserializationNotAllowed;

/**
 * PageableEntryCollection encapsulates a collection of map entries
 *
 * @param <K>
 *     the type of the key in the Map Entry
 * @param <V>
 *     the type of the value in the Map Entry
 */

@JsonDeserialize(using = DeserializationNotAllowed.class)
public class PageableEntryCollection<K, V> extends PageableCollection {
  /**
   * Boxed and left null by the no-arg constructor until items are set.
   */
  private Boolean keyWrapped;
  private Boolean valueWrapped;

  /**
   * Creates an empty collection.
   */
  public PageableEntryCollection() {
  }

  /**
   * Constructor
   *
   * @param items
   *     the collection of items
   */
  public PageableEntryCollection(Collection<Map.Entry<K, V>> items) {
    super(items);
    determineWrappings(items);
  }

  /**
   * Constructor
   *
   * @param items
   *     the collection of items
   * @param links
   *     link of the pageableCollection
   */
  public PageableEntryCollection(Collection<Map.Entry<K, V>> items, List<Link> links) {
    super(items, links);
    determineWrappings(items);
  }

  @Override
  public void setItems(Collection rawItems) {
    // An unchecked assignment; every raw item is assumed to be a Map.Entry.
    Collection<Map.Entry<K, V>> items = rawItems;
    super.setItems(rawItems);
    determineWrappings(items);
  }

  /**
   * Each item is serialized as a Map.Entry.
   */
  @JsonSerialize(contentAs = Map.Entry.class)
  @Override
  public Collection<?> getItems() {
    return super.getItems();
  }

  // Keys and values are marked as wrapped when the first entry holds entities
  private void determineWrappings(Collection<Map.Entry<K, V>> items) {
    // A null or empty collection marks both keys and values unwrapped.
    if (items == null || items.size() == 0) {
      setKeyWrapped(false);
      setValueWrapped(false);
    } else {
      // Only the first entry is inspected. A null key or value counts as not an Entity. Both flags
      // are set on every call, so no earlier value survives a later call.
      final Map.Entry<K, V> firstEntry = items.iterator().next();
      K firstKey = firstEntry.getKey();
      V firstValue = firstEntry.getValue();
      setKeyWrapped(firstKey instanceof Entity);
      setValueWrapped(firstValue instanceof Entity);
    }
  }

  public Boolean isKeyWrapped() {
    return keyWrapped;
  }

  public void setKeyWrapped(Boolean keyWrapped) {
    this.keyWrapped = keyWrapped;
  }

  public Boolean isValueWrapped() {
    return valueWrapped;
  }

  public void setValueWrapped(Boolean valueWrapped) {
    this.valueWrapped = valueWrapped;
  }

}
