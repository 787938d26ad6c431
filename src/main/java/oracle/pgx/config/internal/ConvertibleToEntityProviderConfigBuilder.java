package oracle.pgx.config.internal;

import oracle.pgx.config.AbstractEntityProviderConfigBuilder;

/**
 * A class with this interface offers an access to a {@link AbstractEntityProviderConfigBuilder}.
 */
public interface ConvertibleToEntityProviderConfigBuilder {

    /**
     * Gets a {@link AbstractEntityProviderConfigBuilder}.
     * @return a {@link AbstractEntityProviderConfigBuilder}
     */
    AbstractEntityProviderConfigBuilder toEntityProviderConfigBuilder();
}
