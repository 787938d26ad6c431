package oracle.pg.rdbms.pgql.pgview.metadata;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A label of an element table with its properties, keyed by property name.
 */
public class Label {

  private final String label;

  private final Map<String, Property> properties = new LinkedHashMap<>();

  public Label(String label) {
    this.label = label;
  }

  public String getLabel() {
    return label;
  }

  /**
   * The property of that name; null if the label has none of that name.
   */
  public Property getProperty(String name) {
    return properties.get(name);
  }

  public Map<String, Property> getProperties() {
    return properties;
  }
}
