package oracle.pgx.api.internal.mllib;

import oracle.pgx.config.mllib.GraphWiseModelConfig;
import oracle.pgx.config.mllib.ModelKind;

/**
 * The GraphWiseModelMetadata type contains {@link GraphWiseModelConfig} and more mainly
 * for (de)serialization.
 *
 */
public abstract class GraphWiseModelMetadata<ConfigType extends GraphWiseModelConfig> extends ModelMetadata {
  private String modelName;
  /**
   * The config is stored and returned by reference, and neither setConfig nor getConfig copies it.
   * Changes made through one holder are therefore visible through the other.
   */
  private ConfigType config;

  /**
   * The constructors are package-private, so only classes in this package can subclass this type.
   */
  GraphWiseModelMetadata(ModelKind modelKind) {
    super(modelKind);
  }

  /**
   * Stores the name and config as given, with no null check.
   */
  GraphWiseModelMetadata(ModelKind modelKind, String modelName, ConfigType config) {
    super(modelKind);
    this.config = config;
    this.modelName = modelName;
  }

  /**
   * Sets the model config.
   *
   * @param config The config to set.
   * @pgx.hide
   */
  public void setConfig(ConfigType config) {
    this.config = config;
  }

  /**
   * @return The model config.
   * @pgx.hide
   */
  public ConfigType getConfig() {
    return config;
  }

  /**
   * Gets the name of the model.
   *
   * @return the model name.
   * @pgx.hide
   */
  public String getModelName() {
    return modelName;
  }

  /**
   * Sets the name of the model.
   *
   * @param modelName the model name to set.
   * @pgx.hide
   */
  public void setModelName(String modelName) {
    this.modelName = modelName;
  }
}
