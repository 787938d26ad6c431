package oracle.pgx.config.mllib;

/**
 * Base Model storing configuration.
 */
public abstract class ModelStoringConfiguration {

  /** The {@link ModelKind} of the model. */
  private ModelKind modelKind;

  /** The {@link ModelDatasource} of the model. */
  private ModelDatasource datasource;

  /** Whether the save operation should overwrite an existing model. */
  private boolean overwrite;

  /**
   * Kind and datasource start as null and overwrite starts as false.
   */
  public ModelStoringConfiguration() {
  }

  /**
   * Overwrite is not a constructor argument, so it stays false unless setOverwrite(true) is
   * called.
   */
  public ModelStoringConfiguration(ModelKind modelKind, ModelDatasource datasource) {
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

  public boolean isOverwrite() {
    return overwrite;
  }

  public void setOverwrite(boolean overwrite) {
    this.overwrite = overwrite;
  }


}
