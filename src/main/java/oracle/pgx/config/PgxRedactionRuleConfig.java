/*
 * Holds one redaction rule's settings as a map from Field constants to parsed values. Alongside it
 * are the set of fields that took defaults and the raw input map, kept as the leftover values. The
 * static parse methods run ConfigParser or PropertiesConfigParser over all Field constants and
 * wrap the result. Serialization leaves out defaulted fields, and toString can also mask sensitive
 * ones. equals compares all ten getters, while hashCode uses only the rule name.
 */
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

import oracle.pgx.common.util.ConfigJsonUtil;

/**
 * Configuration object including all information about redaction rules.
 */
public class PgxRedactionRuleConfig extends AbstractConfig {

    /**
     * getValues returns this map itself, without a copy.
     */
    private final Map<Field, Object> values;
    /**
     * Fields whose value came from a default. hasDefaultValue reads this set, and
     * getValuesWithoutDefaults uses it to strip entries.
     */
    private final Set<Field> defaults;
    /**
     * For map input this is the whole raw map given to parse; for Properties input it is an empty
     * map.
     */
    private final Map<String, Object> leftoverValues;

    public static enum Field implements ConfigField {
        // @formatter:off
        RULE_NAME(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false, false),
        /**
         * Constructor arguments, in order: aliases, singleton-list aliases, element type,
         * required, factory default, array, path, sensitive and hidden. Every constant here passes
         * false for required, path, sensitive and hidden.
         */
        REDACT_VERTEX(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false, false),
        SHOW_FRONTIER_VERTEX(Collections.emptyList(), Collections.emptyList(), FrontierRedactedVerticesConfig.class, false, Collections.emptyMap(), false, false, false, false),
        REDACT_EDGE(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false, false),
        /**
         * The three array-typed fields and PROPERTIES default to an empty list.
         */
        REDACT_VERTEX_PROPERTIES(Collections.emptyList(), Collections.emptyList(), PropertiesRedactionRuleConfig.class, false, Collections.emptyList(), true, false, false, false),
        REDACT_EDGE_PROPERTIES(Collections.emptyList(), Collections.emptyList(), PropertiesRedactionRuleConfig.class, false, Collections.emptyList(), true, false, false, false),
        WITH_VISIBLE_PROPERTIES(Collections.emptyList(), Collections.emptyList(), String.class, false, Collections.emptyList(), true, false, false, false),
        LABEL(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false, false),
        PROPERTIES(Collections.emptyList(), Collections.emptyList(), String.class, false, Collections.emptyList(), true, false, false, false),
        /**
         * RULE_TRIGGER is the only constant whose factory default is a string, "true".
         */
        RULE_TRIGGER(Collections.emptyList(), Collections.emptyList(), String.class, false, "true", false, false, false, false);
        // @formatter:on

        private final List<String> aliases;
        private final List<String> singletonListAliases;
        private final Class<?> type;
        private final boolean required;
        private final Object defaultVal;
        private final boolean array;
        private final boolean path;
        private final boolean sensitive;
        private final boolean hidden;

        Field(List<String> aliases, List<String> singletonListAliases, Class<?> type, boolean required, Object factoryDefaultVal, boolean array, boolean
            path, boolean sensitive, boolean hidden) {
            this.aliases = aliases;
            this.singletonListAliases = singletonListAliases;
            this.type = type;
            this.required = required;
            // The default is resolved once, while the enum class initializes, from the resource
            // name and the factory default.
            this.defaultVal = AbstractConfig.getDefault("pgx.redaction.rule.json", this, factoryDefaultVal);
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

        @JsonValue
        @Override
        public String toKey() {
            // The key is the lower-cased constant name, so REDACT_VERTEX_PROPERTIES becomes
            // "redact_vertex_properties". @JsonValue makes Jackson write this key.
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

    public static PgxRedactionRuleConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
        // Reads the stream into a raw map, then hands it to the map-based parse.
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    static PgxRedactionRuleConfig parse(InputStream is, boolean strict, String parentPath, boolean parseHiddenValues) throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
    }

    public static PgxRedactionRuleConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        ParseResult<Field> pr = ConfigParser.parse(raw, PgxRedactionRuleConfig.Field.values(), strict, parentPath);
        return new PgxRedactionRuleConfig(pr.getValues(), raw, pr.getDefaults());
    }

    static PgxRedactionRuleConfig parse(Map<String, Object> raw, boolean strict, String parentPath, boolean parseHiddenValues) {
        // Passes parseHiddenValues on to the parser; the public overload leaves it out.
        ParseResult<Field> pr = ConfigParser.parse(raw, PgxRedactionRuleConfig.Field.values(), strict, parentPath, parseHiddenValues);
        return new PgxRedactionRuleConfig(pr.getValues(), raw, pr.getDefaults());
    }

    public static PgxRedactionRuleConfig parse(Properties props, boolean strict) {
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, PgxRedactionRuleConfig.Field.values(), strict);
        // Properties input has no raw map, so null is passed and the constructor turns it into
        // empty leftovers.
        return new PgxRedactionRuleConfig(pr.getValues(), null, pr.getDefaults());
    }

    public static Field[] getConfigFields() {
        return Field.values();
    }

    protected PgxRedactionRuleConfig(Map<Field, Object> values, Map<String, Object> leftoverValues, Set<Field> defaults) {
        this.values = values;
        this.leftoverValues = leftoverValues == null ? Collections.emptyMap() : leftoverValues;
        this.defaults = defaults;
        // Called last, so all three fields are already set when the inherited initialize runs.
        initialize();
    }

    @Override
    public Map<Field, Object> getValues() {
        return values;
    }

    public boolean isEmpty() {
        // True when every stored entry belongs to a defaulted field, meaning nothing was set
        // explicitly.
        return getValuesWithoutDefaults().isEmpty();
    }

    public boolean hasDefaultValue(Field field) {
        return defaults.contains(field);
    }

    /**
     * @return A copy of the map containing all config values except default ones
     */
    @JsonValue
    public Map<Field, Object> getValuesWithoutDefaults() {
        // Works on a copy so the removals leave values unchanged. @JsonValue makes Jackson
        // serialize the whole config as this map, so defaulted fields never reach the JSON.
        Map<Field, Object> valuesWithoutDefaults = new HashMap<>(values);
        for (Field field : defaults) {
            valuesWithoutDefaults.remove(field);
        }

        return valuesWithoutDefaults;
    }

    /**
     * @return A map containing all the left over values of the config file
     */
    public Map<String, Object> getLeftoverValues() {
        return leftoverValues;
    }

    /**
     * @return A JSON representation of this configuration object, with sensitive information hidden.
     */
    @Override
    public String toString() {
        return this.toString(true);
    }

    /**
     * @param hideSensitiveData True, to hide sensitive data, False otherwise.
     * @return A JSON representation of this configuration object, with sensitive information depending on hideSensitiveData.
     */
    public String toString(boolean hideSensitiveData) {
        if (!canSerialize()) {
            throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
        }
        try {
            // With hiding, the masked map is serialized. Without it, this object is serialized,
            // and @JsonValue turns it into getValuesWithoutDefaults. Both paths therefore omit
            // defaults.
            Object configValues = hideSensitiveData ? this.hiddenSensitiveData() : this;
            return ConfigJsonUtil.toJson(configValues);
        } catch (IOException e) {
            // The IOException from JSON writing is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    private final Map<Field, Object> hiddenSensitiveData() {
        // The map starts from the non-default values, but the loop walks all keys of values. A
        // sensitive field that held only a default would therefore still appear, as the mask.
        Map<Field, Object> hiddenValues = new HashMap<>(this.getValuesWithoutDefaults());
        // Hide sensitive data
        for (Field f: values.keySet()) {
            if (f.isSensitive()) {
                // The real value is replaced by a fixed mask string.
                hiddenValues.put(f, "*******");
            }
        }
        return hiddenValues;
    }

    public String getRuleName() {
        // Each getter casts the stored value and returns null when the key is absent.
        return (String) values.get(Field.RULE_NAME);
    }

    public String getRedactVertex() {
        return (String) values.get(Field.REDACT_VERTEX);
    }

    public FrontierRedactedVerticesConfig getShowFrontierVertex() {
        return (FrontierRedactedVerticesConfig) values.get(Field.SHOW_FRONTIER_VERTEX);
    }

    public String getRedactEdge() {
        return (String) values.get(Field.REDACT_EDGE);
    }

    public List<PropertiesRedactionRuleConfig> getRedactVertexProperties() {
        // Unchecked cast: it relies on the parser having stored a list of this element type.
        return (List<PropertiesRedactionRuleConfig>) values.get(Field.REDACT_VERTEX_PROPERTIES);
    }

    public List<PropertiesRedactionRuleConfig> getRedactEdgeProperties() {
        return (List<PropertiesRedactionRuleConfig>) values.get(Field.REDACT_EDGE_PROPERTIES);
    }

    public List<String> getWithVisibleProperties() {
        return (List<String>) values.get(Field.WITH_VISIBLE_PROPERTIES);
    }

    public String getLabel() {
        return (String) values.get(Field.LABEL);
    }

    public List<String> getProperties() {
        return (List<String>) values.get(Field.PROPERTIES);
    }

    public String getRuleTrigger() {
        return (String) values.get(Field.RULE_TRIGGER);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        // Requires the exact same class, so an instance of a subclass never equals an instance of
        // this class.
        if (getClass() != obj.getClass()) {
            return false;
        }

        PgxRedactionRuleConfig other = (PgxRedactionRuleConfig) obj;
        // Objects.equals treats two nulls as equal. leftoverValues and defaults take no part in
        // the comparison.
        if (!Objects.equals(getRuleName(), other.getRuleName())) {
            return false;
        }
        if (!Objects.equals(getRedactVertex(), other.getRedactVertex())) {
            return false;
        }
        if (!Objects.equals(getShowFrontierVertex(), other.getShowFrontierVertex())) {
            return false;
        }
        if (!Objects.equals(getRedactEdge(), other.getRedactEdge())) {
            return false;
        }
        if (!Objects.equals(getRedactVertexProperties(), other.getRedactVertexProperties())) {
            return false;
        }
        if (!Objects.equals(getRedactEdgeProperties(), other.getRedactEdgeProperties())) {
            return false;
        }
        if (!Objects.equals(getWithVisibleProperties(), other.getWithVisibleProperties())) {
            return false;
        }
        if (!Objects.equals(getLabel(), other.getLabel())) {
            return false;
        }
        if (!Objects.equals(getProperties(), other.getProperties())) {
            return false;
        }
        if (!Objects.equals(getRuleTrigger(), other.getRuleTrigger())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashing only the rule name stays consistent with equals, because equal configs share a
        // name. Configs that differ only in other fields get the same hash.
        return Objects.hashCode(getRuleName());
    }

}
