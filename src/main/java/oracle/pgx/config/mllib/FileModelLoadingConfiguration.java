package oracle.pgx.config.mllib;

/**
 * Configuration for loading a model from a file on the machine where the engine runs.
 */
public class FileModelLoadingConfiguration extends ModelLoadingConfiguration {

  /** Path of the model file. */
  private String path;

  /** Key to decrypt the model with. */
  private String key;

  public FileModelLoadingConfiguration(ModelKind modelKind) {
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
