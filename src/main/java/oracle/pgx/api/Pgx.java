package oracle.pgx.api;

import java.util.Iterator;
import java.util.ServiceLoader;

import oracle.pgx.api.internal.ApiProvider;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.ClientConfig;
import oracle.pgx.config.ClientConfigBuilder;
import oracle.pgx.realm.client.BasicRealmClient;
import oracle.pgx.realm.client.RealmClient;

/**
 * Entry point of the graph engine client: chooses the engine for a base URL and hands out {@link ServerInstance}s.
 */
public final class Pgx {

    /**
     * The base URL of the embedded engine. A client config without base URL addresses the embedded engine.
     */
    public static final String EMBEDDED_URL = null;

    private Pgx() {
    }

    /**
     * Returns the API provider for the given base URL. Providers are found with {@link ServiceLoader}; the first
     * one found serves every base URL.
     *
     * @param baseUrl the base URL, or {@link #EMBEDDED_URL}
     * @return the API provider
     */
    public static ApiProvider getProviderFor(String baseUrl) {
        Iterator<ApiProvider> providers = ServiceLoader.load(ApiProvider.class, Pgx.class.getClassLoader()).iterator();
        if (!providers.hasNext()) {
            throw new IllegalStateException(ErrorMessages.getMessage("NO_API_PROVIDER_FOUND", baseUrl));
        }
        return providers.next();
    }

    /**
     * Returns the realm client for the given client config, holding the config's access token.
     *
     * @param config the client config
     * @return the realm client
     */
    public static RealmClient getRealmClientFor(ClientConfig config) {
        RealmClient realmClient = new BasicRealmClient(null, null);
        realmClient.configure(config, null);
        return realmClient;
    }

    /**
     * Returns a server instance for the given base URL and credentials.
     *
     * @param baseUrl the base URL, or {@link #EMBEDDED_URL}
     * @param username the user name
     * @param password the password
     * @return the server instance
     */
    public static ServerInstance getInstance(String baseUrl, String username, char[] password) {
        ClientConfigBuilder builder = ClientConfigBuilder.forBaseUrl(baseUrl);
        if (baseUrl == EMBEDDED_URL) {
            builder.setCreatePartitionedGraphsWithGraphBuilder(false);
        }
        ClientConfig config = builder.build();
        RealmClient realmClient = new BasicRealmClient(username, password);
        realmClient.configure(config, null);
        return ServerInstanceHelper.getInstance(config, realmClient);
    }
}
