/*
 * Builds PartitionedId values for vertices loaded from tables. withTableName fetches the table's
 * key column descriptors through the injected lookup, validates them, and returns a WithTableName
 * holding one empty value slot per key column. withKeyValue fills slots by column name after type
 * conversion, and build checks that every slot is set before combining the table name and values
 * into a PartitionedId. The calls must come in the order withTableName, then withKeyValue for each
 * key column, then build; WithTableName is mutable and returns itself from withKeyValue.
 */
package oracle.pgx.api;

import java.util.Arrays;
import java.util.Objects;

import oracle.pgx.api.beta.annotation.BetaApi;
import oracle.pgx.api.internal.KeyColumnMetaDataLookup;
import oracle.pgx.api.keys.KeyColumnDescriptor;
import oracle.pgx.api.keys.KeyTypeUtils;
import oracle.pgx.api.keys.KeyUtils;
import oracle.pgx.common.PartitionedId;
import oracle.pgx.common.util.ErrorMessages;

/**
 * Entry point for constructing keys for vertices that were imported from relational tables.
 * <p>
 * An instance of this class can be obtained by calling {@link PartitionedIdBuilderFactory#newId()}.
 */
@BetaApi
public class PartitionedIdBuilder implements IdBuilder<PartitionedId, PartitionedIdBuilder.WithTableName> {

    /**
     * Supplies the key column descriptors for each table name; the constructor rejects null.
     */
    private final KeyColumnMetaDataLookup keyColumnMetaDataLookup;

    PartitionedIdBuilder(KeyColumnMetaDataLookup keyColumnMetaDataLookup) {
        ErrorMessages.requireNonNull(keyColumnMetaDataLookup, "key column metadata");
        this.keyColumnMetaDataLookup = keyColumnMetaDataLookup;
    }

    /**
     * Specifies the name of the table that has been scanned for providing the key values.
     *
     * @param tableName the name of the table
     * @return the builder with specified table name
     */
    @Override
    public WithTableName withTableName(String tableName) {
        KeyColumnDescriptor[] keyColumnsForProvider = keyColumnMetaDataLookup.getKeyColumnsForProvider(tableName);
        validateKeyColumnMetaData(keyColumnsForProvider);
        return new WithTableName(tableName, keyColumnsForProvider);
    }

    /**
     * Rejects a null descriptor array, any array KeyUtils.validateKey rejects, and any column
     * whose name equals the empty string; every case surfaces as the same
     * KEY_COLUMN_METADATA_NOT_FOUND exception, carrying the specific cause when there is one.
     */
    private static void validateKeyColumnMetaData(KeyColumnDescriptor[] keyColumns) {
        if (keyColumns == null) {
            // failValidation always throws, so Arrays.asList below never receives a null array.
            failValidation(null);
        }
        try {
            KeyUtils.validateKey(Arrays.asList(keyColumns));
        } catch (IllegalArgumentException validationException) {
            failValidation(validationException);
        }
        for (KeyColumnDescriptor keyColumn : keyColumns) {
            if (Objects.equals(keyColumn.getName(), "")) {
                failValidation(new IllegalArgumentException(ErrorMessages.getMessage("KEY_COLUMN_NAME_NOT_ASSIGNED")));
            }
        }
    }

    /**
     * Always throws; validateKeyColumnMetaData relies on this to stop at the first failing check.
     */
    private static void failValidation(Exception reason) {
        throw new IllegalArgumentException(ErrorMessages.getMessage("KEY_COLUMN_METADATA_NOT_FOUND"), reason);
    }

    /**
     * Helper class for constructing keys for vertices that were imported from a table.
     * <p>
     * An instance of this class can be obtained by calling {@link PartitionedIdBuilder#withTableName(String)}.
     */
    public static class WithTableName implements IdBuilder.WithTableName<PartitionedId, WithTableName> {

        private final String tableName;
        private final KeyColumnDescriptor[] expectedKeys;
        /**
         * keyValues[i] holds the converted value for expectedKeys[i]; null means the slot has not
         * been set yet, which build reports as missing.
         */
        private final Object[] keyValues;

        private WithTableName(String tableName, KeyColumnDescriptor[] expectedKeys) {
            this.tableName = tableName;
            this.expectedKeys = expectedKeys;
            this.keyValues = new Object[expectedKeys.length];
        }

        @Override
        public WithTableName withKeyValue(String keyColumnName, Object keyValue) {
            ErrorMessages.requireNonNull(keyColumnName, "key column name");
            ErrorMessages.requireNonNull(keyValue, "key value");

            // Matches names exactly with equals and stops at the first match; calling again with
            // the same name overwrites that slot. Example: with keys [id, region],
            // withKeyValue("region", 5) stores the converted 5 in keyValues[1].
            for (int i = 0; i < expectedKeys.length; i++) {
                if (keyColumnName.equals(expectedKeys[i].getName())) {
                    keyValues[i] = KeyTypeUtils.tryConvert(keyValue, expectedKeys[i].getType());
                    return this;
                }
            }
            // A name matching no key column fails here at once instead of being ignored.
            throw new IllegalArgumentException(ErrorMessages.getMessage("KEY_COLUMN_NOT_FOUND", keyColumnName));
        }

        @Override
        public PartitionedId build() {
            // Example: with two key columns and only slot 0 set, this throws
            // KEY_COLUMN_VALUE_MISSING naming expectedKeys[1].
            for (int i = 0; i < keyValues.length; i++) {
                if (keyValues[i] == null) {
                    throw new IllegalStateException(ErrorMessages.getMessage("KEY_COLUMN_VALUE_MISSING",
                        expectedKeys[i].getName()));
                }
            }
            return new PartitionedId(tableName, keyValues);
        }

        @Override
        public int hashCode() {
            // Hash and equality include the current key values, so both change as withKeyValue
            // fills slots.
            return Objects.hash(tableName, Arrays.hashCode(expectedKeys), Arrays.hashCode(keyValues));
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof WithTableName)) return false;
            WithTableName that = (WithTableName) o;
            return Objects.equals(tableName, that.tableName)
                && Arrays.equals(expectedKeys, that.expectedKeys)
                && Arrays.equals(keyValues, that.keyValues);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder()
                .append("PartitionedIdBuilder.WithTableName{")
                .append("tableName=")
                .append(tableName)
                .append(", keyValues=[");
            // Each key is rendered as name <type> followed by " -> value" or " not set", with ", "
            // between keys but not after the last.
            for (int k = 0; k < expectedKeys.length; k++) {
                sb.append(expectedKeys[k].getName())
                    .append(" <")
                    .append(expectedKeys[k].getType())
                    .append('>');
                Object value = keyValues[k];
                if (value == null) {
                    sb.append(" not set");
                } else {
                    sb.append(" -> ").append(value);
                }
                if (k < expectedKeys.length - 1) {
                    sb.append(", ");
                }
            }
            sb.append("]}");
            return sb.toString();
        }
    }
}
