/*
 * Exercises Changes under its two intents. With CREATE, an edge adds its unseen endpoints
 * implicitly, and the first value of a property fixes that property's type. With MODIFY, edges and
 * updates that touch a removed vertex are refused or dropped according to the invalid-change
 * policy, and removing an edge added in the same change set cancels it.
 */
package oracle.pgx.api.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import oracle.pgx.common.types.ChangeType;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.config.OnAddExistingElement;
import oracle.pgx.config.OnInvalidChange;

import org.junit.jupiter.api.Test;

/**
 * The rules by which graph builders and change sets record changes and resolve conflicting ones.
 */
class ChangesTest {

  @Test
  void recordsNewGraphsWithImplicitVerticesAndTypedProperties() {
    Changes<Integer> changes = new Changes<>(IdType.INTEGER, Changes.ChangesIntent.CREATE);
    // The edge id 0L is passed as a plain Object. Under CREATE the unseen endpoints 1 and 2 are
    // recorded as added vertices, and the edge id type is later read as LONG from that Long id.
    assertTrue(changes.addEdge((Object) 0L, 1, 2, true));
    assertEquals(ChangeType.ADD, changes.getVertexChangeType(2));
    changes.setVertexProperty(1, "age", 3);
    changes.addVertexLabel(1, "Person");
    // The first value for "age" is the Integer 3, which fixes the type; a String for the same
    // property on another vertex then throws.
    assertEquals(PropertyType.INTEGER, changes.getVertexPropTypes().get("age"));
    assertThrows(IllegalArgumentException.class, () -> changes.setVertexProperty(2, "age", "three"));
    assertEquals(IdType.LONG, Changes.extractEdgeIdType(changes.getEdgeChanges()));

    // Vertex 1 already exists, added implicitly by the edge, so addVertex returns false by
    // default; with the ERROR policy the same call throws.
    assertFalse(changes.addVertex(1));
    changes.setAddExistingVertexPolicy(OnAddExistingElement.ERROR);
    assertThrows(IllegalArgumentException.class, () -> changes.addVertex(1));
  }

  @Test
  void resolvesConflictsOfChangeSets() {
    Changes<Long> changes = new Changes<>(IdType.LONG, Changes.ChangesIntent.MODIFY);
    assertTrue(changes.addEdge((Object) 7L, 1L, 2L, true));
    // Under MODIFY, a new edge's endpoints are not added implicitly, so vertex 1 has no change
    // type.
    assertNull(changes.getVertexChangeType(1L));
    changes.removeVertex(3L);
    // An edge from the removed vertex 3 throws by default. With IGNORE, the same edge and an
    // update of vertex 3 are dropped instead and report false.
    assertThrows(IllegalArgumentException.class, () -> changes.addEdge((Object) 8L, 3L, 1L, true));
    changes.setInvalidChangePolicy(OnInvalidChange.IGNORE);
    assertFalse(changes.addEdge((Object) 8L, 3L, 1L, true));
    assertFalse(changes.updateVertex(3L));

    // Removing edge 7, which was only added in this change set, leaves no change at all. Removing
    // edge 9, which was not added here, is recorded as REMOVE.
    changes.removeEdge(7L);
    assertNull(changes.getEdgeChangeType(7L));
    changes.removeEdge(9L);
    assertEquals(ChangeType.REMOVE, changes.getEdgeChangeType(9L));
  }
}
