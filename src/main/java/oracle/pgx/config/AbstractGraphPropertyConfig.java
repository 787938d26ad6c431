package oracle.pgx.config;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import oracle.pgql.lang.spatial.Point2D;
import oracle.pgx.common.GmParseException;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.common.util.TemporalTypeUtils;

/**
 * Configuration class for user defined vertex or edge properties.
 */
public abstract class AbstractGraphPropertyConfig extends AbstractConfig implements Serializable {

  /**
   * Filled by validate(); stays null until initialize() or validate() has run.
   */
  private Object parsedDefault;

  /**
   * Returns the name of the property.
   *
   * @return the name
   */
  public abstract Object getName();

  /**
   * Returns the format.
   *
   * @return the format
   */
  public abstract List<String> getFormat();

  /**
   * Returns the default value.
   *
   * @return the default value
   */
  abstract Object getDefault();

  /**
   * Returns the property type.
   *
   * @return the type
   */
  public abstract PropertyType getType();

  /**
   * Returns the dimension.
   *
   * @return the dimension
   */
  abstract Integer getDimension();

  /**
   * Returns the column name.
   *
   * @return the column name
   */
  public abstract Object getColumn();

  /**
   * Returns the name of the source column
   *
   * @return name of source column if not null, name of this config otherwise
   */
  public Object getSourceColumn() {
    Object propColumn = this.getColumn();
    if (propColumn == null) {
      return this.getName();
    }
    return propColumn;
  }

  public Object getParsedDefaultValue() {
    return this.parsedDefault;
  }

  @Override
  protected void initialize() {
    // Initializing only validates, which also computes the parsed default.
    this.validate();
  }

  @Override
  protected void validate() {
    if (this.getDefault() == null) {
      // With no user default, a per-type fallback is used instead of parsing.
      this.parsedDefault = getDefaultDefault(this.getType());
    } else {
      this.parsedDefault = parseDefault(this.getType(), this.getDefault());
    }
  }

  /**
   * Parses the value represented by the given object, taking into account the property type that it
   * represents.
   *
   * @param type the property type for which the value should be parsed
   * @param defaultVal the object that contains the value data, as a simple Java object, for
   *        example, a number, string, or list
   */
  private static Object parseDefault(PropertyType type, Object defaultVal) {
    assert (defaultVal != null);

    // Wildcards are replaced first, so the class checks below see the replaced value.
    defaultVal = ConfigParser.replaceWildcards(type.getTypeClass(), defaultVal);
    try {
      switch (type) {
        case BOOLEAN:
          if (defaultVal.getClass() == Boolean.class) {
            return defaultVal;
          } else {
            return PropertyType.parseBoolean(defaultVal.toString());
          }
        case STRING:
          if (defaultVal.getClass() == String.class) {
            return defaultVal;
          } else {
            return defaultVal.toString();
          }
        case RO_STRING_SET:
          // Any given default is ignored; this type always starts as an empty set.
          return Collections.emptySet();
        case LOCAL_DATE:
          return TemporalTypeUtils.getAsLocalDate(defaultVal);
        case TIME:
          return TemporalTypeUtils.getAsLocalTime(defaultVal);
        case TIMESTAMP:
          return TemporalTypeUtils.getAsLocalDateTime(defaultVal);
        case TIME_WITH_TIMEZONE:
          return TemporalTypeUtils.getAsOffsetTime(defaultVal);
        case TIMESTAMP_WITH_TIMEZONE:
          return TemporalTypeUtils.getAsOffsetDateTime(defaultVal);
        case POINT2D:
          if (defaultVal.getClass() == Point2D.class) {
            return defaultVal;
          } else {
            String location = defaultVal.toString();

            // Expects exactly one space between longitude and latitude: "1.5 2.0" gives
            // Point2D(1.5, 2.0). "1.5  2.0" splits into three parts and is rejected.
            String[] point = location.split(" ");
            if (point.length != 2) {
              throw new IllegalArgumentException(ErrorMessages.getMessage("WRONG_POINT_FORMAT", location));
            } else {
              double lng;
              try {
                lng = Double.parseDouble(point[0]);
              } catch (NumberFormatException e) {
                throw new IllegalArgumentException(ErrorMessages.getMessage("WRONG_POINT_VALUE_TYPE", "\"" + point[0] + "\""), e);
              }

              double lat;
              try {
                lat = Double.parseDouble(point[1]);
              } catch (NumberFormatException e) {
                throw new IllegalArgumentException(ErrorMessages.getMessage("WRONG_POINT_VALUE_TYPE", "\"" + point[1] + "\""), e);
              }
              return new Point2D(lng, lat);
            }
          }
        case DOUBLE:
          if (defaultVal.getClass() == Double.class) {
            return defaultVal;
          } else {
            return Double.parseDouble(defaultVal.toString());
          }
        case FLOAT:
          if (defaultVal.getClass() == Float.class) {
            return defaultVal;
          } else {
            return Float.parseFloat(defaultVal.toString());
          }
        case VERTEX:
          // Vertex defaults are passed through without conversion.
          return defaultVal;
        case INTEGER:
          if (defaultVal.getClass() == Integer.class) {
            return defaultVal;
          } else {
            return Integer.parseInt(defaultVal.toString());
          }
        // Edge defaults are parsed the same way as longs.
        case EDGE:
        case LONG:
          if (defaultVal.getClass() == Long.class) {
            return defaultVal;
          } else {
            return Long.parseLong(defaultVal.toString());
          }
        default:
          throw new UnsupportedOperationException("unknown type " + type);
      }
    } catch (NumberFormatException | GmParseException e) {
      throw new IllegalArgumentException(
          "invalid default value " + defaultVal + ". Doesn't match type " + type);
    }
  }

  /**
   * Gets the default for property of the specified type if no default is given by the user.
   *
   * @param type the type of the property
   * @return the default for the property type
   */
  private static Object getDefaultDefault(PropertyType type) {
    switch (type) {
      case BOOLEAN:
      case STRING:
      case RO_STRING_SET:
      case LOCAL_DATE:
      case TIME:
      case TIMESTAMP:
      case TIME_WITH_TIMEZONE:
      case TIMESTAMP_WITH_TIMEZONE:
      case POINT2D:
      case DOUBLE:
      case FLOAT:
      case INTEGER:
      case LONG:
        return type.getDefaultValue();
      case VERTEX:
        // Vertex falls back to an Integer zero, but edge falls back to a Long zero.
        return 0;
      case EDGE:
        return 0L;
      default:
        throw new UnsupportedOperationException("unknown type " + type);
    }
  }

  abstract StringPoolingStrategy getStringPoolingStrategy();

  public boolean isStringPoolEnabled() {
    // Pooling counts as enabled for every strategy except NONE.
    return getStringPoolingStrategy() != StringPoolingStrategy.NONE;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Exact class match, so a subclass instance never equals its parent's.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AbstractGraphPropertyConfig that = (AbstractGraphPropertyConfig) o;
    if (!Objects.equals(getName(), that.getName())) {
      return false;
    }
    if (!Objects.equals(getFormat(), that.getFormat())) {
      return false;
    }
    if (!Objects.equals(getType(), that.getType())) {
      return false;
    }
    if (!Objects.equals(getDimension(), that.getDimension())) {
      return false;
    }
    if (!Objects.equals(getColumn(), that.getColumn())) {
      return false;
    }
    // Compares the raw default, not the parsed one: for INTEGER, "1" and 1 are unequal.
    return Objects.equals(getDefault(), that.getDefault());
  }

  @Override
  public int hashCode() {
    // Name, format, type and dimension must be non-null here; only column and default are
    // null-checked. The hash sums the same fields that equals compares.
    int code = getName().hashCode();
    code += getFormat().hashCode();
    code += getType().hashCode();
    code += getDimension().hashCode();
    code += (getColumn() == null) ? 0 : getColumn().hashCode();
    code += (getDefault() == null) ? 0 : getDefault().hashCode();
    return code;
  }
}
