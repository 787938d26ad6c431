package oracle.pgx.config.internal;

import oracle.pgx.config.AbstractGraphConfigBuilder;

/**
 * A builder which allows setting a password. Intended for use in the case when the password was
 * derived from a keystore file.
 *
 */
public interface ConfigBuilderWithPassword<T extends AbstractGraphConfigBuilder> {

    /**
     * Set the password from within the keystore file.
     *
     * @param password
     *            the password
     * @return a config builder
     */
    T setPassword(String password);
}
