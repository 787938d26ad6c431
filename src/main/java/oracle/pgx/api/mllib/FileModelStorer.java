package oracle.pgx.api.mllib;

import java.util.function.Supplier;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.internal.Core;
import oracle.pgx.config.mllib.FileModelStoringConfiguration;

/**
 * Stores a model to a file on the machine where the engine runs.
 *
 * @param <ModelType> type of the model to store
 */
public class FileModelStorer<ModelType extends Model<?>> extends ModelStorer<ModelType, FileModelStorer<ModelType>> {
  private final FileModelStoringConfiguration storingConfiguration;

  public FileModelStorer(
      PgxSession session,
      Core core,
      ModelType model,
      Supplier<String> keystorePathSupplier,
      Supplier<char[]> keystorePasswordSupplier
  ) {
    super(session, core, model, keystorePathSupplier, keystorePasswordSupplier);
    this.storingConfiguration = new FileModelStoringConfiguration(model.getModelKind());
  }

  @Override
  protected FileModelStorer<ModelType> getThis() {
    return this;
  }

  /**
   * Set the path of the file to store the model to.
   *
   * @param path path of the model file
   * @return this storer
   */
  public FileModelStorer<ModelType> path(String path) {
    storingConfiguration.setPath(path);
    return this;
  }

  /**
   * Set the key to encrypt the model with.
   *
   * @param key encryption key
   * @return this storer
   */
  public FileModelStorer<ModelType> key(String key) {
    storingConfiguration.setKey(key);
    return this;
  }

  @Override
  public PgxFuture<Void> storeAsync() {
    return triggerStoreAsync(storingConfiguration);
  }
}
