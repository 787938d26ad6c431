package oracle.pgx.common.util;

import oracle.pgx.common.types.IdType;

/**
 * Converts vertex and edge IDs between the Integer, Long and String forms named by IdType.
 */
public class EntityIdConversionHelper extends ConversionHelper {

  /**
   * Integer always fits; a Long only if it is within int range; a String only if it parses as an
   * int. Null and any other type give false.
   */
  private static boolean canConvertVertexIdToInt(Object id) {
    if (id instanceof Integer) {
      return true;
    } else if (id instanceof Long) {
      return canConvertLongToInteger((Long) id);
    } else if (id instanceof String) {
      return canConvertStringToInteger((String) id);
    }
    return false;
  }

  /**
   * Every Integer and Long widens without loss; a String must parse as a long.
   */
  private static boolean canConvertVertexIdToLong(Object id) {
    if (id instanceof Integer || id instanceof Long) {
      return true;
    } else if (id instanceof String) {
      return canConvertStringToLong((String) id);
    }
    return false;
  }

  /**
   * Every supported type has a string form, so only the type is checked, never the value.
   */
  private static boolean canConvertVertexIdToString(Object id) {
    return id instanceof String || id instanceof Integer || id instanceof Long;
  }

  /**
   * An IdType without a case gives false rather than throwing; a null target type makes the switch
   * throw NullPointerException.
   */
  public static boolean canConvertVertexId(IdType targtetIdType, Object id) {
    switch (targtetIdType) {
      case INTEGER:
        return canConvertVertexIdToInt(id);
      case LONG:
        return canConvertVertexIdToLong(id);
      case STRING:
        return canConvertVertexIdToString(id);
      default:
        return false;
    }
  }

  /**
   * Use this method *only* to convert IDs of entities belonging to the same graph, or to convert one
   * entity ID to another entity ID in a different graph. This is needed to handle cases where one ID type is
   * automatically converted to another for the sake of backwards compatibility.
   * If the two graphs use different vertex ID types, the assumption is that the originating graph uses
   * a more flexible version (i.e. string > long > int).
   */
  public static <VID> VID toVertexId(IdType currentIdType, Object object) {
    // With no handler, the conversion is not reported anywhere.
    return toVertexIdAndLogIfNecessary(currentIdType, object, null, InvalidChangeHandler.VertexLocation.UNSPECIFIED);
  }

  public static <VID> VID toVertexIdAndLogIfNecessary(IdType currentIdType, Object object, InvalidChangeHandler invalidChangeHandler, InvalidChangeHandler.VertexLocation vertexLocation) {
    ErrorMessages.requireNonNull(object, "object");
    switch (currentIdType) {
      case INTEGER:
        // The cast to VID is unchecked, so a caller expecting another ID type only fails with
        // ClassCastException where it uses the result.
        return (VID) (Integer) toIntVertexIdAndLogIfNecessary(object, invalidChangeHandler, vertexLocation);
      case LONG:
        return (VID) (Long) toLongVertexIdAndLogIfNecessary(object, invalidChangeHandler, vertexLocation);
      case STRING:
        return (VID) toStringVertexIdAndLogIfNecessary(object, invalidChangeHandler, vertexLocation);
      default:
        throw new IllegalArgumentException("Invalid IdType " + currentIdType);
    }
  }

  public static int toIntVertexIdAndLogIfNecessary(Object object, InvalidChangeHandler invalidChangeHandler, InvalidChangeHandler.VertexLocation vertexLocation) {
    return toIntIdAndLogIfNecessary(object, "NODE_ID_UNEXPECTED_TYPE", invalidChangeHandler, vertexLocation);
  }

  public static long toLongVertexIdAndLogIfNecessary(Object object, InvalidChangeHandler invalidChangeHandler, InvalidChangeHandler.VertexLocation vertexLocation) {
    return toLongIdAndLogIfNecessary(object, "NODE_ID_UNEXPECTED_TYPE", invalidChangeHandler, vertexLocation);
  }

  public static String toStringVertexIdAndLogIfNecessary(Object object, InvalidChangeHandler invalidChangeHandler, InvalidChangeHandler.VertexLocation vertexLocation) {
    return toStringIdAndLogIfNecessary(object, "NODE_ID_UNEXPECTED_TYPE", invalidChangeHandler, vertexLocation);
  }

  public static long toLongEdgeIdAndLogIfNecessary(Object object, InvalidChangeHandler invalidChangeHandler, InvalidChangeHandler.VertexLocation vertexLocation) {
    return toLongIdAndLogIfNecessary(object, "EDGE_ID_UNEXPECTED_TYPE", invalidChangeHandler, vertexLocation);
  }

  /**
   * Converts the given id {@code object} to an int.
   * Allowed are int (no conversion), Long (range-checked conversion), and String (parsed conversion).
   *
   * @param object  the id to convert to int
   *
   * @throws IllegalArgumentException if {@code object} is null, not an instance of any of the supported types, or
   *                                  is an instance of a type that would result in an invalid conversion
   * @return an integer representation of the given {@code object}.
   */
  public static int toIntId(Object object, String messageKey) {
    return toIntIdAndLogIfNecessary(object, messageKey, null, InvalidChangeHandler.VertexLocation.UNSPECIFIED);
  }

  public static int toIntIdAndLogIfNecessary(Object object, String messageKey, InvalidChangeHandler invalidChangeHandler, InvalidChangeHandler.VertexLocation vertexLocation) {
    if (object instanceof Integer) {
      return ((Integer) object);
    } else if (object instanceof Long) {
      // A value outside int range, e.g. 3000000000L, cannot be converted.
      long value = (Long) object;
      if (value != (int) value) {
        throw new IllegalArgumentException(ErrorMessages.getMessage(messageKey, IdType.getTypeFor(Integer.class)));
      }
      return (int) value;
    } else if (object instanceof String) {
      // Only String-to-int is reported; Integer and in-range Long pass silently. The report comes
      // before parsing, so a string that then fails to parse has still been reported.
      if (invalidChangeHandler != null) {
        invalidChangeHandler.handleVertexIdConversion(IdType.getTypeFor(String.class), IdType.getTypeFor(Integer.class), vertexLocation);
      }
      // "42" gives 42; "", "4.2" and "3000000000" throw NumberFormatException.
      return Integer.parseInt((String) object);
    } else {
      // Null also ends up here, since instanceof is false for null.
      throw new IllegalArgumentException(ErrorMessages.getMessage(messageKey, IdType.getTypeFor(Integer.class)));
    }
  }


  /**
   * Converts the given id {@code object} to a long.
   * Allowed are Integer (no conversion), Long (no conversion), and String (parsed conversion).
   *
   * @param object  the id to convert to long
   *
   * @throws IllegalArgumentException if {@code object} is null, not an instance of any of the supported types, or
   *                                  is an instance of a type that would result in an invalid conversion
   * @return a long representation of the given {@code object}.
   */
  public static long toLongId(Object object, String messageKey) {
    return toLongIdAndLogIfNecessary(object, messageKey, null, InvalidChangeHandler.VertexLocation.UNSPECIFIED);
  }

  public static long toLongIdAndLogIfNecessary(Object object, String messageKey, InvalidChangeHandler invalidChangeHandler, InvalidChangeHandler.VertexLocation vertexLocation) {
    if (object instanceof Integer) {
      // Widening int to long never changes the value.
      return ((Integer) object);
    } else if (object instanceof Long) {
      return ((Long) object);
    } else if (object instanceof String) {
      // Reported before parsing, so a failing string is still reported.
      if (invalidChangeHandler != null) {
        invalidChangeHandler.handleVertexIdConversion(IdType.getTypeFor(String.class), IdType.getTypeFor(Long.class), vertexLocation);
      }
      // "9000000000" gives 9000000000L; "abc" throws NumberFormatException.
      return Long.parseLong((String) object);
    } else {
      throw new IllegalArgumentException(ErrorMessages.getMessage(messageKey, IdType.getTypeFor(Long.class)));
    }
  }

  /**
   * Converts the given id {@code object} to a String.
   * Allowed are Integer (string conversion), Long (string conversion), and String (no conversion).
   *
   * @param object  the id to convert to String
   *
   * @throws IllegalArgumentException if {@code object} is null or not an instance of any of the supported types
   * @return a String representation of the given {@code object}.
   */
  public static String toStringId(Object object, String messageKey) {
    return toStringIdAndLogIfNecessary(object, messageKey, null, InvalidChangeHandler.VertexLocation.UNSPECIFIED);
  }

  public static String toStringIdAndLogIfNecessary(Object object, String messageKey, InvalidChangeHandler invalidChangeHandler, InvalidChangeHandler.VertexLocation vertexLocation) {
    // A String passes through unreported; only numeric-to-string conversions reach the handler.
    if (object instanceof String) {
      return (String) object;
    } else if (object instanceof Integer) {
      if (invalidChangeHandler != null) {
        invalidChangeHandler.handleVertexIdConversion(IdType.getTypeFor(Integer.class), IdType.getTypeFor(String.class), vertexLocation);
      }
      // 42 becomes "42".
      return String.valueOf((Integer) object);
    } else if (object instanceof Long) {
      if (invalidChangeHandler != null) {
        invalidChangeHandler.handleVertexIdConversion(IdType.getTypeFor(Long.class), IdType.getTypeFor(String.class), vertexLocation);
      }
      return String.valueOf((Long) object);
    }
    // Null and every unsupported type end up here.
    throw new IllegalArgumentException(ErrorMessages.getMessage(messageKey, IdType.getTypeFor(String.class)));
  }
}
