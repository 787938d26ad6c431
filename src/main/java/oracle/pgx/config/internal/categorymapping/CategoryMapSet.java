/*
 * Groups one CategoryMap per property name and keeps a parallel map of each property's category
 * count. addCategoryMap and the map-only constructor fill both maps together. Lookups resolve the
 * property name first, then the value inside that property's CategoryMap.
 */
package oracle.pgx.config.internal.categorymapping;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A data holder class storing multiple categorical feature maps, one per feature (property) name
 */
public class CategoryMapSet {

  private final Map<String, CategoryMap> categoryMaps;
  /**
   * Sizes are recorded when a map is added, so categories added to a CategoryMap later do not
   * change its count here.
   */
  private final Map<String, Integer> cardinalityMap;

  @JsonCreator
  public CategoryMapSet(
      @JsonProperty(required = true, value = "categoryMaps") final Map<String, CategoryMap> categoryMaps,
      @JsonProperty(required = true, value = "cardinalityMap") final Map<String, Integer> cardinalityMap) {
    this.categoryMaps = categoryMaps;
    this.cardinalityMap = cardinalityMap;
  }

  public CategoryMapSet() {
    categoryMaps = new HashMap<>();
    cardinalityMap = new HashMap<>();
  }

  /**
   * Derives the counts from the given maps, e.g. a color map holding 3 categories records color ->
   * 3. The map itself is stored, not copied.
   */
  public CategoryMapSet(final Map<String, CategoryMap> categoryMaps) {
    this.categoryMaps = categoryMaps;
    this.cardinalityMap = new HashMap<>();
    for (final Map.Entry<String, CategoryMap> entry : categoryMaps.entrySet()) {
      cardinalityMap.put(entry.getKey(), entry.getValue().getSize());
    }
  }

  /**
   * Adding the same property name again replaces both its map and its recorded count.
   */
  @JsonIgnore
  public void addCategoryMap(final String propertyName, final CategoryMap categoryMap) {
    categoryMaps.put(propertyName, categoryMap);
    cardinalityMap.put(propertyName, categoryMap.getSize());
  }

  public Map<String, Integer> getCardinalityMap() {
    return cardinalityMap;
  }

  public Map<String, CategoryMap> getCategoryMaps() {
    return categoryMaps;
  }

  @JsonIgnore
  public boolean containsPropertyName(final String propertyName) {
    return categoryMaps.containsKey(propertyName);
  }

  @JsonIgnore
  public int getSize() {
    return categoryMaps.size();
  }

  @JsonIgnore
  public long getCategoryIndex(final String propertyName, final String propertyValue) {
    // An unknown property name makes get return null and throws NullPointerException, so check
    // containsPropertyName first; an unknown value in a known property yields 0.
    return categoryMaps.get(propertyName).getCategoryIndex(propertyValue);
  }

  @JsonIgnore
  @Override
  public boolean equals(final Object o) {
    if (o instanceof CategoryMapSet) {
      final CategoryMapSet otherMapSet = (CategoryMapSet) o;
      return Objects.equals(categoryMaps, otherMapSet.getCategoryMaps()) &&
          cardinalityMap.equals(otherMapSet.getCardinalityMap());
    }
    return false;
  }
}
