package oracle.pgx.api.mllib;

import java.util.function.Supplier;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.internal.Core;
import oracle.pgx.config.internal.ConfigUtils;
import oracle.pgx.config.mllib.ModelStoringConfiguration;

/**
 * Base of the model storers. A concrete storer collects the settings of its destination in a
 * storing configuration, which the engine uses to store the model.
 *
 * @param <ModelType> type of the model to store
 * @param <Self> type of the concrete storer
 */
public abstract class ModelStorer<ModelType extends Model<?>, Self extends ModelStorer<ModelType, Self>> {
  protected final PgxSession session;
  protected final Core core;
  protected final ModelType model;
  protected final Supplier<String> keystorePathSupplier;
  protected final Supplier<char[]> keystorePasswordSupplier;

  /**
   * Whether an existing model at the destination is replaced. False unless set.
   */
  protected boolean overwrite = false;

  public ModelStorer(
      PgxSession session,
      Core core,
      ModelType model,
      Supplier<String> keystorePathSupplier,
      Supplier<char[]> keystorePasswordSupplier
  ) {
    this.session = session;
    this.core = core;
    this.model = model;
    this.keystorePathSupplier = keystorePathSupplier;
    this.keystorePasswordSupplier = keystorePasswordSupplier;
  }

  /**
   * Access to {@code this} for class hierarchy generics reasons.
   *
   * @return this
   */
  protected abstract Self getThis();

  /**
   * Set whether an existing model at the destination is overwritten.
   *
   * @param overwrite whether to overwrite
   * @return this storer
   */
  public Self overwrite(boolean overwrite) {
    this.overwrite = overwrite;
    return getThis();
  }

  /**
   * Asynchronously stores the model.
   *
   * @return future completing when the model is stored
   */
  public abstract PgxFuture<Void> storeAsync();

  /**
   * Sets the overwrite flag and the keystore credentials (for database destinations with a keystore
   * alias) on the configuration and asks the engine to store the model.
   *
   * @param storingConfiguration the configuration of the destination
   * @return future completing when the model is stored
   */
  protected PgxFuture<Void> triggerStoreAsync(ModelStoringConfiguration storingConfiguration) {
    storingConfiguration.setOverwrite(overwrite);
    try {
      ConfigUtils.modifyModelStoringConfigWithCredentials(keystorePathSupplier.get(), keystorePasswordSupplier.get(),
          storingConfiguration);
    } catch (Exception e) {
      return PgxFuture.exceptionallyCompletedFuture(e);
    }
    return core.storeMlModel(session.getSessionContext(), model.getModelName(), storingConfiguration);
  }
}
