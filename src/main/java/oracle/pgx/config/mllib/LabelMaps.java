package oracle.pgx.config.mllib;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Map;

import oracle.pgx.common.types.PropertyType;
import oracle.pgx.config.internal.LabelMapsDeserializer;

/**
 * This class provides a mapping between the original label values and their corresponding integer IDs,
 * given by the {@code classMap} field.
 * <p>
 * To allow for flexible types in the class map (e.g., a map of {@code String} to {@code int}, or {@code Long} to
 * {@code int}), this is represented as a {@code Map<?, Integer>}. The label type is kept as a {@link PropertyType}.
 * <p>
 * The weight of each class is also held here, keyed the same way as the class map.
 */
@JsonDeserialize(using = LabelMapsDeserializer.class)
public class LabelMaps {

  /**
   * The {@link PropertyType} of the label.
   */
  private PropertyType labelType;

  /**
   * The weight for label categories.
   */
  private Map<?, Float> classWeights;

  /**
   * The map of distinct label values to integer IDs.
   */
  private Map<?, Integer> classMap;

  public PropertyType getLabelType() {
    return labelType;
  }

  /**
   * The weights are meant to use the same keys as classMap, but nothing here checks that the two
   * maps agree.
   */
  public Map<?, Float> getClassWeights() {
    return classWeights;
  }

  public void setLabelType(PropertyType labelType) {
    this.labelType = labelType;
  }

  public void setClassWeights(Map<?, Float> classWeights) {
    this.classWeights = classWeights;
  }

  /**
   * The map is stored by reference. Its key type is not checked against labelType.
   */
  public void setClassMap(Map<?, Integer> classMap) {
    this.classMap = classMap;
  }

  /**
   * This is null until set, whether directly or by LabelMapsDeserializer.
   */
  public Map<?, Integer> getClassMap() {
    return classMap;
  }
}
