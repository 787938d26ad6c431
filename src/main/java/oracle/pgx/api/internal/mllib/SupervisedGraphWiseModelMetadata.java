package oracle.pgx.api.internal.mllib;

import com.fasterxml.jackson.annotation.JsonIgnore;

import oracle.pgx.config.mllib.ModelKind;
import oracle.pgx.config.mllib.SupervisedGraphWiseModelConfig;

/**
 * <p>
 *   The SupervisedGraphWiseModelMetadata type contains {@link SupervisedGraphWiseModelConfig} and more mainly
 *   for (de)serialization.
 * </p>
 *
 */
public class SupervisedGraphWiseModelMetadata extends GraphWiseModelMetadata<SupervisedGraphWiseModelConfig> {
  /**
   * Private, so outside code must go through the constructor that takes a name and a config.
   */
  private SupervisedGraphWiseModelMetadata() {
    super(ModelKind.SUPERVISED_GRAPHWISE);
  }

  public SupervisedGraphWiseModelMetadata(String modelName, SupervisedGraphWiseModelConfig config) {
    super(ModelKind.SUPERVISED_GRAPHWISE, modelName, config);
  }

  /**
   * Gets a metadata with secure information cleared out.
   *
   * <p>
   *   This method is intended to be used to serialize meta data information to store on disk or to return to the
   *   client.
   * </p>
   *
   * @return a metadata with secure information cleared out.
   */
  @JsonIgnore
  public SupervisedGraphWiseModelMetadata getSecureMetadata() {
    // clearSensitiveData runs on the newly built config, never on the one returned by getConfig()
    // directly.
    SupervisedGraphWiseModelConfig secureConfig = new SupervisedGraphWiseModelConfig(getConfig());
    secureConfig.clearSensitiveData();
    return new SupervisedGraphWiseModelMetadata(getModelName(), secureConfig);
  }
}
