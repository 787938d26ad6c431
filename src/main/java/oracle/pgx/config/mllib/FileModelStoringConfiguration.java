package oracle.pgx.config.mllib;

/**
 * Configuration for storing a model to a file on the machine where the engine runs.
 */
public class FileModelStoringConfiguration extends ModelStoringConfiguration {

  /** Path of the model file. */
  private String path;

  /** Key to encrypt the model with. */
  private String key;

  /**
   * Used when the configuration is read from JSON; the kind is set from there.
   */
  public FileModelStoringConfiguration() {
    setDatasource(ModelDatasource.FILE);
  }

  public FileModelStoringConfiguration(ModelKind modelKind) {
    super(modelKind, ModelDatasource.FILE);
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }
}
