/*
 * A continuous input property that adds no settings and only fixes the categorical flag to false.
 */
package oracle.pgx.config.mllib.inputconfig;

import com.fasterxml.jackson.annotation.JsonTypeName;

/**
 * Property configuration.
 */
@JsonTypeName("continuous_property_config")
public class ContinuousPropertyConfig extends InputPropertyConfig {

    public ContinuousPropertyConfig(String propertyName) {
        super(propertyName, false);
    }

    /**
     * Copies the name and categorical flag from another continuous config.
     */
    public ContinuousPropertyConfig(ContinuousPropertyConfig otherConfig) {
        super(otherConfig);
    }
}
