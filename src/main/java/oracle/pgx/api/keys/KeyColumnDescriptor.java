package oracle.pgx.api.keys;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import oracle.pgx.api.beta.annotation.BetaApi;
import oracle.pgx.common.types.IdType;

/**
 * The {@link KeyColumnDescriptor} denotes the column name and its type.
 */
@JsonDeserialize(as = KeyColumnDescriptorImpl.class)
@BetaApi
public interface KeyColumnDescriptor {

  /**
   * Returns key columns name, like "table.person_id".
   *
   * @return the key columns name.
   */
  String getName();

  /**
   * Returns key columns type.
   *
   * @return the key columns type.
   */
  IdType getType();

  /**
   * Builds the current key column descriptor.
   *
   * @return the generated {@link KeyColumnDescriptor} object.
   */
  default KeyColumnDescriptor asKeyColumnDescriptor() {
    // Builds a new KeyColumnDescriptorImpl from this descriptor's name and type, e.g. turning a
    // DefaultKeyColumnDescriptors constant into a plain descriptor.
    return KeyColumnDescriptor.of(getName(), getType());
  };

  /**
   * Builds a {@link KeyColumnDescriptor} from its name and its type.
   *
   * @param name
   *          the name of the column.
   * @param type
   *          the type of the column.
   * @return a {@link KeyColumnDescriptor} with all the fields correctly set.
   */
  static KeyColumnDescriptor of(String name, IdType type) {
    return new KeyColumnDescriptorImpl(name, type);
  }
}
