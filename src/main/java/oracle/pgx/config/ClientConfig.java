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
 * Configuration for the PGX Client
 */
public class ClientConfig extends AbstractClientConfig {
    /**
     * Configuration for the PGX Web Client
     */
    public enum Field implements ConfigField {
        // fields reflecting client config options
        BASE_URL(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false,
                false),
        /**
         * Each constant's arguments are, in order: aliases, singleton-list aliases, value type,
         * required, factory default, array, path, sensitive, hidden. A new field must keep this
         * order.
         */
        PREFETCH_SIZE(Collections.emptyList(), Collections.emptyList(), Integer.class, false, 2048, false, false, false,
                false),
        UPLOAD_BATCH_SIZE(Collections.emptyList(), Collections.emptyList(), Integer.class, false, 65536, false, false,
                false, false),
        /**
         * Per the getter docs, this is milliseconds: 300000 ms is 5 minutes. The retry interval
         * below is 500 ms.
         */
        REMOTE_FUTURE_TIMEOUT(Collections.emptyList(), Collections.emptyList(), Integer.class, false, 300000, false,
                false, false, false),
        REMOTE_FUTURE_PENDING_RETRY_INTERVAL(Collections.emptyList(), Collections.emptyList(), Integer.class, false,
                500, false, false, false, false),
        ENABLE_CCTRACE(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false, false, false,
                false, false),
        CCTRACE_OUT(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false,
                false),
        CCTRACE_PRINT_STACKTRACES(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false, false,
                false, false, false),
        /**
         * KEYSTORE and TRUSTSTORE are the only fields flagged as paths. ACCESS_TOKEN is the only
         * field flagged sensitive, and no field here is flagged hidden.
         */
        KEYSTORE(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, true, false,
                false),
        TRUSTSTORE(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, true, false,
                false),
        ACCESS_TOKEN(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, true,
                false),
        MAX_CLIENT_HTTP_CONNECTIONS(Collections.emptyList(), Collections.emptyList(), Integer.class, false, 2, false,
                false, false, false),
        CLIENT_SERVER_INTERACTION_MODE(Collections.emptyList(), Collections.emptyList(), InteractionMode.class, false,
                InteractionMode.ASYNC_POLLING, false, false, false, false),
        /**
         * This is a single comma-separated string, not an array field, since array is false.
         */
        TLS_VERSION(Collections.emptyList(), Collections.emptyList(), String.class, false, "TLSv1.3,TLSv1.2", false,
                false, false, false),
        /**
         * The factory default is Collections.emptyMap(). Callers of getRealmClientConfig should
         * not assume the map they get can be modified.
         */
        REALM_CLIENT_CONFIG(Collections.emptyList(), Collections.emptyList(), Map.class, false, Collections.emptyMap(),
                false, false, false, false),
        CREATE_PARTITIONED_GRAPHS_WITH_GRAPH_BUILDER(Collections.emptyList(), Collections.emptyList(), Boolean.class,
                false, true, false, false, false, false);

        private final List<String> aliases;
        private final List<String> singletonListAliases;
        private final Class<?> type;
        private final boolean required;
        private final Object defaultVal;
        private final boolean array;
        private final boolean path;
        private final boolean sensitive;
        private final boolean hidden;

        Field(List<String> aliases, List<String> singletonListAliases, Class<?> type, boolean required,
                Object factoryDefaultVal, boolean array, boolean path, boolean sensitive, boolean hidden) {
            this.aliases = aliases;
            this.singletonListAliases = singletonListAliases;
            this.type = type;
            this.required = required;
            // The literal default is passed to AbstractConfig.getDefault with "client.json", and
            // its result, not the literal, is what getDefaultVal returns. This runs once per
            // constant, during enum class initialization.
            defaultVal = AbstractConfig.getDefault("client.json", this, factoryDefaultVal);
            this.array = array;
            this.path = path;
            this.sensitive = sensitive;
            this.hidden = hidden;
        }

        /**
         * @return a list of aliases for the field
         */
        public List<String> getKeyAliases() {
            return aliases;
        }

        /**
         * @return a list of aliases for the field that can also be given as singleton lists
         */
        public List<String> getSingletonListKeyAliases() {
            return singletonListAliases;
        }

        /**
         * @return the expected object type for this field
         */
        @Override
        public Class<?> getType() {
            return type;
        }

        /**
         * @return true if this is a required field
         */
        public boolean isRequired() {
            return required;
        }

        /**
         * @return true if the field is an array
         */
        public boolean isArray() {
            return array;
        }

        /**
         * @return true if the field is a path
         */
        public boolean isPath() {
            return path;
        }

        /**
         * @return the default value specified by factory
         */
        public Object getDefaultVal() {
            return defaultVal;
        }

        /**
         * @return the string-key identifying this field
         */
        @JsonValue
        public String toKey() {
            // This key is what JSON and log output use, e.g. MAX_CLIENT_HTTP_CONNECTIONS becomes
            // "max_client_http_connections". Because of @JsonValue, a Map<Field, Object>
            // serializes with these keys, which is what lets getInstance round-trip its map.
            return name().toLowerCase();
        }

        /**
         * @return the string-key identifying this field
         */
        @Override
        public String toString() {
            // This delegates so that fields in maps and string concatenation print as their keys.
            return toKey();
        }

        public boolean isSensitive() {
            return sensitive;
        }

        public boolean isHidden() {
            return hidden;
        }
    }

    /**
     * Parses configuration from input stream (e.g. an open file).
     *
     * @param is
     *            an {@link InputStream} serving as the source of configuration input
     * @param strict
     *            whether or not to fail if unrecognized values are encountered
     * @param parentPath
     *            the parent path (may be null)
     * @return a parsed {@linkplain ClientConfig}
     * @throws IOException
     *             if parsing from {@link InputStream} fails
     */
    public static ClientConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    /**
     * Parses config file and provide default path for resolving relative paths
     *
     * @param is
     *            an {@link InputStream} serving as the source of configuration input
     * @param strict
     *            whether or not to fail if unrecognized values are encountered
     * @param parentPath
     *            the parent path
     * @param parseHiddenValues
     *            If true, hidden values are also parsed
     * @return a parsed {@linkplain ClientConfig}
     * @throws IOException
     *             if parsing from {@link InputStream} fails
     */
    static ClientConfig parse(InputStream is, boolean strict, String parentPath, boolean parseHiddenValues)
            throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
    }

    /**
     * Parses raw map values.
     *
     * @param raw
     *            the raw map of field keys to values
     * @param strict
     *            whether or not to fail if unrecognized values are encountered
     * @param parentPath
     *            the parent path
     * @return a parsed {@linkplain ClientConfig}
     */
    public static ClientConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        // Defaults filled in by the parser are recorded separately. This lets
        // getValuesWithoutDefaults and hasDefaultValue tell them apart from explicit values.
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
        return new ClientConfig(pr.getValues(), raw, pr.getDefaults());
    }

    /**
     * Parses raw map values.
     *
     * @param raw
     *            the raw map of field keys to values
     * @param strict
     *            whether or not to fail if unrecognized values are encountered
     * @param parentPath
     *            the parent path
     * @param parseHiddenValues
     *            If true, hidden values are also parsed
     * @return a parsed {@linkplain ClientConfig}
     */
    static ClientConfig parse(Map<String, Object> raw, boolean strict, String parentPath, boolean parseHiddenValues) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath, parseHiddenValues);
        return new ClientConfig(pr.getValues(), raw, pr.getDefaults());
    }

    /**
     * Parses configuration from {@link Properties} object.
     *
     * @param props
     *            the {@link Properties} object
     * @param strict
     *            whether or not to fail if unrecognized values are encountered
     * @return a parsed {@linkplain ClientConfig}
     */
    public static ClientConfig parse(Properties props, boolean strict) {
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
        // Properties input has no raw map, so getLeftoverValues returns an empty map for configs
        // parsed this way.
        return new ClientConfig(pr.getValues(), null, pr.getDefaults());
    }

    /**
     * Gets all {@linkplain ConfigField}s known to this config type.
     *
     * @return the {@linkplain ConfigField}s
     */
    public static Field[] getConfigFields() {
        return Field.values();
    }

    private final Map<Field, Object> values;
    private final Set<Field> defaults;
    private final Map<String, Object> leftoverValues;

    /**
     * Constructor for internal usage. Use {@link #getInstance(Map)} instead to create new instances.
     */
    protected ClientConfig(Map<Field, Object> values, Map<String, Object> leftoverValues, Set<Field> defaults) {
        this.values = values;
        // A null map is replaced by an empty one, so getLeftoverValues never returns null.
        this.leftoverValues = leftoverValues != null ? leftoverValues : Collections.emptyMap();
        this.defaults = defaults;
        // initialize() runs last, after all three fields are assigned, so it can read them.
        initialize();
    }

    /**
     * Gets all found values (defaults and explicitly set ones)
     *
     * @return a map from all field keys found to values
     */
    public Map<Field, Object> getValues() {
        return values;
    }

    /**
     * @return true if this object has no non-default values
     */
    public boolean isEmpty() {
        // This is true when every value came from defaults, even though getValues() itself is not
        // empty then.
        return getValuesWithoutDefaults().isEmpty();
    }

    /**
     * Gets whether or not a default value was applied for a specific field.
     *
     * @param field
     *            the {@linkplain Field} to check.
     */
    public boolean hasDefaultValue(Field field) {
        return defaults.contains(field);
    }

    /**
     * Gets all values explicitly set (i.e., without defaults)
     *
     * @return a map from all field keys found to values
     */
    @JsonValue
    public Map<Field, Object> getValuesWithoutDefaults() {
        // The copy keeps the stored map unchanged. Because of @JsonValue, serializing this config
        // writes only the explicitly set values, so defaults are left out of toString output.
        Map<Field, Object> valuesWithoutDefaults = new HashMap<>(values);
        for (Field field : defaults) {
            valuesWithoutDefaults.remove(field);
        }
        return valuesWithoutDefaults;
    }

    /**
     * Gets all non-hidden values that could not be assigned to any field.
     *
     * @return a map with values that could not be matched to a field
     */
    public Map<String, Object> getLeftoverValues() {
        return leftoverValues;
    }

    /**
     * @return a string representation of this object
     * @throws UnsupportedOperationException
     *             if this config cannot be serialized
     * @see {@link #canSerialize()}
     */
    @Override
    public String toString() {
        return toString(true);
    }

    /**
     * @return a string representation of this object
     * @param hideSensitiveData
     *            hide values that are marked as sensitive
     * @see Field#isSensitive()
     * @throws UnsupportedOperationException
     *             if this config cannot be serialized
     * @see {@link #canSerialize()}
     */
    public String toString(boolean hideSensitiveData) {
        // This check happens before any JSON is written, so a config that cannot be serialized
        // fails with UnsupportedOperationException rather than partial output.
        if (!canSerialize()) {
            throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
        }
        try {
            // When masking, a plain map is serialized instead of this object. Both yield only the
            // values without defaults.
            Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
            return ConfigJsonUtil.toJson(configValues);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * This starts from the explicit values but loops over all keys, so a sensitive field holding
     * only its default still appears, as "*******". With the current flags only ACCESS_TOKEN is
     * sensitive.
     */
    private final Map<Field, Object> hiddenSensitiveData() {
        Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
        for (Field f : values.keySet()) {
            if (f.isSensitive()) {
                hiddenValues.put(f, "*******");
            }
        }
        return hiddenValues;
    }

    /// Getters

    /**
     * @return the PGX Web API base URL
     */
    @Override
    public String getBaseUrl() {
        // Getters read the combined map, so an unset field returns its default. BASE_URL,
        // CCTRACE_OUT, KEYSTORE, TRUSTSTORE and ACCESS_TOKEN default to null.
        return (String) values.get(Field.BASE_URL);
    }

    /**
     * @return the prefetch size
     */
    public Integer getPrefetchSize() {
        return (Integer) values.get(Field.PREFETCH_SIZE);
    }

    /**
     * @return the upload batch size
     */
    public Integer getUploadBatchSize() {
        return (Integer) values.get(Field.UPLOAD_BATCH_SIZE);
    }

    /**
     * @return the timeout when waiting for remote futures (default {@code 5 mins})
     */

    public Integer getRemoteFutureTimeout() {
        return (Integer) values.get(Field.REMOTE_FUTURE_TIMEOUT);
    }

    /**
     * @return the interval for retrying pending remote futures (defaults: {@code 500ms})
     */
    public Integer getRemoteFuturePendingRetryInterval() {
        return (Integer) values.get(Field.REMOTE_FUTURE_PENDING_RETRY_INTERVAL);
    }

    /**
     * Whether or not to enable tracing on the client
     */
    public Boolean isEnableCctrace() {
        return (Boolean) values.get(Field.ENABLE_CCTRACE);
    }

    /**
     * The destination for tracing
     */
    public String getCctraceOut() {
        return (String) values.get(Field.CCTRACE_OUT);
    }

    /**
     * Whether or not to print stacktraces of warnings and errors
     */
    public Boolean isCctracePrintStacktraces() {
        return (Boolean) values.get(Field.CCTRACE_PRINT_STACKTRACES);
    }

    /**
     * @return the base layer key store
     */
    public String getKeystore() {
        return (String) values.get(Field.KEYSTORE);
    }

    /**
     * @return the base layer trust store
     */
    public String getTruststore() {
        return (String) values.get(Field.TRUSTSTORE);
    }

    /**
     * @return the access token sent for any session or context created by the client
     */
    public String getAccessToken() {
        return (String) values.get(Field.ACCESS_TOKEN);
    }

    /**
     * @return the maximal number of http connections used by the client
     */
    public Integer getMaxClientHttpConnections() {
        return (Integer) values.get(Field.MAX_CLIENT_HTTP_CONNECTIONS);
    }

    /**
     * @return how the client and server interact
     */
    public InteractionMode getClientServerInteractionMode() {
        return (InteractionMode) values.get(Field.CLIENT_SERVER_INTERACTION_MODE);
    }

    /**
     * @return the TLS versions used by the client
     */
    public String getTlsVersion() {
        return (String) values.get(Field.TLS_VERSION);
    }

    /**
     * @return the config for the realm on the client side
     */
    public Map getRealmClientConfig() {
        return (Map) values.get(Field.REALM_CLIENT_CONFIG);
    }

    /**
     * @return whether or not to create partitioned graphs with the graph builder
     */
    public Boolean isCreatePartitionedGraphsWithGraphBuilder() {
        return (Boolean) values.get(Field.CREATE_PARTITIONED_GRAPHS_WITH_GRAPH_BUILDER);
    }

    /**
     * Equality compares the effective value of each field, so an explicit value equals the same
     * value supplied as a default. Leftover values and the defaults set are not compared. A new
     * Field needs its own check here.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (this == obj) {
            return true;
        } else if (getClass() != obj.getClass()) {
            return false;
        } else {
            ClientConfig other = (ClientConfig) obj;
            if (!Objects.equals(this.getBaseUrl(), other.getBaseUrl())) {
                return false;
            }

            if (!Objects.equals(this.getPrefetchSize(), other.getPrefetchSize())) {
                return false;
            }

            if (!Objects.equals(this.getUploadBatchSize(), other.getUploadBatchSize())) {
                return false;
            }

            if (!Objects.equals(this.getRemoteFutureTimeout(), other.getRemoteFutureTimeout())) {
                return false;
            }

            if (!Objects.equals(this.getRemoteFuturePendingRetryInterval(),
                    other.getRemoteFuturePendingRetryInterval())) {
                return false;
            }

            if (!Objects.equals(this.isEnableCctrace(), other.isEnableCctrace())) {
                return false;
            }

            if (!Objects.equals(this.getCctraceOut(), other.getCctraceOut())) {
                return false;
            }

            if (!Objects.equals(this.isCctracePrintStacktraces(), other.isCctracePrintStacktraces())) {
                return false;
            }

            if (!Objects.equals(this.getKeystore(), other.getKeystore())) {
                return false;
            }

            if (!Objects.equals(this.getTruststore(), other.getTruststore())) {
                return false;
            }

            if (!Objects.equals(this.getAccessToken(), other.getAccessToken())) {
                return false;
            }

            if (!Objects.equals(this.getMaxClientHttpConnections(), other.getMaxClientHttpConnections())) {
                return false;
            }

            if (!Objects.equals(this.getClientServerInteractionMode(), other.getClientServerInteractionMode())) {
                return false;
            }

            if (!Objects.equals(this.getTlsVersion(), other.getTlsVersion())) {
                return false;
            }

            if (!Objects.equals(this.getRealmClientConfig(), other.getRealmClientConfig())) {
                return false;
            }

            if (!Objects.equals(this.isCreatePartitionedGraphsWithGraphBuilder(),
                    other.isCreatePartitionedGraphsWithGraphBuilder())) {
                return false;
            }

            return true;
        }
    }
}
