package oracle.pgx.api.internal.mllib;

import com.fasterxml.jackson.annotation.JsonIgnore;

import oracle.pgx.config.mllib.ModelKind;
import oracle.pgx.config.mllib.SupervisedEdgeWiseModelConfig;

/**
 * <p>
 *   The SupervisedEdgeWiseModelMetadata type contains {@link SupervisedEdgeWiseModelConfig} and more mainly
 *   for (de)serialization.
 * </p>
 *
 */
public class SupervisedEdgeWiseModelMetadata extends EdgeWiseModelMetadata<SupervisedEdgeWiseModelConfig> {
  /**
   * Private, so outside code must supply a name and a config. The no-argument form leaves both
   * null.
   */
  private SupervisedEdgeWiseModelMetadata() {
    super(ModelKind.SUPERVISED_EDGEWISE);
  }

  public SupervisedEdgeWiseModelMetadata(String modelName, SupervisedEdgeWiseModelConfig config) {
    super(ModelKind.SUPERVISED_EDGEWISE, modelName, config);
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
  public SupervisedEdgeWiseModelMetadata getSecureMetadata() {
    // clearSensitiveData runs on the newly built config, never on the one returned by getConfig()
    // directly.
    SupervisedEdgeWiseModelConfig secureConfig = new SupervisedEdgeWiseModelConfig(getConfig());
    secureConfig.clearSensitiveData();
    return new SupervisedEdgeWiseModelMetadata(getModelName(), secureConfig);
  }
}
