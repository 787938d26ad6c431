package oracle.pgx.common;

import java.util.Arrays;
import java.util.Objects;
import java.util.StringJoiner;

/**
 * Id of a vertex or edge of a partitioned graph: the provider (table) it comes from and its key
 * values in that table. The text form is the table name followed by the key values in parentheses,
 * e.g. {@code Person(42)} or {@code Knows(1,7)}.
 */
public final class PartitionedId {

  private final String tableName;
  private final Object[] keys;

  public PartitionedId(String tableName, Object[] keys) {
    this.tableName = Objects.requireNonNull(tableName, "tableName");
    this.keys = keys.clone();
  }

  /**
   * The text form of the id of the entity with the given key in the given table.
   */
  public static String createPartitionedId(String tableName, Object key) {
    return createPartitionedId(tableName, new Object[] {key});
  }

  /**
   * The text form of the id of the entity with the given (possibly composite) key in the given
   * table.
   */
  public static String createPartitionedId(String tableName, Object[] keys) {
    return new PartitionedId(tableName, keys).toString();
  }

  @Override
  public String toString() {
    StringJoiner joiner = new StringJoiner(",", tableName + "(", ")");
    for (Object key : keys) {
      joiner.add(String.valueOf(key));
    }
    return joiner.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof PartitionedId)) {
      return false;
    }
    PartitionedId that = (PartitionedId) o;
    return tableName.equals(that.tableName) && Arrays.equals(keys, that.keys);
  }

  @Override
  public int hashCode() {
    return 31 * tableName.hashCode() + Arrays.hashCode(keys);
  }
}
