package oracle.pgx.common.types.internal;

import oracle.pgx.api.PgxEdge;
import oracle.pgx.api.PgxVertex;
import oracle.pgx.api.internal.Edge;
import oracle.pgx.api.internal.Vertex;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ErrorMessages;

/**
 * Finds the {@link PropertyType} of values.
 */
public final class PropertyTypeUtils {

  private PropertyTypeUtils() {
  }

  /**
   * @return the property type whose values are of the element's class; VERTEX and EDGE for vertices
   *     and edges
   * @throws IllegalArgumentException if no property type holds such values
   */
  public static <V> PropertyType getElementPropertyType(V element) {
    if (element instanceof PgxVertex || element instanceof Vertex) {
      return PropertyType.VERTEX;
    }
    if (element instanceof PgxEdge || element instanceof Edge) {
      return PropertyType.EDGE;
    }
    for (PropertyType type : PropertyType.values()) {
      if (!type.isNodeOrEdge() && type.getTypeClass().isInstance(element)) {
        return type;
      }
    }
    throw new IllegalArgumentException(ErrorMessages.getMessage("UNSUPPORTED_PROPERTY_TYPE",
        element == null ? null : element.getClass().getName()));
  }
}
