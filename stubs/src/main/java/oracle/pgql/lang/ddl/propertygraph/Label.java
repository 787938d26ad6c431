/*
 * Stand-in for the PGQL parser library (which cannot be had): a label of an element table and its
 * properties. With none of PROPERTIES ARE ALL COLUMNS, PROPERTIES (..) and NO PROPERTIES given,
 * getProperties() is null and the label has the default properties.
 */
package oracle.pgql.lang.ddl.propertygraph;

import java.util.List;
import java.util.stream.Collectors;

import oracle.pgql.lang.ir.PgqlUtils;

public class Label {

  private final String name;

  private final boolean propertiesAreAllColumns;

  private final List<String> propertiesAreAllColumnsExcept;

  private final List<Property> properties;

  public Label(String name, boolean propertiesAreAllColumns, List<String> propertiesAreAllColumnsExcept,
      List<Property> properties) {
    this.name = name;
    this.propertiesAreAllColumns = propertiesAreAllColumns;
    this.propertiesAreAllColumnsExcept = propertiesAreAllColumnsExcept;
    this.properties = properties;
  }

  public String getName() {
    return name;
  }

  /**
   * True for PROPERTIES ARE ALL COLUMNS, with or without EXCEPT.
   */
  public boolean isPropertiesAreAllColumns() {
    return propertiesAreAllColumns;
  }

  /**
   * The columns after EXCEPT; null without EXCEPT.
   */
  public List<String> getPropertiesAreAllColumnsExcept() {
    return propertiesAreAllColumnsExcept;
  }

  /**
   * The PROPERTIES (..) list, empty for NO PROPERTIES, null otherwise.
   */
  public List<Property> getProperties() {
    return properties;
  }

  @Override
  public String toString() {
    String s = "LABEL " + PgqlUtils.printIdentifier(name);
    if (propertiesAreAllColumns) {
      s += " PROPERTIES ARE ALL COLUMNS";
      if (propertiesAreAllColumnsExcept != null) {
        s += " EXCEPT ( " + propertiesAreAllColumnsExcept.stream().map(PgqlUtils::printIdentifier)
            .collect(Collectors.joining(", ")) + " )";
      }
    } else if (properties != null) {
      s += properties.isEmpty() ? " NO PROPERTIES"
          : " PROPERTIES ( " + properties.stream().map(Object::toString).collect(Collectors.joining(", ")) + " )";
    }
    return s;
  }
}
