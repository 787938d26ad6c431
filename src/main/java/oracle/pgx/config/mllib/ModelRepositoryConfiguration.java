package oracle.pgx.config.mllib;

/**
 * Base Model repository configuration.
 */
public abstract class ModelRepositoryConfiguration {

  /** The {@link ModelDatasource datasource} of the model. */
  private ModelDatasource datasource;

  /**
   * The datasource stays null until setDatasource is called.
   */
  public ModelRepositoryConfiguration() {
  }

  public ModelRepositoryConfiguration(ModelDatasource datasource) {
    this.datasource = datasource;
  }

  public void setDatasource(ModelDatasource datasource) {
    this.datasource = datasource;
  }

  public ModelDatasource getDatasource() {
    return datasource;
  }

}
