package oracle.pgx.api.mllib;

import oracle.pgx.config.mllib.inputconfig.ContinuousPropertyConfig;

/**
 * The {@code ContinuousPropertyConfigBuilder} is used to build a configuration for processing continuous vertex 
 * or edge properties as an input to a ML task.
 */
public class ContinuousPropertyConfigBuilder {

    private final ContinuousPropertyConfig continuousPropertyConfig;

    /**
     * Constructor that sets the vertex or edge property name.
     *
     * @param propertyName The name of the vertex or edge property with continuous float values
     */
    public ContinuousPropertyConfigBuilder(String propertyName) {
        // The config is created once per builder.
        continuousPropertyConfig = new ContinuousPropertyConfig(propertyName);
    }

    /**
     * Builds the continuous property.
     *
     * @return The continuous property config
     */
    public ContinuousPropertyConfig build() {
        // Every call returns that same instance, so repeated build() calls share one config
        // object.
        return continuousPropertyConfig;
    }


}
