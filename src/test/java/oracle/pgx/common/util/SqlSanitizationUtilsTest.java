/*
 * Checks that SqlSanitizationUtils wraps names in double quotes, leaves a name that is already
 * quoted as it is, and rejects names whose quotes would close early. It also checks how
 * schema-qualified names are split into a schema and a name.
 */
package oracle.pgx.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import oracle.pgx.common.ImmutablePair;

import org.junit.jupiter.api.Test;

/**
 * Names put into SQL text are quoted so that they cannot change the statement.
 */
class SqlSanitizationUtilsTest {

  @Test
  void quotesIdentifiersAndRejectsWhatCouldEndTheQuote() {
    assertEquals("\"Person\"", SqlSanitizationUtils.quoteIdentifier("Person"));
    // An input that is already quoted comes back unchanged and is not quoted a second time.
    assertEquals("\"a b\"", SqlSanitizationUtils.quoteIdentifier("\"a b\""));
    // The inner quote would end the identifier and turn the rest into statement text, so this
    // input is rejected.
    assertThrows(IllegalArgumentException.class, () -> SqlSanitizationUtils.quoteIdentifier("x\" OR 1=1 --"));
    assertThrows(IllegalArgumentException.class, () -> SqlSanitizationUtils.quoteOracleUserName(""));
  }

  @Test
  void splitsQualifiedNames() {
    assertEquals(ImmutablePair.of("HR", "G"), SqlSanitizationUtils.parseSchemaAndName("HR", "G"));
    // With no separate schema, "HR.G" is split at the dot; a quoted name keeps its dot whole and
    // gets a null schema.
    assertEquals(ImmutablePair.of("HR", "G"), SqlSanitizationUtils.parseSchemaAndName(null, "HR.G"));
    assertEquals(ImmutablePair.of(null, "my.graph"), SqlSanitizationUtils.parseSchemaAndName(null, "\"my.graph\""));
    // Each of these fails: a given schema that differs from the one in the name, two dots, and an
    // unclosed quote.
    assertThrows(IllegalArgumentException.class, () -> SqlSanitizationUtils.parseSchemaAndName("HR", "X.G"));
    assertThrows(IllegalArgumentException.class, () -> SqlSanitizationUtils.parseSchemaAndName(null, "A.B.C"));
    assertThrows(IllegalArgumentException.class, () -> SqlSanitizationUtils.parseSchemaAndName(null, "\"G"));
  }
}
