/*
 * Checks that InvalidChangeHandler turns a change-set conflict into an IllegalArgumentException or
 * lets it pass, depending on the policy last set on it, and how EntityIdConversionHelper converts
 * vertex and edge ids. Each test builds its own handler, so no policy carries over from one test
 * to another. Within a test, a later setter call replaces the earlier policy, so each policy must
 * be set before the call it governs.
 */
package oracle.pgx.common.util;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import oracle.pgx.common.types.ChangeType;
import oracle.pgx.common.types.IdType;
import oracle.pgx.config.OnAddExistingElement;
import oracle.pgx.config.OnInvalidChange;
import oracle.pgx.config.OnRequiredConversion;

import org.junit.jupiter.api.Test;

/**
 * Change-set conflict policies and entity id conversion.
 */
class ChangeHandlingTest {

  @Test
  void appliesConflictPolicies() {
    InvalidChangeHandler handler = new InvalidChangeHandler();
    handler.setAddExistingVertexPolicy(OnAddExistingElement.ERROR);
    // With ERROR set, the call throws, and the message must name the element kind, VERTEX.
    IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
        () -> handler.handleAddExistingVertex(ChangeType.ADD));
    assertTrue(e.getMessage().contains("VERTEX"), e.getMessage());

    // Switching the same handler to IGNORE makes the identical call pass, so the policy is read on
    // each call and not fixed at construction.
    handler.setAddExistingVertexPolicy(OnAddExistingElement.IGNORE);
    assertDoesNotThrow(() -> handler.handleAddExistingVertex(ChangeType.ADD));

    // The invalid-change policy is set apart from the add-existing policy, and it alone decides a
    // MODIFY on a missing vertex.
    handler.setInvalidChangePolicy(OnInvalidChange.ERROR);
    assertThrows(IllegalArgumentException.class, () -> handler.handleVertexDoesNotExist(ChangeType.MODIFY));
    handler.setInvalidChangePolicy(OnInvalidChange.IGNORE_AND_LOG);
    assertDoesNotThrow(() -> handler.handleVertexDoesNotExist(ChangeType.MODIFY));
  }

  @Test
  void convertsIdsUnderTheConversionPolicy() {
    InvalidChangeHandler handler = new InvalidChangeHandler();
    // Under CONVERT, the String "42" becomes the Long 42 for a LONG id type.
    handler.setRquiredConversionPolicy(OnRequiredConversion.CONVERT);
    assertEquals(42L, (Long) EntityIdConversionHelper.toVertexIdAndLogIfNecessary(IdType.LONG, "42", handler,
        InvalidChangeHandler.VertexLocation.UNSPECIFIED));
    // toVertexId takes no handler; here the int 7 becomes the String "7" for a STRING id type.
    assertEquals("7", EntityIdConversionHelper.toVertexId(IdType.STRING, 7));

    // Under ERROR, the same kind of string-to-number conversion, here to INTEGER, is refused.
    handler.setRquiredConversionPolicy(OnRequiredConversion.ERROR);
    assertThrows(IllegalArgumentException.class, () -> EntityIdConversionHelper.toVertexIdAndLogIfNecessary(
        IdType.INTEGER, "42", handler, InvalidChangeHandler.VertexLocation.UNSPECIFIED));
  }

  @Test
  void reportsIdErrorsUnderTheGivenKey() {
    // A double such as 1.5 is not taken as a long edge id, even with a null handler, and the
    // message starts with the edge error key.
    IllegalArgumentException edge = assertThrows(IllegalArgumentException.class,
        () -> EntityIdConversionHelper.toLongEdgeIdAndLogIfNecessary(1.5, null,
            InvalidChangeHandler.VertexLocation.UNSPECIFIED));
    assertTrue(edge.getMessage().startsWith("EDGE_ID_UNEXPECTED_TYPE"), edge.getMessage());
    // 3,000,000,000 is above Integer.MAX_VALUE (2,147,483,647), so toIntId rejects it under the
    // key it is given.
    assertThrows(IllegalArgumentException.class, () -> EntityIdConversionHelper.toIntId(3_000_000_000L,
        "NODE_ID_UNEXPECTED_TYPE"));
  }
}
