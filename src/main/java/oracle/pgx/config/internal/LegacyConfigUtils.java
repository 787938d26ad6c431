package oracle.pgx.config.internal;

import static oracle.pgx.common.util.ErrorMessages.getMessage;
import static oracle.pgx.common.util.ErrorMessages.requireNonNull;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import oracle.pgx.api.keys.ForeignKeyColumnDescriptor;
import oracle.pgx.api.keys.KeyColumnDescriptor;
import oracle.pgx.api.keys.KeyUtils;
import oracle.pgx.common.IllegalEnumConstantException;
import oracle.pgx.common.types.IdType;
import oracle.pgx.config.ConfigField;
import oracle.pgx.config.EntityProviderConfig;
import oracle.pgx.config.FileEntityProviderConfig;
import oracle.pgx.config.ProviderFormat;
import oracle.pgx.config.RdbmsEntityProviderConfig;

/**
 * Utility for handling providers using the legacy key declaration.
 */
public class LegacyConfigUtils {

    /**
     * Static helpers only; no instances.
     */
    private LegacyConfigUtils() {
    }

    /**
     * This function checks whether the legacy graph configuration fields {@code key_column} or {@code key_type}
     * are set to a non-default value.
     *
     * @param config entity provider configuration
     * @throws IllegalArgumentException if a legacy key field is set to a non-default value
     */
    public static void checkIfConfigHasLegacyKeyDeclaration(EntityProviderConfig config) {
        // Both checks compare against the default of the format's own field, because file and
        // RDBMS providers declare separate key fields.
        ProviderFormat format = config.getFormat();
        ConfigField keyNameField = getKeyNameField(format);
        // An absent entry counts as the default, so only an explicitly set, non-default key column
        // is rejected.
        Object keyName = config.getValues().getOrDefault(keyNameField, keyNameField.getDefaultVal());
        if (!Objects.equals(keyName, keyNameField.getDefaultVal())) {
            // if key_column is set in config, we throw an exception
            throw new IllegalArgumentException(getMessage(
                    "BETA_CONFIG_USED_TOGETHER_WITH_UPDATED_CONFIG",
                    new Object[]{keyNameField, FileEntityProviderConfig.Field.KEY_COLUMNS}
            ));
        }
        // The key type is checked on its own; a non-default key type alone is enough to reject the
        // config.
        if (config.getKeyType() != getDefaultKeyType(format)) {
            // if key_type is set in config, we throw an exception
            throw new IllegalArgumentException(getMessage(
                    "BETA_CONFIG_USED_TOGETHER_WITH_UPDATED_CONFIG",
                    new Object[]{FileEntityProviderConfig.Field.KEY_TYPE, FileEntityProviderConfig.Field.KEY_COLUMNS}
            ));
        }
    }

    /**
     * This function takes an entity provider configuration containing a {@code key_column} field and a {@code key_type} field,
     * meaning a legacy key declaration, where the key consists of exactly one key column. It then constructs and returns
     * a key descriptor that is equivalent to the legacy key declaration contained in the configuration.
     *
     * @param config entity provider configuration using the legacy key declaration
     * @return key descriptor equivalent to the legacy key declaration used in the config
     */
    public static List<KeyColumnDescriptor> extractKeyDeclarationFromLegacyConfig(EntityProviderConfig config) {
        ConfigField keyNameField = getKeyNameField(config.getFormat());
        Object keyColumn = config.getValues().getOrDefault(keyNameField, keyNameField.getDefaultVal());
        // A null key column is turned into an empty name rather than being passed on as null.
        String keyColumnName = keyColumn == null ? "" : keyColumn.toString();
        return KeyUtils.createKeyDescriptors(keyColumnName, config.getKeyType());
    }

    /**
     * PGB and CSV share the file provider's field. Any other format throws
     * IllegalEnumConstantException listing all ProviderFormat values.
     */
    private static ConfigField getKeyNameField(ProviderFormat providerFormat) {
        requireNonNull(providerFormat, "provider format");
        switch (providerFormat) {
        case PGB:
        case CSV:
            return FileEntityProviderConfig.Field.KEY_COLUMN;
        case RDBMS:
            return RdbmsEntityProviderConfig.Field.KEY_COLUMN;
        default:
            throw IllegalEnumConstantException.create(providerFormat, ProviderFormat.values());
        }
    }

    /**
     * Same format mapping as getKeyNameField; the cast relies on the KEY_TYPE default being an
     * IdType.
     */
    public static IdType getDefaultKeyType(ProviderFormat providerFormat) {
        requireNonNull(providerFormat, "provider format");
        switch (providerFormat) {
        case PGB:
        case CSV:
            return (IdType) FileEntityProviderConfig.Field.KEY_TYPE.getDefaultVal();
        case RDBMS:
            return (IdType) RdbmsEntityProviderConfig.Field.KEY_TYPE.getDefaultVal();
        default:
            throw IllegalEnumConstantException.create(providerFormat, ProviderFormat.values());
        }
    }

    /**
     * This function resolves old and new edge configurations exposing either {@code src_vertex_id_column} or {@code src_vertex_fk}
     * (and likewise {@code destination} and {@code dst_vertex_fk}).
     * There are three possibilities
     * <ol>
     *     <li>src_vertex_fk != null </li>
     *     <li>src_vertex_fk = null and src_vertex_id_column is known to be the default value</li>
     *     <li>src_vertex_fk = null and src_vertex_id_column is found to be a non-default value</li>
     * </ol>
     * @param config a pgx configuration using deprecated fields
     * @param legacyField the field val being read (src_vertex_id_column or dst_vertex_id_column)
     * @param newField the corresponding field to inspect in the config (src_vertex_fk or dst_vertex_fk)
     * @param foreignKeyColumns the list of columns read from the corresponding field (src_vertex_fk or dst_vertex_fk)
     * @return a non-null list of fk columns
     * @throws IllegalArgumentException if both old and new versions of configuration settings are used together.
     */
    public static List<? extends ForeignKeyColumnDescriptor> extractForeignKeyColumnsFromFields(
            EntityProviderConfig config,
            ConfigField legacyField,
            ConfigField newField,
            List<? extends ForeignKeyColumnDescriptor> foreignKeyColumns
    ) {
        // An absent legacy entry falls back to the field default, and the value is then reduced to
        // its string form.
        Object configDefaultValue = legacyField.getDefaultVal();
        Object legacyValueOrDefault = config.getValues().getOrDefault(legacyField, configDefaultValue);
        String legacyValue = legacyValueOrDefault == null ? null : legacyValueOrDefault.toString();
        // Null and empty lists are treated alike. The result is never null: either a one-element
        // list built from the legacy column, or an empty list when there is no legacy value.
        if (foreignKeyColumns == null || foreignKeyColumns.isEmpty()) {
            // if the new foreign key descriptor has not been specified, default to the legacy field entry
            return legacyValue == null
                    ? Collections.emptyList()
                    : Collections.singletonList(ForeignKeyColumnDescriptor.of(legacyValue, null));
        }
        // Both conditions must hold to fail: the legacy field is explicitly set and differs from
        // its default. A legacy entry equal to its default is accepted alongside the new field.
        if (!hasDefault(config, legacyField) && !Objects.equals(configDefaultValue, legacyValue)) {
            // if the foreign key descriptor is specified, but so is the legacy field, we fail
            throw new IllegalArgumentException(getMessage(
                    "BETA_CONFIG_USED_TOGETHER_WITH_UPDATED_CONFIG",
                    new Object[]{legacyField, newField}
            ));
        }
        // Validation runs only on the foreign key columns passed in by the caller.
        KeyUtils.validateForeignKey(foreignKeyColumns);
        return foreignKeyColumns;
    }

    /**
     * Asks the typed config when config and field belong to the same provider kind. Otherwise the
     * field counts as defaulted when its stored value, or its absence, equals the field default.
     */
    private static boolean hasDefault(EntityProviderConfig config, ConfigField field) {
        // if config is of a registered type
        if (config instanceof FileEntityProviderConfig &&
                field instanceof FileEntityProviderConfig.Field) {
            return ((FileEntityProviderConfig) config).hasDefaultValue((FileEntityProviderConfig.Field) field);
        }
        if (config instanceof RdbmsEntityProviderConfig &&
                field instanceof RdbmsEntityProviderConfig.Field) {
            return ((RdbmsEntityProviderConfig) config).hasDefaultValue((RdbmsEntityProviderConfig.Field) field);
        }
        // Fallback for mismatched config and field kinds and for other config types.
        @SuppressWarnings({"rawtypes", "unchecked"})
        Object value = config.getValues().getOrDefault(
                field, field.getDefaultVal()
        );
        return Objects.equals(value, field.getDefaultVal());
    }

}
