package oracle.pgx.graphviz.driver;

import java.util.Map;

import oracle.pgx.api.ServerInstance;

/**
 * Gives the graph server instance a driver talks to, from the driver's properties.
 */
public interface PgxServerInstanceProvider {

  ServerInstance connect(Map<String, Object> properties);
}
