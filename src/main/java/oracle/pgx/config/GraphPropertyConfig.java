package oracle.pgx.config;

import com.fasterxml.jackson.annotation.JsonValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ConfigJsonUtil;

/**
 * All available graph property config properties.
 */
public class GraphPropertyConfig extends AbstractGraphPropertyConfig  {

    /**
     * Parsed value for each field, including defaulted ones. The getters read only this map and
     * yield null for an absent field.
     */
    private final Map<Field, Object> values;
    /**
     * Fields whose entry in values came from a default rather than from the input.
     */
    private final Set<Field> defaults;
    /**
     * Holds the whole raw map given to parse, not only unrecognized keys. It is empty for
     * Properties input and never null after construction.
     */
    private final Map<String, Object> leftoverValues;

    /**
     * Constructor arguments are positional: aliases, singleton-list aliases, type, required,
     * factory default, array, path, sensitive, hidden. Six are booleans, so a swapped pair still
     * compiles.
     */
    public enum Field implements ConfigField {
        /**
         * NAME and TYPE are the only fields marked required.
         */
        NAME(
                Collections.emptyList(),
                Collections.emptyList(),
                String.class,
                true,
                null,
                false,
                false,
                false,
                false
        ),

        DIMENSION(
                Collections.emptyList(),
                Collections.emptyList(),
                Integer.class,
                false,
                0,
                false,
                false,
                false,
                false
        ),

        /**
         * The element type is String but array is true, so the stored value is a list. getFormat
         * casts it to List<String>, and the factory default is an empty list rather than null.
         */
        FORMAT(
                Collections.emptyList(),
                Collections.emptyList(),
                String.class,
                false,
                Collections.emptyList(),
                true,
                false,
                false,
                false
        ),

        TYPE(
                Collections.emptyList(),
                Collections.emptyList(),
                PropertyType.class,
                true,
                null,
                false,
                false,
                false,
                false
        ),

        /**
         * DEFAULT, COLUMN and FIELD are typed Object, so the parsed value passes through uncast
         * and its concrete type depends on the input.
         */
        DEFAULT(
                Collections.emptyList(),
                Collections.emptyList(),
                Object.class,
                false,
                null,
                false,
                false,
                false,
                false
        ),

        COLUMN(
                Collections.emptyList(),
                Collections.emptyList(),
                Object.class,
                false,
                null,
                false,
                false,
                false,
                false
        ),

        /**
         * No factory default, so the getter returns null unless the input or getDefault supplies a
         * value.
         */
        MAX_DISTINCT_STRINGS_PER_POOL(
                Collections.emptyList(),
                Collections.emptyList(),
                Integer.class,
                false,
                null,
                false,
                false,
                false,
                false
        ),

        STRING_POOLING_STRATEGY(
                Collections.emptyList(),
                Collections.emptyList(),
                StringPoolingStrategy.class,
                false,
                null,
                false,
                false,
                false,
                false
        ),

        AGGREGATE(
                Collections.emptyList(),
                Collections.emptyList(),
                Aggregate.class,
                false,
                null,
                false,
                false,
                false,
                false
        ),

        FIELD(
                Collections.emptyList(),
                Collections.emptyList(),
                Object.class,
                false,
                null,
                false,
                false,
                false,
                false
        ),

        GROUP_KEY(
                Collections.emptyList(),
                Collections.emptyList(),
                String.class,
                false,
                null,
                false,
                false,
                false,
                false
        ),

        DROP_AFTER_LOADING(
                Collections.emptyList(),
                Collections.emptyList(),
                Boolean.class,
                false,
                false,
                false,
                false,
                false,
                false
        );

        private final List<String> aliases;
        private final List<String> singletonListAliases;
        private final Class<?> type;
        private final boolean required;
        private final Object defaultVal;
        private final boolean array;
        private final boolean path;
        private final boolean sensitive;
        private final boolean hidden;


        /**
         * getDefault receives this before array, path, sensitive and hidden are assigned, so those
         * accessors still report false during the call.
         */
        Field(
                List<String> aliases,
                List<String> singletonListAliases,
                Class<?> type,
                boolean required,
                Object factoryDefaultVal,
                boolean array,
                boolean path,
                boolean sensitive,
                boolean hidden
        ) {
            this.aliases = aliases;
            this.singletonListAliases = singletonListAliases;
            this.type = type;
            this.required = required;
            // The default actually kept is the result of getDefault with the "graph.property.json"
            // name, which need not match the literal on the constant.
            this.defaultVal = AbstractConfig.getDefault(
                    "graph.property.json",
                    this,
                    factoryDefaultVal
            );
            this.array = array;
            this.path = path;
            this.sensitive = sensitive;
            this.hidden = hidden;
        }

        @Override
        public List<String> getKeyAliases() {
            return aliases;
        }

        @Override
        public List<String> getSingletonListKeyAliases() {
            return singletonListAliases;
        }

        @Override
        public Class<?> getType() {
            return type;
        }

        @Override
        public boolean isRequired() {
            return required;
        }

        @Override
        public boolean isArray() {
            return array;
        }

        @Override
        public boolean isPath() {
            return path;
        }

        @Override
        public Object getDefaultVal() {
            return defaultVal;
        }

        @Override
        @JsonValue
        public String toKey() {
            return name().toLowerCase();
        }

        @Override
        public String toString() {
            return toKey();
        }

        @Override
        public boolean isSensitive() {
            return sensitive;
        }

        @Override
        public boolean isHidden() {
            return hidden;
        }
    }

    /**
     * Parses the provided JSON file as a graph property configuration.
     *
     * @param is                   input stream containing the graph property configuration (JSON format)
     * @param strict               whether to run in strict mode
     * @param parentPath           the parent path of the graph property configuration
     *
     * @return the parsed graph property configuration
     * @throws IOException if an error occurs while reading the input stream
     */
    public static GraphPropertyConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    /**
     * Parses the provided JSON file as a graph property configuration.
     *
     * @param is                   input stream containing the graph property configuration (JSON format)
     * @param strict               whether to run in strict mode
     * @param parentPath           the parent path of the graph property configuration
     * @param parseHiddenValues    whether to parse hidden values
     *
     * @return the parsed graph property configuration
     * @throws IOException if an error occurs while reading the input stream
     */
    static GraphPropertyConfig parse(InputStream is, boolean strict, String parentPath,
                                            boolean parseHiddenValues) throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
    }

    /**
     * Parses the provided map as a graph property configuration.
     *
     * @param raw                  "raw" map containing the graph property configuration
     * @param strict               whether to run in strict mode
     * @param parentPath           the parent path of the graph property configuration
     *
     * @return the parsed graph property configuration
     */
    public static GraphPropertyConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
        // raw itself becomes leftoverValues, so later changes to the caller's map show through
        // getLeftoverValues.
        return new GraphPropertyConfig(pr.getValues(), raw, pr.getDefaults());
    }

    /**
     * Parses the provided map as a graph property configuration.
     *
     * @param raw                  "raw" map containing the graph property configuration
     * @param strict               whether to run in strict mode
     * @param parentPath           the parent path of the graph property configuration
     * @param parseHiddenValues    whether to parse hidden values
     *
     * @return the parsed graph property configuration
     */
    static GraphPropertyConfig parse(Map<String, Object> raw, boolean strict, String parentPath,
                                            boolean parseHiddenValues) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath, parseHiddenValues);
        return new GraphPropertyConfig(pr.getValues(), raw, pr.getDefaults());
    }

    /**
     * Parses the provided properties as a graph property configuration.
     *
     * @param props  the graph property configuration as properties
     * @param strict whether to run in strict mode
     *
     * @return the parsed graph property configuration
     */
    public static GraphPropertyConfig parse(Properties props, boolean strict) {
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
        // No raw map exists for Properties, so null is passed and replaced by an empty map.
        return new GraphPropertyConfig(pr.getValues(), null, pr.getDefaults());
    }

    /**
     * Returns all the existing configuration fields supported by
     * {@link GraphPropertyConfig}.
     *
     * @return all the configuration field
     */
    public static Field[] getConfigFields() {
        // Returns a fresh array on each call, so callers can modify it without affecting the enum.
        return Field.values();
    }

    /**
     * Arguments are stored without copying. initialize() runs only after every field is assigned.
     */
    protected GraphPropertyConfig(Map<Field, Object> values, Map<String, Object> leftoverValues,
                                  Set<Field> defaults) {
        this.values = values;
        this.leftoverValues = leftoverValues == null ? Collections.emptyMap() : leftoverValues;
        this.defaults = defaults;
        initialize();
    }

    @Override
    public Map<Field, Object> getValues() {
        return values;
    }

    public boolean isEmpty() {
        // True when every entry in values came from a default.
        return getValuesWithoutDefaults().isEmpty();
    }

    public boolean hasDefaultValue(Field field) {
        return defaults.contains(field);
    }

    /**
     * Used as the JSON form of this config, so serialization omits defaulted fields. Each call
     * returns a new map.
     */
    @JsonValue
    public Map<Field, Object> getValuesWithoutDefaults() {
        Map<Field, Object> valuesWithoutDefaults = new HashMap<>(values);
        for (Field field : defaults) {
            valuesWithoutDefaults.remove(field);
        }
        return valuesWithoutDefaults;
    }

    public Map<String, Object> getLeftoverValues() {
        return leftoverValues;
    }

    @Override
    public String toString() {
        return toString(true);
    }

    public String toString(boolean hideSensitiveData) {
        // Fails with UnsupportedOperationException before any JSON is built if some value cannot
        // be serialized. The checked IOException is rethrown as RuntimeException.
        if (!canSerialize()) {
            throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
        }
        try {
            // Both branches omit defaults, since this serializes through getValuesWithoutDefaults.
            Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
            return ConfigJsonUtil.toJson(configValues);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Iterates values, so a sensitive field that holds only a default is still added, masked. No
     * constant here is sensitive, so the result equals getValuesWithoutDefaults.
     */
    private final Map<Field, Object> hiddenSensitiveData(){
        Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
        for(Field f  : values.keySet())
            if( f.isSensitive())
                hiddenValues.put(f, "*******");
        return hiddenValues;
    }

    @Override
    public String getName() {
        return (String) values.get(Field.NAME);
    }

    @Override
    public Integer getDimension() {
        return (Integer) values.get(Field.DIMENSION);
    }

    @Override
    public List<String> getFormat() {
        // The cast checks only that the value is a List. A non-list value throws
        // ClassCastException here, while wrong element types surface later at the caller.
        return (List<String>) values.get(Field.FORMAT);
    }

    @Override
    public PropertyType getType() {
        return (PropertyType) values.get(Field.TYPE);
    }

    @Override
    public Object getDefault() {
        return values.get(Field.DEFAULT);
    }

    @Override
    public Object getColumn() {
        return values.get(Field.COLUMN);
    }

    /**
     * @return maximum number of distinct values kept in a string pool
     */
    public Integer getMaxDistinctStringsPerPool() {
        return (Integer) values.get(Field.MAX_DISTINCT_STRINGS_PER_POOL);
    }

    @Override
    public StringPoolingStrategy getStringPoolingStrategy() {
        return (StringPoolingStrategy) values.get(Field.STRING_POOLING_STRATEGY);
    }

    /**
     * @return the aggregation to apply
     */
    public Aggregate getAggregate() {
        return (Aggregate) values.get(Field.AGGREGATE);
    }

    /**
     * @return the configured field value
     */
    public Object getField() {
        return values.get(Field.FIELD);
    }

    /**
     * @return string to use as a key to group entities together
     */
    public String getGroupKey() {
        return (String) values.get(Field.GROUP_KEY);
    }

    /**
     * @return if true, drop the property after loading
     */
    public Boolean isDropAfterLoading() {
        return (Boolean) values.get(Field.DROP_AFTER_LOADING);
    }

    /**
     * Compares the twelve field values through the getters. leftoverValues and the defaults set
     * are ignored, so an explicit value equals the same value taken from a default. The getClass
     * check keeps subclass instances unequal to base instances.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final GraphPropertyConfig other = (GraphPropertyConfig) obj;
        if (!Objects.equals(getName(), other.getName())) {
            return false;
        }
        if (!Objects.equals(getDimension(), other.getDimension())) {
            return false;
        }
        if (!Objects.equals(getFormat(), other.getFormat())) {
            return false;
        }
        if (!Objects.equals(getType(), other.getType())) {
            return false;
        }
        if (!Objects.equals(getDefault(), other.getDefault())) {
            return false;
        }
        if (!Objects.equals(getColumn(), other.getColumn())) {
            return false;
        }
        if (!Objects.equals(getMaxDistinctStringsPerPool(), other.getMaxDistinctStringsPerPool())) {
            return false;
        }
        if (!Objects.equals(getStringPoolingStrategy(), other.getStringPoolingStrategy())) {
            return false;
        }
        if (!Objects.equals(getAggregate(), other.getAggregate())) {
            return false;
        }
        if (!Objects.equals(getField(), other.getField())) {
            return false;
        }
        if (!Objects.equals(getGroupKey(), other.getGroupKey())) {
            return false;
        }
        if (!Objects.equals(isDropAfterLoading(), other.isDropAfterLoading())) {
            return false;
        }
        return true;
    }

}
