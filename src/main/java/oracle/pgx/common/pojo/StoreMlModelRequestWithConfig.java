/*
 * Request body for storing a machine-learning model, holding the model storing configuration and
 * the inherited CSRF token.
 */
package oracle.pgx.common.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.annotations.ApiModel;

import oracle.pgx.config.mllib.ModelStoringConfiguration;

@ApiModel(value = "Store-MlModel-Request", description = "Holds the parameters of a MlModel storing request")
public class StoreMlModelRequestWithConfig extends UnsafeHttpMethodRequest {
  /**
   * The configuration is read through ModelStoringConfigurationDeserializer instead of Jackson's
   * default bean mapping.
   */
  @JsonInclude
  @JsonDeserialize(using = ModelStoringConfigurationDeserializer.class)
  public ModelStoringConfiguration config;
}
