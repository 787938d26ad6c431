package oracle.pgx.config;

import java.util.HashMap;
import java.util.Map;

import oracle.pgx.config.ClientConfig.Field;

/**
 * Represents a builder class for {@link ClientConfig}. Please use this only to easily inspect and change the values
 * that a ClientConfig would contain.
 */
public class ClientConfigBuilder {
    /**
     * Only fields set through this builder are stored. Every other field gets its default when
     * build() parses the map.
     */
    private final Map<Field, Object> values = new HashMap<>();

    /**
     * Creates a new {@link ClientConfigBuilder}
     *
     * @param baseUrl
     *            base url of web api
     * @return the client config builder
     */
    public static ClientConfigBuilder forBaseUrl(String baseUrl) {
        // This is a shortcut for new ClientConfigBuilder().setBaseUrl(baseUrl). The base URL is
        // the only field the client can't default, because its factory default is null.
        return new ClientConfigBuilder().setBaseUrl(baseUrl);
    }

    /**
     * Sets the base url for web api connections.
     *
     * @param baseUrl
     *            base url of web api
     * @return the client config builder
     */
    public ClientConfigBuilder setBaseUrl(String baseUrl) {
        // A null argument is stored as an explicit null entry rather than leaving the field unset.
        values.put(Field.BASE_URL, baseUrl);
        return this;
    }

    /**
     * Sets the prefetch size for web api connections
     *
     * @param prefetchSize
     *            the prefetch size
     * @return the client config builder
     */
    public ClientConfigBuilder setPrefetchSize(int prefetchSize) {
        // The int is boxed to Integer, matching the Integer.class type declared for the field. The
        // same applies to the other int setters.
        values.put(Field.PREFETCH_SIZE, prefetchSize);
        return this;
    }

    /**
     * Sets the batch size for web api connections
     *
     * @param uploadBatchSize
     *            the batch size
     * @return the client config builder
     */
    public ClientConfigBuilder setUploadBatchSize(int uploadBatchSize) {
        values.put(Field.UPLOAD_BATCH_SIZE, uploadBatchSize);
        return this;
    }

    /**
     * Sets the remote future timeout
     *
     * @param remoteFutureTimeout
     *            timeout when waiting for remote futures
     * @return the client config builder
     */
    public ClientConfigBuilder setRemoteFutureTimeout(int remoteFutureTimeout) {
        values.put(Field.REMOTE_FUTURE_TIMEOUT, remoteFutureTimeout);
        return this;
    }

    /**
     * Sets the remote future pending retry interval
     *
     * @param remoteFuturePendingRetryInterval
     *            interval for pending remote future retries
     * @return the client config builder
     */
    public ClientConfigBuilder setRemoteFuturePendingRetryInterval(int remoteFuturePendingRetryInterval) {
        values.put(Field.REMOTE_FUTURE_PENDING_RETRY_INTERVAL, remoteFuturePendingRetryInterval);
        return this;
    }

    /**
     * Sets the limit of http connections
     *
     * @param maxClientHttpConnections
     *            the maximum number of http connections
     * @return the client config builder
     */
    public ClientConfigBuilder setMaxClientHttpConnections(int maxClientHttpConnections) {
        values.put(Field.MAX_CLIENT_HTTP_CONNECTIONS, maxClientHttpConnections);
        return this;
    }

    /**
     * Sets whether or not to enable creating traces on the  client
     *
     * @param enableCctrace
     *            whether or not to enable creating traces on the client
     * @return the client config builder
     */
    public ClientConfigBuilder setEnableCctrace(boolean enableCctrace) {
        values.put(Field.ENABLE_CCTRACE, enableCctrace);
        return this;
    }

    /**
     * Sets how client and server interact (using synchronous calls, or asynchronous polling)
     *
     * @param interactionMode
     *            how client and server interact
     *
     * @return the client config builder
     */
    public ClientConfigBuilder setClientServerInteractionMode(InteractionMode interactionMode) {
        // Calling a setter again overwrites the earlier value. The last call wins.
        values.put(Field.CLIENT_SERVER_INTERACTION_MODE, interactionMode);
        return this;
    }

    /**
     * Sets the access token for any session or context that may be created by the client
     *
     * @param token
     *            the access token
     * @return the client config builder
     */
    public ClientConfigBuilder setAccessToken(String token) {
        values.put(Field.ACCESS_TOKEN, token);
        return this;
    }

    /**
     * Sets the default for creating partitioned graphs with the graph builder.
     *
     * @param partitionedGraphsByDefault
     *            whether or not to create partitioned graphs with the graph builder if unspecified
     * @return the client config builder
     */
    public ClientConfigBuilder setCreatePartitionedGraphsWithGraphBuilder(boolean partitionedGraphsByDefault) {
        values.put(Field.CREATE_PARTITIONED_GRAPHS_WITH_GRAPH_BUILDER, partitionedGraphsByDefault);
        return this;
    }

    /**
     * Sets the whole map associated to the realm.
     *
     * @param realmClientConfig
     *            the properties associated with the realm
     * @return the client config builder
     */
    public ClientConfigBuilder setRealmClientConfig(Map<String, Object> realmClientConfig) {
        // The map is stored by reference. Later addRealmConfigValue calls put into this same map,
        // so it must be mutable, and the caller's map changes too.
        values.put(Field.REALM_CLIENT_CONFIG, realmClientConfig);
        return this;
    }

    /**
     * Adds a key/value pair to the realm configuration map.
     *
     * @param key
     *            the name of the property
     * @param value
     *            the value of the property
     * @return the current object
     */
    public ClientConfigBuilder addRealmConfigValue(String key, Object value) {
        // The cast is unchecked. If setRealmClientConfig was given a map with other key types, or
        // an unmodifiable one, the failure only shows here or in the put below. A new HashMap is
        // created only when no realm map has been set yet.
        Map<String, Object> realmClientConfig = (Map<String, Object>) values.computeIfAbsent(Field.REALM_CLIENT_CONFIG,
                x -> new HashMap<>());
        realmClientConfig.put(key, value);
        return this;
    }

    /**
     * Creates a new {@link ClientConfig} instance.
     *
     * @return the generated client config
     */
    public ClientConfig build() {
        // The builder's map goes through getInstance's strict JSON round trip. Serialization or
        // parse problems surface as IllegalArgumentException, and build can be called again after
        // further setters.
        return AbstractClientConfig.getInstance(values);
    }
}
