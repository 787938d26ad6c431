package oracle.pgx.api.keys;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import oracle.pgx.api.beta.annotation.BetaApi;
import oracle.pgx.common.types.IdType;

/**
 * Default KeyColumnDescriptor Enum.
 */
@JsonSerialize(as = KeyColumnDescriptor.class)
@BetaApi
public enum DefaultKeyColumnDescriptors implements KeyColumnDescriptor {
  /**
   * Default KeyColumnDescriptor for an INTEGER type
   */
  INTEGER(IdType.INTEGER),
  /**
   * Default KeyColumnDescriptor for an LONG type
   */
  LONG(IdType.LONG),
  /**
   * Default KeyColumnDescriptor for an STRING type
   */
  STRING(IdType.STRING);

  private final IdType type;

  DefaultKeyColumnDescriptors(IdType type) {
    this.type = type;
  }


  @Override
  public String getName() {
    // All constants share the default key name and differ only by type.
    return KeyUtils.DEFAULT_KEY_NAME;
  }

  @Override
  public IdType getType() {
    return type;
  }

  /**
   * Builds a default key column descriptor for a provided {@link IdType}.
   *
   * @param idType
   *          the type of the id column
   * @return the generated {@link KeyColumnDescriptor} for the provided type.
   */
  public static KeyColumnDescriptor forIdType(IdType idType) {
    // Relies on constants being named exactly like IdType constants; any other IdType throws
    // IllegalArgumentException and null throws NullPointerException.
    return DefaultKeyColumnDescriptors.valueOf(idType.name());
  }
}
