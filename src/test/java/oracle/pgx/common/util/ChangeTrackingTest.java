package oracle.pgx.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import oracle.pgx.common.types.ChangeType;
import oracle.pgx.common.util.ChangeTrackingMap.ChangeSetEntry;

import org.junit.jupiter.api.Test;

/**
 * The change entries that graph builders and change sets hand to the engine.
 */
class ChangeTrackingTest {

  @Test
  void setEntriesCarryTheElementAsKeyAndValueAndKeepTheLatestChange() {
    ChangeTrackingSet<String> labels = new ChangeTrackingSet<>();
    labels.trackAdd("Person");
    labels.trackAdd("Admin");
    labels.trackRemove("Person");

    assertEquals(List.of(new ChangeSetEntry<>("Person", "Person", ChangeType.REMOVE),
        new ChangeSetEntry<>("Admin", "Admin", ChangeType.ADD)), labels.getChanges());
  }

  @Test
  void mapKeepsFirstChangeOrderAndForgetsResetKeys() {
    ChangeTrackingMap<Long, String> vertices = new ChangeTrackingMap<>();
    vertices.trackAdd(1L, "a");
    vertices.trackAdd(2L, "b");
    vertices.trackModify(1L, "a2");
    vertices.reset(2L);

    assertEquals(List.of(new ChangeSetEntry<>(1L, "a2", ChangeType.MODIFY)), vertices.getChanges());
    assertEquals("a2", vertices.get(1L));
    assertNull(vertices.getChangeType(2L));
  }
}
