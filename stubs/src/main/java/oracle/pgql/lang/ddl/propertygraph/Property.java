/*
 * Stand-in for the PGQL parser library (which cannot be had): one entry of a PROPERTIES (..) list: a
 * value expression and the property name. A column is a variable reference named after it.
 */
package oracle.pgql.lang.ddl.propertygraph;

import oracle.pgql.lang.ir.PgqlUtils;
import oracle.pgql.lang.ir.QueryExpression;

public class Property {

  private final QueryExpression valueExpression;

  private final String propertyName;

  public Property(QueryExpression valueExpression, String propertyName) {
    this.valueExpression = valueExpression;
    this.propertyName = propertyName;
  }

  public QueryExpression getValueExpression() {
    return valueExpression;
  }

  public String getPropertyName() {
    return propertyName;
  }

  @Override
  public String toString() {
    return valueExpression + " AS " + PgqlUtils.printIdentifier(propertyName);
  }
}
