package oracle.pgx.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;
import java.util.UUID;

/**
 * Opaque identifier the engine gives to the objects it manages (graphs, properties, collections,
 * frames...). Two ids are equal when their text is equal. In JSON an id is its text.
 */
public final class PgxId implements Serializable {

  private static final long serialVersionUID = 1L;

  private final String id;

  private PgxId(String id) {
    this.id = id;
  }

  /**
   * A new id, different from every id generated before.
   */
  public static PgxId generate() {
    return new PgxId(UUID.randomUUID().toString());
  }

  /**
   * The id whose text is the given string, e.g. an id read back from {@link #toString()}.
   */
  @JsonCreator
  public static PgxId fromString(String id) {
    if (id == null || id.isEmpty()) {
      throw new IllegalArgumentException("empty PgxId");
    }
    return new PgxId(id);
  }

  @JsonValue
  @Override
  public String toString() {
    return id;
  }

  @Override
  public boolean equals(Object o) {
    return this == o || (o instanceof PgxId && id.equals(((PgxId) o).id));
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }
}
