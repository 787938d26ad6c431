package oracle.pgx.config;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Stream;

import oracle.pgx.api.beta.annotation.BetaApi;
import oracle.pgx.api.keys.KeyColumnDescriptor;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ConfigJsonUtil;
import oracle.pgx.config.internal.ConfigUtils;
import oracle.pgx.config.internal.ConvertibleToEntityProviderConfigBuilder;

/**
 * Abstract builder class for generating an {@code EntityProviderConfig} using the builder pattern. Instances of this
 * class can be converted to provider configs by calling the {@link #build} method.
 */
public abstract class AbstractEntityProviderConfigBuilder<T extends AbstractEntityProviderConfigBuilder<T, GTC>, GTC extends EntityProviderConfig>
    implements ConvertibleToEntityProviderConfigBuilder {
    /**
     * Root map that build serializes to JSON. The nested maps and list below are stored in it by
     * reference, so changes to them show up without another put.
     */
    protected final Map<String, Object> values;
    protected final Map<String, Object> loadingValues;
    private final List<Map<String, Object>> properties;
    private final Map<String, Object> errorHandlingValues;
    private final Map<String, String> attributes;
    /**
     * These key types are not stored in values. build sets them on the parsed config and they
     * default to LONG.
     */
    private IdType sourceVertexKeyType = IdType.LONG;
    private IdType destinationVertexKeyType = IdType.LONG;

    public AbstractEntityProviderConfigBuilder() {
        values = new HashMap<>();
        properties = new LinkedList<>();
        loadingValues = new HashMap<>();
        errorHandlingValues = new HashMap<>();
        attributes = new HashMap<>();

        // The setters change these nested collections in place and never replace them. That keeps
        // the entries under these keys pointing at the same instances for the builder's lifetime.
        values.put(FileEntityProviderConfig.Field.PROPS.toKey(), properties);
        values.put(FileEntityProviderConfig.Field.LOADING.toKey(), loadingValues);
        values.put(FileEntityProviderConfig.Field.ERROR_HANDLING.toKey(), errorHandlingValues);
        values.put(FileEntityProviderConfig.Field.ATTRIBUTES.toKey(), attributes);
    }

    /**
     * Parses the input stream to a provider config
     *
     * @param is the input stream with the builder content
     * @return the corresponding provider config instance
     * @throws IOException if an error has occurred while parsing
     */
    protected abstract GTC parseTableConfig(InputStream is) throws IOException;

    /**
     * @return the current builder
     */
    @SuppressWarnings("unchecked")
    protected T getThis() {
        // This unchecked cast holds only when a subclass passes its own type as T.
        return (T) this;
    }

    /**
     * @return a provider config object built with the values from this builder
     */
    public final GTC build() {
        // A default ID type is added only when no key columns are set, because explicit key
        // columns take precedence.
        if (!values.containsKey(FileEntityProviderConfig.Field.KEY_COLUMNS.toKey())) {
            addDefaultIdTypeIfMissing(values);
        }
        // Unlike the ID type, the index-mapping default is always offered. Both default helpers
        // write into values, so the builder itself changes and later builds see these entries.
        addDefaultCreateIndexMappingIfMissing(values);

        // Round-tripping through JSON lets the subclass parser apply its own parsing and checks. A
        // value the parser rejects surfaces here as an IOException.
        try (InputStream is = new ByteArrayInputStream(ConfigJsonUtil.writeValueAsBytes(values))) {
            final GTC config = parseTableConfig(is);

            // Set the source and destination vertex key types directly on the parsed config
            config.setSourceVertexKeyType(sourceVertexKeyType);
            config.setDestinationVertexKeyType(destinationVertexKeyType);

            return config;
        } catch (IOException e) {
            // The failure is rethrown unchecked and keeps the cause, so callers of build need no
            // checked handling.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    protected abstract void addDefaultIdTypeIfMissing(Map<String, Object> values);

    protected abstract void addDefaultCreateIndexMappingIfMissing(Map<String, Object> values);

    /**
     * True when the primary key or any alias resolves to non-null, checking the primary key first
     * and stopping at the first hit. For example, if the key maps to null but one alias maps to
     * "x", the result is true.
     */
    protected final boolean hasValue(ConfigField f, Function<String, Object> getter) {
        return Stream.concat(Stream.of(f.toKey()), f.getKeyAliases().stream())
            .map(getter)
            .filter(Objects::nonNull)
            .findFirst()
            .isPresent();
    }

    /**
     * Copies the values from {@code tableConfig} to this builder (behaviour similar to clone).
     *
     * @param providerConfig the tableConfig from which to copy the values
     *
     * @return the same table builder with the copied values
     */
    public T copyFrom(final GTC providerConfig) {
        // By default this copies only the fields common to all entity provider configs.
        return copyBaseFrom(providerConfig);
    }

    public final T copyBaseFrom(final EntityProviderConfig providerConfig) {
        // An existing format is kept; every other scalar setting below is overwritten, even with
        // null.
        if (!values.containsKey(FileEntityProviderConfig.Field.FORMAT.toKey())) {
            values.put(FileEntityProviderConfig.Field.FORMAT.toKey(), providerConfig.getFormat());
        }
        setSourceVertexProvider(providerConfig.getSourceVertexProvider());
        setDestinationVertexProvider(providerConfig.getDestinationVertexProvider());
        setSourceVertexKeyType(providerConfig.getSourceVertexKeyType());
        setDestinationVertexKeyType(providerConfig.getDestinationVertexKeyType());
        setLabel(providerConfig.getLabel());
        setName(providerConfig.getName());
        // Key columns win over the key type. The key type is copied only when the source has no
        // key columns, mirroring the rule used in build.
        if (providerConfig.getKeyColumns() == null || providerConfig.getKeyColumns().isEmpty()) {
            setKeyType(providerConfig.getKeyType());
        } else {
            setKeyColumns(providerConfig.getKeyColumns());
        }
        setHasKeys(providerConfig.hasKeys());
        setKeystoreAlias(providerConfig.getKeystoreAlias());
        setLocalDateFormat(providerConfig.getLocalDateFormat());
        setTimeFormat(providerConfig.getTimeFormat());
        setTimestampFormat(providerConfig.getTimestampFormat());
        setTimeWithTimezoneFormat(providerConfig.getTimeWithTimezoneFormat());
        setTimestampWithTimezoneFormat(providerConfig.getTimestampWithTimezoneFormat());

        // Only explicitly set values are copied, so defaults are derived again when the result is
        // parsed rather than being fixed here. Keys already in this builder survive unless the
        // source overrides them.
        providerConfig.getLoading().getValuesWithoutDefaults().forEach((key, value) -> loadingValues.put(key.toKey(), value));
        providerConfig.getErrorHandling().getValuesWithoutDefaults().forEach((key, value) -> errorHandlingValues.put(key.toKey(), value));
        // Properties are appended, not replaced. Copying into a builder that already holds
        // properties keeps the old entries next to the new ones. The full overload carries field,
        // aggregate, group key and the drop flag across.
        providerConfig.getProps()
            .forEach(propConfig -> addVectorProperty(propConfig.getName(), propConfig.getType(), propConfig
                .getDimension(), propConfig.getDefault(), propConfig.getColumn(), propConfig.getField(), propConfig
                    .getAggregate(), propConfig.getGroupKey(), propConfig.isDropAfterLoading()));

        // The cast selects String.valueOf(Object), so a null key or value becomes the text "null"
        // rather than a null entry.
        providerConfig.getAttributes().forEach((key, value) -> addAttribute(String.valueOf(key), String.valueOf(value)));
        return getThis();
    }

    /**
     * Set the ID type of the source vertex. By default it is LONG.
     *
     * @param vertexIdType the ID type of the source vertex
     */
    public void setSourceVertexKeyType(IdType vertexIdType) {
        // This is kept outside values and applied only in build.
        this.sourceVertexKeyType = vertexIdType;
    }

    /**
     * Set the ID type of the destination vertex. By default it is LONG.
     *
     * @param vertexIdType the ID type of the destination vertex
     */
    public void setDestinationVertexKeyType(IdType vertexIdType) {
        this.destinationVertexKeyType = vertexIdType;
    }

    /**
     * Adds the property to the builder with the specified name, type and default values.
     * <p>
     * Example of a property: <blockquote>
     *
     * <pre>
     * String name = "father";
     * PropertyType type = PropertyType.STRING;
     * int dimension = 0;
     * Object defaultValue = "defaultValue";
     * Object column = 2;
     * builder.addVectorProperty(name, type, dimension, defaultValue, column);
     * </pre>
     * </blockquote>
     * <p>
     * <p>
     * This property would be searched in the csv column with index 2 and its default value would be 'defaultValue' if
     * it was missing.
     *
     * @param name         the property's name
     * @param type         the property's type
     * @param dimension    the property's dimension, 0 means it is not a vector.
     * @param defaultVal   the property's default value
     * @param column       the property's column/index (optional)
     * @return the same table builder object being used
     */
    public T addVectorProperty(String name, PropertyType type, int dimension, Object defaultVal, Object column) {
        // Validation comes before anything is stored, so a rejected type and dimension pair leaves
        // the property list unchanged.
        ConfigUtils.validateVectorPropertyType(type, dimension);
        Map<String, Object> propertyValues = new HashMap<>();
        propertyValues.put(GraphPropertyConfig.Field.NAME.toKey(), name);
        propertyValues.put(GraphPropertyConfig.Field.TYPE.toKey(), type.toString());
        propertyValues.put(GraphPropertyConfig.Field.DEFAULT.toKey(), defaultVal);
        propertyValues.put(GraphPropertyConfig.Field.DIMENSION.toKey(), dimension);
        // A null column is stored as an explicit null entry.
        propertyValues.put(GraphPropertyConfig.Field.COLUMN.toKey(), column);
        // Names are not checked for uniqueness. Adding the same name twice yields two entries.
        properties.add(propertyValues);
        return getThis();
    }

    /**
     * Adds the property to the table builder with full set of properties.
     *
     * @param name             the property's name
     * @param type             the property's type
     * @param dimension        the property's dimension, 0 means it is not a vector.
     * @param defaultVal       the property's default value
     * @param column           the property's column/index
     * @param field            the property's field
     * @param aggregate        the property's aggregate function
     * @param groupKey         the property's group key
     * @param dropAfterLoading internal flag for dropping the property after loading
     * @return the same table builder object being used
     */
    public T addVectorProperty(
        String name, PropertyType type, int dimension, Object defaultVal, Object column, Object field,
        Object aggregate, Object groupKey, Object dropAfterLoading
    ) {
        // Validation comes first, as in the shorter overload. Unset optional arguments are stored
        // as explicit nulls.
        ConfigUtils.validateVectorPropertyType(type, dimension);
        Map<String, Object> propertyValues = new HashMap<>();
        propertyValues.put(GraphPropertyConfig.Field.NAME.toKey(), name);
        propertyValues.put(GraphPropertyConfig.Field.TYPE.toKey(), type.toString());
        propertyValues.put(GraphPropertyConfig.Field.DEFAULT.toKey(), defaultVal);
        propertyValues.put(GraphPropertyConfig.Field.DIMENSION.toKey(), dimension);
        propertyValues.put(GraphPropertyConfig.Field.COLUMN.toKey(), column);
        propertyValues.put(GraphPropertyConfig.Field.FIELD.toKey(), field);
        propertyValues.put(GraphPropertyConfig.Field.AGGREGATE.toKey(), aggregate);
        propertyValues.put(GraphPropertyConfig.Field.GROUP_KEY.toKey(), groupKey);
        propertyValues.put(GraphPropertyConfig.Field.DROP_AFTER_LOADING.toKey(), dropAfterLoading);
        // This appends without a duplicate-name check.
        properties.add(propertyValues);

        return getThis();
    }

    /**
     * Builds a string vector property by specifying string pooling strategies.
     * <p>
     * Example:
     * <blockquote>
     *     <pre>{@code
     * String name = "name";
     * String[] defaultValue = {"defaultValue1", "defaultValue2"};
     * int dimension = 2; // the length of the default value
     * int column = 3;
     * StringPoolingStrategy strategy = StringPoolingStrategy.SHARED;
     * builder.addStringProperty(name, defaultValue, dimension, column, strategy, null);
     *     }</pre>
     * </blockquote>
     *
     * @param name                      the property's name
     * @param defaultVal                the property's default value
     * @param dimension                 the property's dimension, 0 means it is not a vector.
     * @param column                    the property's column/index
     * @param stringPoolingStrategy     the property's string pooling strategy
     * @param maxDistinctStringPerPool  if strategy is set to SHARED: maximum number of distinct values per pool, Integer
     *                                  max value or null if no limit, otherwise ignored
     * @return the same table builder object being used
     */
    public T addStringProperty(
        String name, Object defaultVal, int dimension, Object column,
        StringPoolingStrategy stringPoolingStrategy, Integer maxDistinctStringPerPool
    ) {
        // The type is fixed to STRING; only the dimension is checked against it.
        ConfigUtils.validateVectorPropertyType(PropertyType.STRING, dimension);
        Map<String, Object> propertyValues = new HashMap<>();
        propertyValues.put(GraphPropertyConfig.Field.NAME.toKey(), name);
        propertyValues.put(GraphPropertyConfig.Field.TYPE.toKey(), PropertyType.STRING.toString());
        propertyValues.put(GraphPropertyConfig.Field.DEFAULT.toKey(), defaultVal);
        propertyValues.put(GraphPropertyConfig.Field.DIMENSION.toKey(), dimension);
        propertyValues.put(GraphPropertyConfig.Field.COLUMN.toKey(), column);
        // The strategy is stored as the enum itself and left to the JSON writer to serialize. A
        // null maximum means no limit when the strategy is SHARED.
        propertyValues.put(GraphPropertyConfig.Field.STRING_POOLING_STRATEGY.toKey(), stringPoolingStrategy);
        propertyValues.put(GraphPropertyConfig.Field.MAX_DISTINCT_STRINGS_PER_POOL.toKey(), maxDistinctStringPerPool);
        properties.add(propertyValues);
        return getThis();
    }

    /**
     * Adds the property to the table builder with the specified name, type and default value.
     * <p>
     * Example of a vector property: <blockquote>
     *
     * <pre>
     * String name = "father";
     * PropertyType type = PropertyType.STRING;
     * Object defaultValue = "defaultValue";
     * int dimension = 2;
     * builder.addVectorProperty(name, type, dimension, defaultValue);
     * </pre>
     * </blockquote>
     * <p>
     * This property has no explicit column and its default value would be 'defaultValue' if it was missing.
     *
     * @param name       the property's name
     * @param type       the property's type
     * @param dimension  the property's dimension, 0 means it is not a vector.
     * @param defaultVal the property's default value
     * @return the same table builder object being used
     */
    public T addVectorProperty(String name, PropertyType type, int dimension, Object defaultVal) {
        // No column is given, so null is stored under the column key.
        return addVectorProperty(name, type, dimension, defaultVal, null);
    }

    /**
     * Adds the property to the table builder with the specified name and type.
     *
     * @param name      the property's name
     * @param type      the property's type
     * @param dimension  the property's dimension, 0 means it is not a vector.
     * @return the same table builder object being used
     */
    public T addVectorProperty(String name, PropertyType type, int dimension) {
        // This leaves both the default value and the column null.
        return addVectorProperty(name, type, dimension, null);
    }

    /**
     * Adds the property to the table builder with the specified name, type and default value.
     * <p>
     * Example of a property: <blockquote>
     *
     * <pre>
     * String name = "father";
     * PropertyType type = PropertyType.STRING;
     * Object defaultValue = "defaultValue";
     * Object column = "2";
     * builder.addProperty(name, type, defaultValue, column);
     * </pre>
     * </blockquote>
     * <p>
     * This property would be searched in the csv column with index '2' and its default value would be 'defaultValue' if
     * it was missing.
     *
     * @param name       the property's name
     * @param type       the property's type
     * @param defaultVal the property's default value
     * @param column     the property's column/index (optional)
     * @return the same table builder object being used
     */
    public T addProperty(String name, PropertyType type, Object defaultVal, Object column) {
        // A dimension of 0 marks a scalar, non-vector property.
        return addVectorProperty(name, type, 0, defaultVal, column);
    }

    /**
     * Adds a string property to the builder by specifying a string pooling strategy.
     * <p>
     * Example: <blockquote>
     *
     * <pre>
     * String name = "name";
     * String defaultValue = "defaultValue";
     * StringPoolingStrategy strategy = StringPoolingStrategy.SHARED;
     * builder.addStringProperty(name, defaultValue, strategy, null);
     * </pre>
     * </blockquote>
     *
     * @param name           the property's name
     * @param defaultVal     the property's default value
     * @param stringPoolingStrategy the property's string pooling strategy
     * @param maxDistinctStringPerPool  if strategy is set to SHARED: maximum number of distinct values per pool, Integer
     *                                  max value or null if no limit, otherwise ignored
     * @return the same table builder object being used
     */
    public T addStringProperty(
        String name, Object defaultVal,
        StringPoolingStrategy stringPoolingStrategy, Integer maxDistinctStringPerPool
    ) {
        // Dimension 0 and a null column make this a scalar string property with no explicit
        // column.
        return addStringProperty(name, defaultVal, 0, null, stringPoolingStrategy, maxDistinctStringPerPool);
    }

    /**
     * Adds the property to the table builder with the specified name, type and default value.
     * <p>
     * Example of a property: <blockquote>
     *
     * <pre>
     * String name = "father";
     * PropertyType type = PropertyType.STRING;
     * Object defaultValue = "defaultValue";
     * builder.addProperty(name, type, defaultValue);
     * </pre>
     *
     * </blockquote>
     * <p>
     * This property has no explicit column and its default value would be 'defaultValue' if it was missing.
     *
     * @param name       the property's name
     * @param type       the property's type
     * @param defaultVal the property's default value
     * @return the same table builder object being used
     */
    public T addProperty(String name, PropertyType type, Object defaultVal) {
        // Scalar property with no explicit column.
        return addVectorProperty(name, type, 0, defaultVal);
    }

    /**
     * Adds the property to the table builder with the specified name and type.
     *
     * @param name the property's name
     * @param type the property's type
     * @return the same table builder object being used
     */
    public T addProperty(String name, PropertyType type) {
        // Scalar property with no default value and no column.
        return addProperty(name, type, null);
    }

    /**
     * @param name the property's name
     * @return the same table builder object being used
     */
    public T removeProperty(String name) {
        // This removes every entry with that name, not just the first. A null argument matches no
        // entry whose name is non-null.
        properties.removeIf(prop -> prop.get(GraphPropertyConfig.Field.NAME.toKey()).equals(name));
        return getThis();
    }

    /**
     * Clears all the entity properties
     *
     * @return the same table builder object being used
     */
    public T clearProperties() {
        // The list is cleared in place, so values still refers to the same list.
        properties.clear();
        return getThis();
    }

    /**
     * @param label the label (e.g., default layer name for loading the file)
     * @return the same table builder object being used
     */
    public T setLabel(String label) {
        // A later call replaces the earlier label.
        values.put(FileEntityProviderConfig.Field.LABEL.toKey(), label);
        return getThis();
    }

    /**
     * @param name the provider name
     * @return the same table builder object being used
     */
    public T setName(String name) {
        values.put(FileEntityProviderConfig.Field.NAME.toKey(), name);
        return getThis();
    }

    /**
     * @param name the source vertex provider name
     * @return the same table builder object being used
     */
    public T setSourceVertexProvider(String name) {
        values.put(FileEntityProviderConfig.Field.SOURCE_VERTEX_PROVIDER.toKey(), name);
        return getThis();
    }

    /**
     * @param name the destination vertex provider name
     * @return the same table builder object being used
     */
    public T setDestinationVertexProvider(String name) {
        values.put(FileEntityProviderConfig.Field.DESTINATION_VERTEX_PROVIDER.toKey(), name);
        return getThis();
    }

    /**
     * @param keyType the key type
     * @return the same table builder object being used
     */
    public T setKeyType(IdType keyType) {
        // The key type is stored in its string form, which is what the parser reads back.
        values.put(FileEntityProviderConfig.Field.KEY_TYPE.toKey(), keyType.toString());
        return getThis();
    }

    /**
     * Configures the key columns from the given list of {@link KeyColumnDescriptor}.
     *
     * @param keyColumns The given list of {@link KeyColumnDescriptor}, must not be {@code null}
     * @return the same table builder object being used
     */
    @BetaApi
    public T setKeyColumns(List<? extends KeyColumnDescriptor> keyColumns) {
        // The descriptors are converted to their config form before storing. Once present, this
        // key suppresses the default ID type in build.
        values.put(FileEntityProviderConfig.Field.KEY_COLUMNS.toKey(), ConfigUtils.asKeyColumnConfigs(keyColumns));
        return getThis();
    }

    /**
     * @param hasKeys whether keys are specified
     * @return the same table builder object being used
     */
    public T setHasKeys(boolean hasKeys) {
        // This is stored as a top-level value, separate from the loading and error-handling maps.
        values.put(FileEntityProviderConfig.Field.HAS_KEYS.toKey(), hasKeys);
        return getThis();
    }

    /**
     * Adds an attribute
     *
     * @param key   The attribute key
     * @param value The attribute value
     * @return this
     */
    public T addAttribute(String key, String value) {
        // A repeated key overwrites the earlier value.
        attributes.put(key, value);
        return getThis();
    }

    /**
     * @param password the password to be used when querying the source (e.g., RDBMS)
     * @return the same table builder object being used
     */
    public T setPassword(String password) {
        // The password is held as given in values until redactPassword replaces it.
        this.values.put(FileEntityProviderConfig.Field.PASSWORD.toKey(), password);
        return getThis();
    }

    /**
     * @param keystoreAlias the keystore alias to retrieve an encrypted password from a keystore file.
     * @return the same table builder object being used
     */
    public T setKeystoreAlias(String keystoreAlias) {
        // This is stored independently of the password; both may be present in values.
        this.values.put(FileEntityProviderConfig.Field.KEYSTORE_ALIAS.toKey(), keystoreAlias);
        return getThis();
    }

    /**
     * @param localDateFormatList the list of the local date formats
     * @return the same table builder object being used
     */
    public T setLocalDateFormat(List<String> localDateFormatList) {
        this.values.put(FileEntityProviderConfig.Field.LOCAL_DATE_FORMAT.toKey(), localDateFormatList);
        return getThis();
    }

    /**
     * @param timeFormatList the list of the time formats
     * @return the same table builder object being used
     */
    public T setTimeFormat(List<String> timeFormatList) {
        this.values.put(FileEntityProviderConfig.Field.TIME_FORMAT.toKey(), timeFormatList);
        return getThis();
    }

    /**
     * @param timestampFormatList the list of the timestamp formats
     * @return the same table builder object being used
     */
    public T setTimestampFormat(List<String> timestampFormatList) {
        this.values.put(FileEntityProviderConfig.Field.TIMESTAMP_FORMAT.toKey(), timestampFormatList);
        return getThis();
    }

    /**
     * @param timeWithTimezoneFormatList the list of the time with timezone formats
     * @return the same table builder object being used
     */
    public T setTimeWithTimezoneFormat(List<String> timeWithTimezoneFormatList) {
        this.values.put(FileEntityProviderConfig.Field.TIME_WITH_TIMEZONE_FORMAT.toKey(), timeWithTimezoneFormatList);
        return getThis();
    }

    /**
     * @param timestampWithTimezoneFormatList the list of the timestamp with timezone formats
     * @return the same table builder object being used
     */
    public T setTimestampWithTimezoneFormat(List<String> timestampWithTimezoneFormatList) {
        // Like the other format setters, this replaces the whole list rather than appending to it.
        this.values.put(FileEntityProviderConfig.Field.TIMESTAMP_WITH_TIMEZONE_FORMAT.toKey(),
            timestampWithTimezoneFormatList);
        return getThis();
    }

    public T setStrictMode(boolean strictMode) {
        // Stored in the loading map, which is serialized as part of values.
        loadingValues.put(ProviderLoadingConfig.Field.STRICT_MODE.toKey(), strictMode);
        return getThis();
    }

    /**
     * @param flag whether a key mapping should be created while loading
     * @return the same table builder object being used
     */
    public T createKeyMapping(boolean flag) {
        // This goes to the loading section, not the top-level values.
        loadingValues.put(ProviderLoadingConfig.Field.CREATE_KEY_MAPPING.toKey(), flag);
        return getThis();
    }

    public T enableVertexIdDuplicateCheck(boolean checkVertexIdDuplicates) {
        // Error-handling flags and actions live in their own nested map under values.
        errorHandlingValues.put(GraphErrorHandlingConfig.Field.ENABLE_VERTEX_ID_DUPLICATE_CHECK.toKey(),
            checkVertexIdDuplicates);
        return getThis();
    }

    public T enableEdgeIdDuplicateCheck(boolean checkEdgeIdDuplicates) {
        errorHandlingValues.put(GraphErrorHandlingConfig.Field.ENABLE_EDGE_ID_DUPLICATE_CHECK.toKey(),
            checkEdgeIdDuplicates);
        return getThis();
    }

    public T setErrorHandlingOnDuplicateEntityId(OnMismatch action) {
        // The action is stored as its key string.
        errorHandlingValues.put(GraphErrorHandlingConfig.Field.ON_DUPLICATE_ENTITY_ID.toKey(), action.toKey());
        return getThis();
    }

    public T setErrorHandlingOnMissedPropKey(OnMismatch action) {
        errorHandlingValues.put(GraphErrorHandlingConfig.Field.ON_MISSED_PROP_KEY.toKey(), action.toKey());
        return getThis();
    }

    public T setErrorHandlingOnPropConversion(OnMismatch action) {
        errorHandlingValues.put(GraphErrorHandlingConfig.Field.ON_PROP_CONVERSION.toKey(), action.toKey());
        return getThis();
    }

    public T setErrorHandlingOnTypeMismatch(OnMismatch action) {
        errorHandlingValues.put(GraphErrorHandlingConfig.Field.ON_TYPE_MISMATCH.toKey(), action.toKey());
        return getThis();
    }

    public T setErrorHandlingOnMissingVertex(OnMissingVertex action) {
        errorHandlingValues.put(GraphErrorHandlingConfig.Field.ON_MISSING_VERTEX.toKey(), action);
        return getThis();
    }

    public T setErrorHandlingOnVectorLengthMismatch(OnMismatch action) {
        errorHandlingValues.put(GraphErrorHandlingConfig.Field.ON_VECTOR_LENGTH_MISMATCH.toKey(), action);
        return getThis();
    }

    public T setErrorHandlingOnParsingIssue(OnMismatch action) {
        errorHandlingValues.put(GraphErrorHandlingConfig.Field.ON_PARSING_ISSUE.toKey(), action);
        return getThis();
    }

    /**
     * Replaces the current password from this builder with a "*******" string, if a password is set.
     *
     * @return the same table builder object being used
     */
    public T redactPassword() {
        // This replaces the password only when one is set, so a builder without a password never
        // gains the placeholder. It changes this builder, so a later build carries the placeholder
        // instead of the real password.
        if (values.get(FileEntityProviderConfig.Field.PASSWORD.toKey()) != null) {
            setPassword("*******");
        }
        return getThis();
    }
}
