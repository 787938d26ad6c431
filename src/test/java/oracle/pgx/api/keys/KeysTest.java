/*
 * Checks key column descriptors: building them from parallel name and type lists, and validating
 * primary keys, foreign keys and foreign-to-primary mappings. It also covers JSON round trips, the
 * default key for an id type, and converting key values between id types.
 */
package oracle.pgx.api.keys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import oracle.pgx.common.types.IdType;
import oracle.pgx.common.util.ConfigJsonUtil;

import org.junit.jupiter.api.Test;

/**
 * Key column descriptors: building, validating, JSON, and key value conversion.
 */
class KeysTest {

  @Test
  void buildsValidatesAndSerializesKeyDescriptors() throws Exception {
    // Names and types are paired by position, so the second descriptor is b with STRING.
    List<KeyColumnDescriptor> keys = KeyUtils.createKeyDescriptors(List.of("a", "b"), List.of(IdType.INTEGER,
        IdType.STRING));
    KeyUtils.validateKey(keys);
    assertEquals(KeyColumnDescriptor.of("b", IdType.STRING), keys.get(1));

    String json = ConfigJsonUtil.toJson(keys.get(0));
    assertEquals(keys.get(0), ConfigJsonUtil.readValue(json, KeyColumnDescriptor.class));
    // The default descriptor for LONG uses the shared default key name.
    assertEquals(KeyColumnDescriptor.of(KeyUtils.DEFAULT_KEY_NAME, IdType.LONG),
        DefaultKeyColumnDescriptors.forIdType(IdType.LONG).asKeyColumnDescriptor());

    // Two key columns with the same name are rejected even when their types differ.
    assertThrows(IllegalArgumentException.class, () -> KeyUtils.validateKey(List.of(KeyColumnDescriptor.of("a",
        IdType.LONG), KeyColumnDescriptor.of("a", IdType.INTEGER))));
    // A foreign key whose column name holds a quote and comment characters, and whose referenced
    // column is null, is rejected.
    assertThrows(IllegalArgumentException.class, () -> KeyUtils.validateForeignKey(List.of(
        ForeignKeyColumnDescriptor.of("x';--", null))));
    assertThrows(NullPointerException.class, () -> KeyColumnDescriptor.of(null, IdType.LONG));
  }

  @Test
  void matchesForeignKeysToPrimaryKeys() {
    List<KeyColumnDescriptor> primary = KeyUtils.createKeyDescriptors(List.of("a", "b"), List.of(IdType.LONG,
        IdType.LONG));
    // Foreign keys may list the primary columns in a different order. Two foreign keys that point
    // at the same primary column are rejected, and so is a single foreign key for the two-column
    // primary key.
    KeyUtils.validateForeignKeyToPrimaryKey(List.of(ForeignKeyColumnDescriptor.of("fb", "b"),
        ForeignKeyColumnDescriptor.of("fa", "a")), primary);
    assertThrows(IllegalArgumentException.class, () -> KeyUtils.validateForeignKeyToPrimaryKey(
        List.of(ForeignKeyColumnDescriptor.of("f1", "a"), ForeignKeyColumnDescriptor.of("f2", "a")), primary));
    assertThrows(IllegalArgumentException.class, () -> KeyUtils.validateForeignKeyToPrimaryKey(
        List.of(ForeignKeyColumnDescriptor.of("f1", "a")), primary));
  }

  @Test
  void convertsKeyValues() {
    // Widening an Integer to LONG and rendering a Long as STRING both succeed; narrowing a Long to
    // INTEGER throws, even for a value as small as 7.
    assertEquals(7L, KeyTypeUtils.tryConvert(7, IdType.LONG));
    assertEquals("42", KeyTypeUtils.tryConvert(42L, IdType.STRING));
    assertThrows(IllegalArgumentException.class, () -> KeyTypeUtils.tryConvert(7L, IdType.INTEGER));
  }
}
