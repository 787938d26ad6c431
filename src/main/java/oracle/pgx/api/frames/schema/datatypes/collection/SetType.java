package oracle.pgx.api.frames.schema.datatypes.collection;

import java.util.Objects;

import oracle.pgx.api.frames.schema.datatypes.DataType;
import oracle.pgx.common.types.PropertyType;

/**
 * Column data type for sets of values of one type.
 */
public class SetType extends DataType {
  private final DataType valueType;

  public SetType(DataType valueType) {
    this.valueType = valueType;
  }

  public DataType getValueType() {
    return valueType;
  }

  /**
   * @return {@link PropertyType#RO_STRING_SET}, the only set type a property can have
   */
  @Override
  public PropertyType getPropertyType() {
    return PropertyType.RO_STRING_SET;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof SetType && Objects.equals(valueType, ((SetType) o).valueType);
  }

  @Override
  public int hashCode() {
    return Objects.hash(SetType.class, valueType);
  }

  @Override
  public String toString() {
    return "SET<" + valueType + ">";
  }
}
