/*
 * A categorical property config that fixes the representation to one-hot encoding and adds no
 * settings.
 */
package oracle.pgx.config.mllib.inputconfig;

import com.fasterxml.jackson.annotation.JsonTypeName;

/**
 * Categorical property method choice.
 */
@JsonTypeName("one_hot_encoding_config")
public class OneHotEncodingConfig extends CategoricalPropertyConfig {

    /**
     * Keeps the sharing flag and vocabulary size from any categorical config but forces one-hot
     * encoding.
     */
    public OneHotEncodingConfig(CategoricalPropertyConfig otherConfig) {
        super(otherConfig, CategoricalEmbeddingType.ONE_HOT_ENCODING);
    }

    public OneHotEncodingConfig(String propertyName) {
        super(propertyName, CategoricalEmbeddingType.ONE_HOT_ENCODING);
    }
}
