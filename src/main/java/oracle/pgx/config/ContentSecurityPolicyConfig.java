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
 * Configuration for the content security policy sources. The values, defaults and leftover maps
 * are assigned once in the constructor and never reassigned.
 */
public class ContentSecurityPolicyConfig extends AbstractContentSecurityPolicyConfig {
    /*
     * This class is used to configure PGX.
     *
     * A config instance parsed from a JSON-formatted InputStream can be created by calling
     * ContentSecurityPolicyConfig.parse(InputStream, boolean, String) or calling a constructor directly.
     *
     * Instances can be converted to JSON-formatted String by calling the toString method.
     *
     * The returned instances are immutable.
     */


    /**
     * Defines all the fields that can be configured from the ContentSecurityPolicyConfig
     */
    public enum Field implements ConfigField {
        /**
         * IMG_SRC is an optional, non-array, non-sensitive String. Its factory default is a
         * space-separated list of image sources, and the constructor may replace that default.
         */
        IMG_SRC(Collections.emptyList(), Collections.emptyList(), String.class, false, "'self' data: elocation.oracle.com maps.oracle.com *.intranet.example *.corp.example blob:", false /* array */
                , false, false, false);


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
         * Constructor for a ContentSecurityPolicyConfig.Field.
         *
         * @param aliases  the list of key aliases for this field
         * @param singletonListAliases  the list of singleton list aliases for this field
         * @param type     the type of this field
         * @param required {@code true} if this field is required, {@code false} otherwise
         * @param factoryDefaultVal the factory default value for this field
         * @param array     whether this field has an array value
         * @param path    whether this field has a path as value
         * @param sensitive whether this field is a sensitive data
         * @param hidden whether this field has to be hidden (ie. not configurable as a component from an other config)
         **/
        Field(List<String> aliases, List<String> singletonListAliases, Class<?> type, boolean required, Object factoryDefaultVal, boolean array, boolean path, boolean sensitive, boolean hidden) {
            this.aliases = aliases;
            this.singletonListAliases = singletonListAliases;
            this.type = type;
            this.required = required;
            // An enum constructor runs once per constant, when the class is initialized. The
            // default is therefore resolved once, through "content.security.policy.json", and
            // later calls to getDefaultVal never re-read it.
            this.defaultVal = AbstractConfig.getDefault("content.security.policy.json", this, factoryDefaultVal);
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
            // The key is the lowercase constant name, so IMG_SRC becomes "img_src". With
            // @JsonValue this key is also the JSON form of the field, so renaming a constant
            // changes the serialized key.
            return name().toLowerCase();
        }

        @Override
        public String toString() {
            // Returning the key makes Field-keyed maps print with the same keys as the JSON.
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
     * This is the standard parsing method used to generate new configs from InputStreams
     * It is {@code essential} that you use this method when generating new configs to ensure
     * logging and validation is done properly
     *
     * @param is the {@link InputStream} to generate a config from
     * @param strict whether or not unknown/unsupported fields are allowed
     * @param parentPath the path to prefix to relative paths
     * @return a new {@link ContentSecurityPolicyConfig} instance
     * @throws IOException if an error with the InputStream occurs
     */
    public static ContentSecurityPolicyConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
        // Reads the stream into a raw map and delegates, so stream input and map input share one
        // validation path.
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    static ContentSecurityPolicyConfig parse(InputStream is, boolean strict, String parentPath, boolean parseHiddenValues) throws IOException {
        // Package-private variant that passes parseHiddenValues through to ConfigParser, for
        // fields whose hidden flag is set.
        return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
    }

    /**
     * This is an alternative standard parsing method used to generate new configs from Maps
     *
     * @param  raw the map to generate a config from
     * @param strict whether or not unknown/unsupported fields are allowed
     * @param parentPath the path to prefix to relative paths
     * @return a new {@link ContentSecurityPolicyConfig} instance
     */
    public static ContentSecurityPolicyConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
        // The whole raw map is handed to the constructor as the leftover values.
        return new ContentSecurityPolicyConfig(pr.getValues(), raw, pr.getDefaults());
    }

    static ContentSecurityPolicyConfig parse(Map<String, Object> raw, boolean strict, String parentPath, boolean parseHiddenValues) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath, parseHiddenValues);
        return new ContentSecurityPolicyConfig(pr.getValues(), raw, pr.getDefaults());
    }

    /**
     * This method is used to generate configs from Properties.
     *
     * @param props the Properties to generate a config from
     * @param strict whether or not unknown/unsupported fields are allowed
     * @return a new {@link ContentSecurityPolicyConfig} instance
     */
    public static ContentSecurityPolicyConfig parse(Properties props, boolean strict) {
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
        // Properties input has no raw map, so null is passed and the constructor turns it into an
        // empty map.
        return new ContentSecurityPolicyConfig(pr.getValues(), null, pr.getDefaults());
    }


    public static Field[] getConfigFields() {
        return Field.values();
    }


    protected ContentSecurityPolicyConfig(
                 Map<Field, Object> values,
                 Map<String, Object> leftoverValues,
                 Set<Field> defaults) {
        this.values = values;
        // Null leftovers become an empty map, so getLeftoverValues never returns null.
        this.leftoverValues = leftoverValues == null ? Collections.emptyMap() : leftoverValues;
        this.defaults = defaults;
        // Called only after all three fields are assigned, so any use of them from the inherited
        // initialize() sees them set.
        initialize();
    }

    private final Map<Field, Object> values;
    private final Set<Field> defaults;
    private final Map<String, Object> leftoverValues;

    @Override
    public Map<Field, Object> getValues(){
        return values;
    }

    /**
    * Returns {@code true} if no fields are explicitly set on this config, or in other words if
    * all fields have the default values, {@code false} otherwise.
    */
    public boolean isEmpty() {
        // True also when a field was given explicitly but ended up in the defaults set.
        return getValuesWithoutDefaults().isEmpty();
    }

    /**
    * Returns {@code true} if specified value is default for this config
    *
    * @param field the field to check
    * @return true if specified value is default for this config
    */
    public boolean hasDefaultValue(Field field) {
        return defaults.contains(field);
    }

    /**
     * Returns a mutable map view of the configuration fields and their values that are explicitly set on this config,
     * or in other words the fields and values are the ones used by PGX (explicitly set values + default values),
     * except for values that are explicitly set to their defaults. This is identical to {@link #getValues()} except
     * that default values are removed.
     *
     * @return a mutable map view of {@link Field}s to {@link Object}s whose values may be {@code null} but not their keys
     */
    @JsonValue
    public Map<Field, Object> getValuesWithoutDefaults() {
        // Works on a copy, so removing defaults never alters the stored values map. Callers may
        // change the returned map freely.
        Map<Field, Object> valuesWithoutDefaults = new HashMap<>(values);
        for (Field field: defaults) {
            valuesWithoutDefaults.remove(field);
        }

        return valuesWithoutDefaults;
    }

    /**
    * Returns a mutable map view of the key/value pairs that were parsed but did not match any known field.
    * Or in other words, a mapping of the unknown keys to their respective values
    *
    * @return a map of the leftover values
    */
    public Map<String, Object> getLeftoverValues() {
        return leftoverValues;
    }

    @Override
    public String toString(){
        // The plain toString masks sensitive fields; pass false explicitly to print them.
        return toString(true);
    }

    /**
    * Creates a pretty printed JSON version of this ContentSecurityPolicyConfig
    * @param hideSensitiveData set this paramter to false if you want to print all fields of this ContentSecurityPolicyConfig,
    *                 including the ones that may display confidential information
    *
    * @exception UnsupportedOperationException if serializing any of the values inside would throw an Exception
    */
    public String toString(boolean hideSensitiveData) {
        // Checked before any JSON conversion, so an unserializable value fails as
        // UnsupportedOperationException instead of an IOException partway through.
        if (!this.canSerialize()) {
            String message = "some objects part of this config cannot be serialized";
            throw new UnsupportedOperationException(message);
        } else {
            try{
                // handle sensitive data for every comprising config
                // so that they are effectively hidden
                Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
                return ConfigJsonUtil.toJson(configValues);
            } catch (IOException e) {
                // toString cannot declare IOException, so it is rethrown unchecked.
                throw new RuntimeException(e);
            }
        }
    }

    private final Map<Field, Object> hiddenSensitiveData(){
        // Starts from the non-default values, then overwrites every sensitive field with a fixed
        // placeholder. The placeholder's length never varies, so the original length is not shown
        // either.
        Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
        for(Field f : values.keySet()){
            if(f.isSensitive()){
                hiddenValues.put(f, "*******");
            }
        }
        return hiddenValues;
    }


    @Override
    public String getImgSrc() {
        // Reads from the map that includes defaults, so this returns the resolved default when
        // IMG_SRC was not set.
        return (String) values.get(Field.IMG_SRC);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ContentSecurityPolicyConfig other = (ContentSecurityPolicyConfig) obj;
        // Equality uses only the resolved IMG_SRC value. An explicit value equal to the default
        // therefore matches a config relying on the default, and leftover values are ignored.
        if (!Objects.equals(this.getImgSrc(), other.getImgSrc())) {
            return false;
        }
        return true;
    }

}
