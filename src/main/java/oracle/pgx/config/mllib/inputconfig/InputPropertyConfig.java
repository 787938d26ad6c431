package oracle.pgx.config.mllib.inputconfig;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import oracle.pgx.config.internal.InputPropertyConfigDeserializer;

/**
 * Property configuration.
 */
@JsonDeserialize(using = InputPropertyConfigDeserializer.class)
@JsonSubTypes({@JsonSubTypes.Type(value = CategoricalPropertyConfig.class, name = "categorical_property_config"),
        @JsonSubTypes.Type(value = ContinuousPropertyConfig.class, name = "continuous_property_config")})
public abstract class InputPropertyConfig {

    /**
     * Property name
     */
    private final String propertyName;

    /**
     * Whether to consider the property as categorical or continuous
     */
    private final boolean isCategorical;

    // Both fields are final, so the name and categorical flag cannot change after construction.
    public InputPropertyConfig(String featureName, boolean isCategorical) {
        this.propertyName = featureName;
        this.isCategorical = isCategorical;
    }

    // The copy keeps the source's categorical flag rather than one chosen by the subclass.
    public InputPropertyConfig(InputPropertyConfig otherConfig) {
        this.propertyName = otherConfig.getPropertyName();
        this.isCategorical = otherConfig.getCategorical();
    }

    /**
     * Gets property name.
     *
     * @return Property name
     */
    public String getPropertyName() {
        return propertyName;
    }

    /**
     * Whether the property is categorical or continuous. True if categorical, False
     * otherwise
     *
     * @return True if categorical, False otherwise
     */
    public boolean getCategorical() {
        return isCategorical;
    }
}
