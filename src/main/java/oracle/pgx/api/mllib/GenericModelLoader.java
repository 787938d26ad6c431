package oracle.pgx.api.mllib;

import java.util.function.Supplier;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.internal.Core;
import oracle.pgx.common.NotImplementedException;
import oracle.pgx.config.mllib.ModelKind;

/**
 * Class for loading a machine learning model from a source that PGX recognizes automatically.
 *
 * @param <ModelType>
 *          Type of the PGX model to load.
 */
public class GenericModelLoader<ModelType extends Model<?>>
    extends ModelLoader<ModelType, GenericModelLoader<ModelType>> {

  /**
   * Entry point that only picks a concrete source. It holds no source settings of its own.
   */
  public GenericModelLoader(
      PgxSession session,
      Core core,
      Supplier<String> keystorePathSupplier,
      Supplier<char[]> keystorePasswordSupplier,
      ModelKind modelKind,
      ModelConstructor<ModelType> constructor
  ) {
    super(session, core, keystorePathSupplier, keystorePasswordSupplier, modelKind, constructor);
  }

  /**
   * Model loader for loading a machine learning model from a file.
   *
   * @return a file model loader.
   */
  public FileModelLoader<ModelType> file() {
    // The new loader gets this loader's session, core, keystore suppliers, kind and constructor.
    // Each call returns a fresh loader with its own empty file configuration.
    return new FileModelLoader<>(session, core, keystorePathSupplier, keystorePasswordSupplier, modelKind,
        modelConstructor);
  }

  /**
   * Model loader for loading a machine learning model from a database.
   *
   * @return a database model loader.
   */
  public DbModelLoader<ModelType> db() {
    return new DbModelLoader<>(session, core, keystorePathSupplier, keystorePasswordSupplier, modelKind,
        modelConstructor);
  }

  @Override
  public PgxFuture<ModelType> loadAsync() {
    // Loading from the generic loader always fails. Callers must first choose file() or db().
    throw new NotImplementedException("should use a concrete model loader");
  }

  @Override
  protected GenericModelLoader<ModelType> getThis() {
    return this;
  }
}
