package oracle.pgx.api.internal.mllib;

import com.fasterxml.jackson.annotation.JsonIgnore;

import oracle.pgx.config.mllib.ModelKind;
import oracle.pgx.config.mllib.UnsupervisedEdgeWiseModelConfig;

/**
 * <p>
 *   The UnsupervisedEdgeWiseModelMetadata type contains {@link UnsupervisedEdgeWiseModelConfig} and more mainly
 *   for (de)serialization.
 * </p>
 *
 */
public class UnsupervisedEdgeWiseModelMetadata extends EdgeWiseModelMetadata<UnsupervisedEdgeWiseModelConfig> {
  /**
   * Private, so outside code must supply a name and a config. The no-argument form leaves both
   * null.
   */
  private UnsupervisedEdgeWiseModelMetadata() {
    super(ModelKind.UNSUPERVISED_EDGEWISE);
  }

  public UnsupervisedEdgeWiseModelMetadata(String modelName, UnsupervisedEdgeWiseModelConfig config) {
    super(ModelKind.UNSUPERVISED_EDGEWISE, modelName, config);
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
  public UnsupervisedEdgeWiseModelMetadata getSecureMetadata() {
    // clearSensitiveData runs on the newly built config, never on the one returned by getConfig()
    // directly.
    UnsupervisedEdgeWiseModelConfig secureConfig = new UnsupervisedEdgeWiseModelConfig(getConfig());
    secureConfig.clearSensitiveData();
    return new UnsupervisedEdgeWiseModelMetadata(getModelName(), secureConfig);
  }
}
