package oracle.pgx.api.internal.mllib;

import com.fasterxml.jackson.annotation.JsonIgnore;

import oracle.pgx.config.mllib.ModelKind;
import oracle.pgx.config.mllib.UnsupervisedGraphWiseModelConfig;

/**
 * <p>
 *   The UnsupervisedGraphWiseModelMetadata type contains {@link UnsupervisedGraphWiseModelConfig} and more mainly
 *   for (de)serialization.
 * </p>
 *
 */
public class UnsupervisedGraphWiseModelMetadata extends GraphWiseModelMetadata<UnsupervisedGraphWiseModelConfig> {
  /**
   * Private, so outside code must go through the constructor that takes a name and a config.
   */
  private UnsupervisedGraphWiseModelMetadata() {
    super(ModelKind.UNSUPERVISED_GRAPHWISE);
  }

  public UnsupervisedGraphWiseModelMetadata(String modelName, UnsupervisedGraphWiseModelConfig config) {
    super(ModelKind.UNSUPERVISED_GRAPHWISE, modelName, config);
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
  public UnsupervisedGraphWiseModelMetadata getSecureMetadata() {
    // clearSensitiveData runs on the newly built config, never on the one returned by getConfig()
    // directly. The model name is passed on unchanged.
    UnsupervisedGraphWiseModelConfig secureConfig = new UnsupervisedGraphWiseModelConfig(getConfig());
    secureConfig.clearSensitiveData();
    return new UnsupervisedGraphWiseModelMetadata(getModelName(), secureConfig);
  }
}
