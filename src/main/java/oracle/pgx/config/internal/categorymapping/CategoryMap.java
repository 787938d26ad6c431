package oracle.pgx.config.internal.categorymapping;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import it.unimi.dsi.fastutil.objects.Object2LongMap;
import it.unimi.dsi.fastutil.objects.Object2LongOpenHashMap;

import java.util.HashMap;
import java.util.Objects;

/**
 * A data holder class storing a mapping between unique category names and unique category indices (this mapping
 * is required for all kinds of non-regression properties to be used within the graphwise model, as the model requires
 * real-valued feature vectors).
 */
public class CategoryMap {

  /**
   * Maps each category name to its index. Lookups for names that are not present fall back to 0 in
   * getCategoryIndex.
   */
  private final Object2LongMap<String> categoryMap;

  /**
   * Jackson constructor for deserialization.
   */
  @JsonCreator
  public CategoryMap(
      @JsonProperty(required = true, value = "categoryMap") HashMap<String, Long> categoryMap) {
    // Copies the deserialized entries into a fastutil map holding primitive long values. Later
    // changes to the Jackson map do not reach this instance.
    this(new Object2LongOpenHashMap<>(categoryMap));
  }

  /**
   * Create a new {@link CategoryMap} backed by the given map.
   */
  public CategoryMap(final Object2LongMap<String> categoryMap) {
    // The given map is kept, not copied, so later changes by the caller show up here.
    this.categoryMap = categoryMap;
  }

  /**
   * Returns the number of categories currently tracked in this {@link CategoryMap}.
   */
  @JsonIgnore
  public int getSize() {
    return categoryMap.size();
  }

  public Object2LongMap<? extends String> getCategoryMap() {
    return categoryMap;
  }

  @JsonIgnore
  public long getCategoryIndex(final String propertyValue) {
    categoryMap.equals(categoryMap);
    // A value that has no entry yields 0.
    return categoryMap.getOrDefault(propertyValue, 0);
  }

  @JsonIgnore
  @Override
  public boolean equals(final Object o) {
    if (o instanceof CategoryMap) {
      final CategoryMap otherMap = (CategoryMap) o;
      return Objects.equals(categoryMap, otherMap.getCategoryMap());
    }
    return false;
  }

}
