package oracle.pgx.config.mllib;

/**
 * Base Model loading configuration.
 */
public abstract class ModelLoadingConfiguration {

  /** The {@link ModelKind} of the model. */
  private ModelKind modelKind;

  /** The {@link ModelDatasource} of the model. */
  private ModelDatasource datasource;

  /**
   * Kind and datasource stay null until their setters are called.
   */
  public ModelLoadingConfiguration() {
  }

  /**
   * Neither argument is checked for null.
   */
  public ModelLoadingConfiguration(ModelKind modelKind, ModelDatasource datasource) {
    this.modelKind = modelKind;
    this.datasource = datasource;
  }

  public ModelKind getModelKind() {
    return modelKind;
  }

  public void setModelKind(ModelKind modelKind) {
    this.modelKind = modelKind;
  }

  public void setDatasource(ModelDatasource datasource) {
    this.datasource = datasource;
  }

  public ModelDatasource getDatasource() {
    return datasource;
  }

}
