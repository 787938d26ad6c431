/*
 * Stand-in for the graph engine (not the engine itself): value conversions and comparisons of the
 * plain in-process stand-in engine.
 */
package standin.pgx;

import java.util.Objects;

import oracle.pgx.common.GmParseException;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ErrorMessages;

final class Values {

  private Values() {
  }

  /** Converts a value the client sent into the class of the given property type. */
  static Object convert(Object value, PropertyType type) {
    if (value == null || type == null || type.isNodeOrEdge() || type.getTypeClass().isInstance(value)) {
      return value;
    }
    if (value instanceof Number) {
      Number n = (Number) value;
      switch (type) {
        case INTEGER:
          return n.intValue();
        case LONG:
          return n.longValue();
        case FLOAT:
          return n.floatValue();
        case DOUBLE:
          return n.doubleValue();
        default:
          break;
      }
    }
    if (value instanceof String) {
      try {
        return type.parse((String) value);
      } catch (GmParseException e) {
        throw new IllegalArgumentException(e.getMessage(), e);
      }
    }
    if (type == PropertyType.STRING) {
      return value.toString();
    }
    throw new IllegalArgumentException(ErrorMessages.getMessage("PROPERTY_TYPE_MISMATCH", value, type));
  }

  /** The property type of a value, as far as the stand-in knows it. */
  static PropertyType typeOf(Object value) {
    if (value == null) {
      return PropertyType.STRING;
    }
    for (PropertyType type : PropertyType.values()) {
      if (!type.isNodeOrEdge() && type.getTypeClass().isInstance(value)) {
        return type;
      }
    }
    return PropertyType.STRING;
  }

  static boolean equal(Object a, Object b) {
    if (a instanceof Number && b instanceof Number) {
      return compare(a, b) == 0;
    }
    return Objects.equals(a, b);
  }

  /** Compares numbers by value and everything else by its natural order; nulls come last. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  static int compare(Object a, Object b) {
    if (a == null || b == null) {
      return a == b ? 0 : a == null ? 1 : -1;
    }
    if (a instanceof Number && b instanceof Number) {
      if (isIntegral(a) && isIntegral(b)) {
        return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
      }
      return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
    }
    if (a instanceof Comparable && a.getClass().isInstance(b)) {
      return ((Comparable) a).compareTo(b);
    }
    return a.toString().compareTo(b.toString());
  }

  static boolean isIntegral(Object n) {
    return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
  }
}
