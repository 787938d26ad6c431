package oracle.pgx.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

/**
 * Ids of the vertices and edges of partitioned graphs.
 */
class PartitionedIdTest {

  @Test
  void textNamesTableAndKeysAndEqualityFollowsThem() {
    assertEquals("Person(42)", PartitionedId.createPartitionedId("Person", 42));
    assertEquals("Knows(1,7)", PartitionedId.createPartitionedId("Knows", new Object[] {1L, 7L}));
    assertEquals(new PartitionedId("Person", new Object[] {42}), new PartitionedId("Person", new Object[] {42}));
    assertNotEquals(new PartitionedId("Person", new Object[] {42}), new PartitionedId("Account", new Object[] {42}));
  }
}
