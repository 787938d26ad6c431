package oracle.pgx.api.mllib;

import java.util.function.Supplier;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.internal.Core;
import oracle.pgx.api.internal.mllib.ModelMetadata;
import oracle.pgx.config.internal.ConfigUtils;
import oracle.pgx.config.mllib.ModelKind;
import oracle.pgx.config.mllib.ModelLoadingConfiguration;

/**
 * Base of the model loaders. A concrete loader collects the settings of its source in a loading
 * configuration; the engine loads the model and returns its metadata, from which the model
 * constructor makes the client-side model.
 *
 * @param <ModelType> type of the model to load
 * @param <Self> type of the concrete loader
 */
public abstract class ModelLoader<ModelType extends Model<?>, Self extends ModelLoader<ModelType, Self>> {

  /**
   * Makes the client-side model of one kind from the metadata the engine returns.
   *
   * @param <M> type of the model
   */
  @FunctionalInterface
  public interface ModelConstructor<M> {
    M construct(PgxSession session, Core core, Supplier<String> keystorePathSupplier,
        Supplier<char[]> keystorePasswordSupplier, ModelMetadata modelMetadata);
  }

  protected final PgxSession session;
  protected final Core core;
  protected final Supplier<String> keystorePathSupplier;
  protected final Supplier<char[]> keystorePasswordSupplier;
  protected final ModelKind modelKind;
  protected final ModelConstructor<ModelType> modelConstructor;

  public ModelLoader(
      PgxSession session,
      Core core,
      Supplier<String> keystorePathSupplier,
      Supplier<char[]> keystorePasswordSupplier,
      ModelKind modelKind,
      ModelConstructor<ModelType> modelConstructor
  ) {
    this.session = session;
    this.core = core;
    this.keystorePathSupplier = keystorePathSupplier;
    this.keystorePasswordSupplier = keystorePasswordSupplier;
    this.modelKind = modelKind;
    this.modelConstructor = modelConstructor;
  }

  /**
   * Access to {@code this} for class hierarchy generics reasons.
   *
   * @return this
   */
  protected abstract Self getThis();

  /**
   * Asynchronously loads the model.
   *
   * @return future of the loaded model
   */
  public abstract PgxFuture<ModelType> loadAsync();

  /**
   * Fills the keystore credentials into the configuration (for database sources with a keystore
   * alias), asks the engine to load the model and makes the model from the returned metadata.
   *
   * @param loadingConfiguration the configuration of the source
   * @return future of the loaded model
   */
  protected PgxFuture<ModelType> triggerLoadAsync(ModelLoadingConfiguration loadingConfiguration) {
    try {
      ConfigUtils.modifyModelLoadingConfigWithCredentials(keystorePathSupplier.get(), keystorePasswordSupplier.get(),
          loadingConfiguration);
    } catch (Exception e) {
      return PgxFuture.exceptionallyCompletedFuture(e);
    }
    return core.loadMlModel(session.getSessionContext(), loadingConfiguration)
        .thenApply(modelMetadata -> modelConstructor.construct(session, core, keystorePathSupplier,
            keystorePasswordSupplier, modelMetadata));
  }
}
