package oracle.pgx.api.mllib;

import java.util.function.Supplier;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.internal.Core;
import oracle.pgx.config.mllib.ModelKind;

/**
 * Superclass for machine learning abstractions including a trainable model, state
 * and parameters.
 */
public abstract class Model<ModelType extends Model<ModelType>> implements AutoCloseable {

  protected final PgxSession session;
  protected final Core core;

  protected final Supplier<String> keystorePathSupplier;
  protected final Supplier<char[]> keystorePasswordSupplier;


  public Model(
      PgxSession session,
      Core core,
      Supplier<String> keystorePathSupplier,
      Supplier<char[]> keystorePasswordSupplier
  ) {
    // The keystore suppliers are only stored here, not called. They are passed on to storers
    // created by export().
    this.session = session;
    this.core = core;
    this.keystorePathSupplier = keystorePathSupplier;
    this.keystorePasswordSupplier = keystorePasswordSupplier;
  }


  /**
   * Access to {@code this} for class hierarchy generics reasons.
   *
   * @return this
   */
  protected abstract ModelType getThis();

  /**
   * Get the {@link ModelKind} of this model instance.
   *
   * @return the model kind.
   */
  protected abstract ModelKind getModelKind();

  /**
   * Returns the PGX internal name of the model.
   *
   * @return model name.
   */
  abstract String getModelName();

  /**
   * Factory method to get a {@link GenericModelStorer} instance.
   *
   * @return {@link GenericModelStorer} instance.
   */
  public GenericModelStorer<ModelType> export() {
    // getThis() types the storer with the concrete model class rather than the raw base type. The
    // storer gets the same session, core and keystore suppliers as this model.
    return new GenericModelStorer<>(session, core, getThis(), keystorePathSupplier, keystorePasswordSupplier);
  }

  /**
   * Asynchronous call to destroy the model instance on the PGX server.
   *
   * @return future completing when the model is destroyed
   */
  public abstract PgxFuture<Void> destroyAsync();

  @Override
  public void close() {
    // Blocks until the server-side model is destroyed, so try-with-resources deletes the model
    // when the block ends. A failure surfaces from join() as an unchecked exception.
    destroyAsync().join();
  }
}
