package oracle.pgx.config.internal;

import oracle.pgx.config.AbstractGraphConfigBuilder;

/**
 * A class with this interface offers an access to a {@link AbstractGraphConfigBuilder}.
 */
public interface ConvertibleToGraphConfigBuilder {

    /**
     * Gets a {@link AbstractGraphConfigBuilder}.
     * @return a {@link AbstractGraphConfigBuilder}
     */
    AbstractGraphConfigBuilder toGraphConfigBuilder();
}
