package oracle.pgx.config;

import java.util.Collections;

public abstract class AbstractStaticConfig extends AbstractConfig {

    /**
     * Built once when the class loads, from an empty map, so all values are defaults. Every get()
     * returns this same instance.
     */
    private static StaticConfig instance = StaticConfig.parse(Collections.emptyMap(), true, null);

    /**
     * Returns the current static config object, which is created with default values.
     *
     * @return the static configuration
     */
    public static StaticConfig get() {
        return AbstractStaticConfig.instance;
    }
}
