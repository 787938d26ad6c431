package oracle.pgx.api.keys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import oracle.pgx.api.beta.annotation.BetaApi;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.common.util.NameValidator;

@BetaApi
public class KeyUtils {

  /**
   * Descriptors carrying this name stand for the legacy single key matched on ID columns;
   * getNameOrNull maps it back to null.
   */
  public static final String DEFAULT_KEY_NAME = "";
  public static final String GENERATED_KEY_COLUMN_NAME = "generated_key_column_name";
  public static final String GENERATED_SOURCE_VERTEX_KEY_COLUMN_NAME = "generated_src_vertex_key_column_name";
  public static final String GENERATED_DESTINATION_VERTEX_KEY_COLUMN_NAME = "generated_dst_vertex_key_column_name";

  private static final String GENERATED_REFERENCED_COLUMN_NAME = "generated_referenced_column";

  private KeyUtils() {}

  /**
   * Convenience wrapper for exactly one column; a null name is replaced by the default key name.
   */
  public static List<KeyColumnDescriptor> createKeyDescriptors(String keyColumnName, IdType keyColumnType) {
    return createKeyDescriptors(Collections.singletonList(keyColumnName),
        Collections.singletonList(keyColumnType));
  }

  /**
   * Creates {@link KeyColumnDescriptor} objects from key column names and types.
   *
   * @param keyColumnNames
   *          the key columns names
   * @param keyColumnTypes
   *          the key columns types
   * @return the corresponding {@link KeyColumnDescriptor} objects.
   */
  public static List<KeyColumnDescriptor> createKeyDescriptors(List<String> keyColumnNames,
      List<IdType> keyColumnTypes) {
    final int numKeyColumns = keyColumnNames.size();
    // Only checked with assertions enabled; otherwise a shorter type list fails with
    // IndexOutOfBoundsException and extra types are ignored.
    assert keyColumnTypes.size() == numKeyColumns;
    List<KeyColumnDescriptor> descriptors = new ArrayList<>(numKeyColumns);
    for (int i = 0; i < numKeyColumns; i++) {
      String name = keyColumnNames.get(i);
      if (name == null) { // key columns can only be null for legacy single key column
        name = DEFAULT_KEY_NAME;
      }
      descriptors.add(new KeyColumnDescriptorImpl(name, keyColumnTypes.get(i)));
    }
    // Runs after the null-to-default replacement, so two null names collide and are rejected as
    // duplicates.
    KeyUtils.validateKey(descriptors);
    return descriptors;
  }

  /**
   * Returns the type of a key column.
   *
   * @param keyColumns
   *          the list of {@link KeyColumnDescriptor}, containing a single column name
   * @return the key column type supported by PGX. Current implementation can only have a single key column.
   */
  public static IdType getType(List<? extends KeyColumnDescriptor> keyColumns) {
    // Throws IllegalStateException for an empty list and IllegalArgumentException for more than
    // one column.
    return getSingleKeyColumn(keyColumns).getType();
  }

  /**
   * Returns the type of a key column or the provided default otherwise only in case of legacy api
   *
   * @param keyColumns
   *          the list of {@link KeyColumnDescriptor} containing a single column name
   * @param defaultType
   *          the type that legacy api uses
   * @return the keyColumn type if a single column is defined or the provided default type for legacy api
   */
  public static IdType getTypeOrDefault(List<? extends KeyColumnDescriptor> keyColumns, IdType defaultType) {
    // Only the more-than-one case is caught; an empty list throws IllegalStateException from
    // getSingleKeyColumn and passes straight through.
    try {
      return getType(keyColumns);
    } catch (IllegalArgumentException ex) {
      // fall back to the provided default type when more than one key column is given
      if (!keyColumns.isEmpty()) {
        return defaultType;
      }
      throw ex;
    }
  }

  /**
   * Returns the single key column.
   *
   * @param keyColumns
   *          the list of {@link KeyColumnDescriptor}, containing a single column name
   * @param <K>
   *          the type of the key column
   * @return the key column supported by PGX. Current implementation can only have a single key column.
   */
  public static <K> K getSingleKeyColumn(List<? extends K> keyColumns) {
    // Empty and composite lists fail with different exception types, which getTypeOrDefault relies
    // on to tell them apart.
    if (keyColumns.size() == 0) {
      throw new IllegalStateException(ErrorMessages.getMessage("COMPOSITE_KEYS_FAILED_TO_DETERMINE"));
    }

    if (keyColumns.size() > 1) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("COMPOSITE_KEYS_NOT_SUPPORTED_YET"));
    }
    return keyColumns.get(0);
  }

  /**
   * Returns the key column if exactly one exists or {@code null} if the list is empty.
   *
   * @param keyColumns
   *          the list of {@link KeyColumnDescriptor} objects.
   * @return the key column supported by PGX or {@code null} if an empty list was provided.
   *         Current implementation can only have a single key column.
   */
  public static <K> K getSingleKeyColumnOrNull(List<? extends K> keyColumns) {
    // Unlike getSingleKeyColumn, an empty list is not an error here, but more than one column
    // still throws.
    if (keyColumns.isEmpty()) {
      return null;
    }
    return getSingleKeyColumn(keyColumns);
  }

  /**
   * Returns the name of the column on which the keys should be matched
   * or {@code null} if the legacy api, where keys are matched on ID columns, should be used.
   */
  public static String getNameOrNull(KeyColumnDescriptor keyColumnDescriptor) {
    String name = keyColumnDescriptor == null ? null : keyColumnDescriptor.getName();
    // A null descriptor, a null name and the default name all yield null, telling callers to match
    // on ID columns.
    return DEFAULT_KEY_NAME.equals(name) ? null : name; // empty name means default name
  }

  public static String getNameOrNull(ForeignKeyColumnDescriptor foreignKeyColumnDescriptor) {
    // No default-name mapping here: a foreign key's name is returned as is.
    return foreignKeyColumnDescriptor == null ? null : foreignKeyColumnDescriptor.getName();
  }

  public static String getForeignKeyColumnName(List<? extends ForeignKeyColumnDescriptor> foreignKeyColumns) {
    return getSingleKeyColumn(foreignKeyColumns).getName();
  }

  public static void assertHasOneKeyColumnLegacy(int numKeyColumns) {
    // Zero columns is rejected as well as more than one.
    if (numKeyColumns != 1) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("COMPOSITE_KEYS_NOT_SUPPORTED_LEGACY"));
    }
  }

  /**
   * Validates keys by verifying they are correct.
   *
   * @see #validateKeyDescriptorNotNull(KeyColumnDescriptor) for more.
   *
   * @param keyColumns
   *          a list of {@link KeyColumnDescriptor}.
   */
  public static void validateKey(List<? extends KeyColumnDescriptor> keyColumns) {
    // A null element fails with NullPointerException when its name is read; names and types must
    // both be non-null.
    for (KeyColumnDescriptor keyColumn : keyColumns) {
      validateKeyDescriptorNotNull(keyColumn);
    }

    // Uniqueness only matters for composite keys; e.g. names [a, b, a] give 2 distinct of 3 and
    // are rejected.
    if (keyColumns.size() > 1) {
      long numDistinctNames = keyColumns.stream().map(KeyColumnDescriptor::getName).distinct().count();
      if (numDistinctNames < keyColumns.size()) {
        throw new IllegalArgumentException(ErrorMessages.getMessage("KEY_COLUMN_NAMES_MUST_BE_UNIQUE"));
      }
    }
  }

  /**
   * Validates a foreign key by checking its name is not {@code null}
   * and that reference names are not null for composite keys.
   *
   * @param foreignKeyColumns
   *          a list of {@link ForeignKeyColumnDescriptor}.
   */
  public static void validateForeignKey(List<? extends ForeignKeyColumnDescriptor> foreignKeyColumns) {
    for (ForeignKeyColumnDescriptor foreignKeyColumn : foreignKeyColumns) {
      ErrorMessages.requireNonNull(foreignKeyColumn.getName(), "foreign key column name");
      // Non-null is checked first so the validator never sees a null name; a null reference is
      // allowed and skipped.
      NameValidator.validate(foreignKeyColumn.getName());
      if (foreignKeyColumn.getReferences() != null) {
        NameValidator.validate(foreignKeyColumn.getReferences());
      }
    }

    // With several columns there is no single destination key to fall back on, so every column
    // must name the key it references.
    if (foreignKeyColumns.size() > 1 &&
        foreignKeyColumns.stream().map(ForeignKeyColumnDescriptor::getReferences).anyMatch(Objects::isNull)) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("FOREIGN_KEYS_REFERENCED_COLUMN_NOT_SET"));
    }
  }

  /**
   * Validates whether a given foreign key references the corresponding key columns.
   *
   *
   * @param foreignKeys
   *          the foreign key to validate.
   * @param primaryKeys
   *          the given key columns.
   */
  public static void validateForeignKeyToPrimaryKey(List<? extends ForeignKeyColumnDescriptor> foreignKeys,
      List<? extends KeyColumnDescriptor> primaryKeys) {
    // Counts must match exactly; e.g. 2 primary keys with 3 foreign keys fail before any names are
    // compared.
    int numKeys = primaryKeys.size();
    if (foreignKeys.size() != numKeys) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("FOREIGN_KEYS_UNEXPECTED_NUMBER", numKeys, foreignKeys.size()));
    }

    // A single foreign key without a reference points at the one primary key, so no name matching
    // is needed.
    if (numKeys == 1 && foreignKeys.get(0).getReferences() == null) {
      return; // foreign key referencing the primary key
    }

    // we map all required primary keys to -1, representing that the key is not yet referenced
    Map<String, Integer> keyToForeignKey = primaryKeys.stream()
        .collect(Collectors.toMap(KeyColumnDescriptor::getName, ignored -> -1));

    // The map built above throws IllegalStateException on duplicate primary key names; each entry
    // ends as the index of the foreign key that claims it.
    for (int k = 0; k < numKeys; ++k) {
      ForeignKeyColumnDescriptor foreignKey = foreignKeys.get(k);
      // put returns null for a name outside the primary keys, a null reference included, -1 for an
      // unclaimed key and an index otherwise; e.g. keys [a, b] with references [b, a] end as {a=1,
      // b=0}.
      Integer previousRefKey = keyToForeignKey.put(foreignKey.getReferences(), k);
      if (previousRefKey == null) {
        // key's not part of ids, not allowed - the required keys are provided in set explicitly
        throw new IllegalArgumentException(
            ErrorMessages.getMessage(
                "FOREIGN_KEY_REFERENCED_COLUMN_NOT_FOUND",
                foreignKey.getName(),
                foreignKey.getReferences()));
      }
      // E.g. references [a, a] make the second put return 0, naming foreign key 0 as the earlier
      // claimant.
      if (previousRefKey != -1) {
        // key's already referenced, double reference not allowed
        throw new IllegalArgumentException(
            ErrorMessages.getMessage(
                "FOREIGN_KEYS_REFERENCE_SAME_COLUMN",
                foreignKeys.get(previousRefKey).getName(),
                foreignKey.getName(),
                foreignKey.getReferences()));
      }
    }
  }

  /**
   * Checks that the {@link KeyColumnDescriptor} is valid by testing its type and name are well defined.
   *
   * @param keyDescriptor
   *          the {@link KeyColumnDescriptor} to be checked.
   * @throws NullPointerException
   *           when {@link KeyColumnDescriptor} name of type are {@code null}
   */
  private static void validateKeyDescriptorNotNull(KeyColumnDescriptor keyDescriptor) {
    ErrorMessages.requireNonNull(keyDescriptor.getName(), "key column name");
    ErrorMessages.requireNonNull(keyDescriptor.getType(), "key column type");
  }

  public static ForeignKeyColumnDescriptor getForeignKeyColumnDescriptorOrDefault(
      List<? extends ForeignKeyColumnDescriptor> keyColumnDescriptors, String defaultName) {
    // A composite foreign key collapses into one descriptor named defaultName that references the
    // generated column; otherwise the single column is returned and an empty list throws
    // IllegalStateException.
    boolean isCompKey = keyColumnDescriptors.size() > 1;
    return isCompKey ? ForeignKeyColumnDescriptor.of(defaultName, GENERATED_REFERENCED_COLUMN_NAME)
        : getSingleKeyColumn(keyColumnDescriptors);
  }

  public static KeyColumnDescriptor getKeyColumnDescriptorOrDefault(List<? extends KeyColumnDescriptor> keyColumns,
      String defaultName) {
    boolean isCompKey = keyColumns.size() > 1;
    // Composite keys are replaced by one LONG-typed column named defaultName; a single key is
    // returned unchanged and an empty list throws IllegalStateException.
    return isCompKey ? KeyColumnDescriptor.of(defaultName, IdType.LONG) : getSingleKeyColumn(keyColumns);
  }
}
