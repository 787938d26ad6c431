package oracle.pgx.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The partitioned graph builder names its id columns after a generated name plus a suffix; no
 * such column may clash with a property.
 */
class NameGeneratorTest {

  @Test
  void generatedNameIsNoPrefixOfAGivenName() {
    assertEquals("generated0", NameGenerator.getUniqueName("name", "age"));
    assertEquals("generated1", NameGenerator.getUniqueName("name", "generated0_id"));
  }
}
