package oracle.pgx.config;

/**
 * Base of the graph builder configuration.
 */
public abstract class AbstractGraphBuilderConfig extends AbstractConfig {
}
