package oracle.pgx.api;

import oracle.pgx.config.ClientConfig;
import oracle.pgx.realm.client.RealmClient;

/**
 * Creates {@link ServerInstance}s for a client config.
 */
public final class ServerInstanceHelper {

    private ServerInstanceHelper() {
    }

    /**
     * @param config the client config; its base URL chooses the engine
     * @return a server instance with the realm client of the config
     */
    public static ServerInstance getInstance(ClientConfig config) {
        return new ServerInstance(config);
    }

    /**
     * @param config the client config; its base URL chooses the engine
     * @param realmClient the realm client to authenticate with
     * @return a server instance using the given realm client
     */
    public static ServerInstance getInstance(ClientConfig config, RealmClient realmClient) {
        return new ServerInstance(config, realmClient);
    }
}
