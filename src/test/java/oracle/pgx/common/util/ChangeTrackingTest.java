/*
 * Checks the entries ChangeTrackingSet reports: each element is both the key and the value, and
 * tracking the same element twice leaves one entry holding the latest change type.
 */
package oracle.pgx.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
    // Removing "Person" after adding it turns its ADD into REMOVE, and the entry keeps its first
    // place ahead of "Admin" in the ordered list.
    labels.trackRemove("Person");

    assertEquals(List.of(new ChangeSetEntry<>("Person", "Person", ChangeType.REMOVE),
        new ChangeSetEntry<>("Admin", "Admin", ChangeType.ADD)), labels.getChanges());
  }
}
