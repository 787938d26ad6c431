package oracle.pgx.api.internal;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.admin.Control;
import oracle.pgx.config.ClientConfig;
import oracle.pgx.realm.client.RealmClient;

/**
 * Entry point to a graph engine: hands out its admin {@link Control}, its {@link Core} and its {@link ProxyServer}.
 *
 * <p>Implementations are found with {@link java.util.ServiceLoader} (see {@link oracle.pgx.api.Pgx#getProviderFor}).
 */
public interface ApiProvider {

    /**
     * @param config the client configuration
     * @param realmClient the realm client used for authentication
     * @return the control of the engine
     */
    PgxFuture<Control> createControl(ClientConfig config, RealmClient realmClient);

    /**
     * @param config the client configuration
     * @param realmClient the realm client used for authentication
     * @return the core of the engine
     */
    PgxFuture<Core> createCore(ClientConfig config, RealmClient realmClient);

    /**
     * @return the proxy server of the engine, serving paged reads of proxies
     */
    ProxyServer createProxyServer();
}
