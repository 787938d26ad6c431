/*
 * Immutable key column descriptor made of a name and an id type, compared by value against any
 * KeyColumnDescriptor implementation.
 */
package oracle.pgx.api.keys;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Objects;

import oracle.pgx.common.types.IdType;
import oracle.pgx.common.util.ErrorMessages;

/**
 * Serialized through the interface type so only its getters, name and type, are written; the
 * JsonCreator constructor reads them back.
 */
@JsonSerialize(as = KeyColumnDescriptor.class)
class KeyColumnDescriptorImpl implements KeyColumnDescriptor {

  private final String name;
  private final IdType type;

  @JsonCreator
  KeyColumnDescriptorImpl(@JsonProperty("name") String name, @JsonProperty("type") IdType type) {
    // Only the name goes through the null check; type may be null, which equals and hashCode
    // handle through Objects.
    ErrorMessages.requireNonNull(name, "name");
    this.name = name;
    this.type = type;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public IdType getType() {
    return type;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Testing against the interface rather than this class lets an instance equal any descriptor
    // whose getters give the same name and type.
    if (!(o instanceof KeyColumnDescriptor)) {
      return false;
    }

    KeyColumnDescriptor other = (KeyColumnDescriptor) o;
    return Objects.equals(name, other.getName()) && Objects.equals(type, other.getType());
  }

  @Override
  public int hashCode() {
    // Built from the same two fields as equals, so equal descriptors get equal hash codes.
    return Objects.hash(name, type);
  }

  @Override
  public String toString() {
    return "KeyColumnDescriptor{" +
        "name='" + name + '\'' +
        ", type=" + type +
        '}';
  }
}
