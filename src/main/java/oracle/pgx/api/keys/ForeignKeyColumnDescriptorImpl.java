/*
 * Holds an immutable foreign key column name and the name of the key it references. Instances come
 * from the interface's of factory or from Jackson using the name and references properties, and
 * they serialize as the interface type.
 */
package oracle.pgx.api.keys;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Objects;

import oracle.pgx.common.util.ErrorMessages;

@JsonSerialize(as = ForeignKeyColumnDescriptor.class)
class ForeignKeyColumnDescriptorImpl implements ForeignKeyColumnDescriptor {

  private final String name;
  private final String references;

  @JsonCreator
  ForeignKeyColumnDescriptorImpl(@JsonProperty("name") String name,
      @JsonProperty("references") String references) {
    // Only the name is checked. A null references value is allowed and marks a key that references
    // the destination key column.
    ErrorMessages.requireNonNull(name, "name");
    this.name = name;
    this.references = references;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getReferences() {
    return references;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Matching on the interface lets any descriptor with the same name and references compare
    // equal.
    if (!(o instanceof ForeignKeyColumnDescriptor)) {
      return false;
    }

    ForeignKeyColumnDescriptor other = (ForeignKeyColumnDescriptor) o;
    return Objects.equals(name, other.getName()) && Objects.equals(references, other.getReferences());
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, references);
  }

  @Override
  public String toString() {
    return "ForeignKeyColumnDescriptor{" +
        "name='" + name + '\'' +
        ", references='" + references + '\'' +
        '}';
  }
}
