package oracle.pgx.api.mllib;

import java.util.function.Supplier;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.internal.Core;
import oracle.pgx.config.mllib.FileModelLoadingConfiguration;
import oracle.pgx.config.mllib.ModelKind;

/**
 * Class for loading a machine learning model from a file.
 *
 * @param <ModelType>
 *          Type of the PGX model to load.
 */
public class FileModelLoader<ModelType extends Model<?>> extends ModelLoader<ModelType, FileModelLoader<ModelType>> {
  /**
   * Created once per loader with the model kind. path() and key() mutate it in place, and every
   * loadAsync() call sends its current state.
   */
  private final FileModelLoadingConfiguration loadingConfiguration;

  public FileModelLoader(
      PgxSession session,
      Core core,
      Supplier<String> keystorePathSupplier,
      Supplier<char[]> keystorePasswordSupplier,
      ModelKind modelKind,
      ModelLoader.ModelConstructor<ModelType> constructor
  ) {
    super(session, core, keystorePathSupplier, keystorePasswordSupplier, modelKind, constructor);
    // The model kind is fixed at construction, so the file configuration always matches the kind
    // this loader was created for.
    this.loadingConfiguration = new FileModelLoadingConfiguration(modelKind);
  }

  @Override
  protected FileModelLoader<ModelType> getThis() {
    return this;
  }

  /**
   * Set the file path of the model binary file.
   *
   * @param path  Local filesystem path of the model binary file.
   * @return  this model loader
   */
  public FileModelLoader<ModelType> path(String path) {
    this.loadingConfiguration.setPath(path);
    return getThis();
  }

  /**
   * Set a decryption key to decrypt the model.
   *
   * @param key Encryption key.
   * @return  this model loader
   */
  public FileModelLoader<ModelType> key(String key) {
    this.loadingConfiguration.setKey(key);
    return getThis();
  }

  @Override
  public PgxFuture<ModelType> loadAsync() {
    // Loading runs with whatever path and key were set before this call; neither is checked here.
    return triggerLoadAsync(loadingConfiguration);
  }
}
