package oracle.pgx.api.frames;

import java.util.function.Supplier;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.frames.internal.PgxFrameInternal;
import oracle.pgx.api.internal.Core;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.config.FileEntityProviderConfig;

/**
 * Base of the frame storers. A concrete storer collects the settings of its format in an entity
 * provider configuration, which the engine uses to write the frame.
 *
 * @param <Self> type of the concrete storer
 */
public abstract class PgxFrameStorer<Self extends PgxFrameStorer<Self>> {
  protected final PgxSession session;
  protected final Core core;
  protected final PgxFrameInternal frame;
  protected final Supplier<String> keystorePathSupplier;
  protected final Supplier<char[]> keystorePasswordSupplier;

  /**
   * Whether existing files are replaced. False unless set.
   */
  protected boolean overwrite = false;

  public PgxFrameStorer(PgxSession session, Core core, PgxFrame frame, Supplier<String> keystorePathSupplier,
      Supplier<char[]> keystorePasswordSupplier) {
    this.session = session;
    this.core = core;
    this.frame = (PgxFrameInternal) frame;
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
   * Set the name of the stored frame.
   *
   * @param frameName the name
   * @return this storer
   */
  public abstract Self name(String frameName);

  /**
   * Declares a vector column of the frame, so it is stored as a vector property.
   */
  protected abstract Self withVectorColumn(String columnName, PropertyType type, int dimension, Object defaultValue);

  /**
   * Set whether existing files are overwritten.
   *
   * @param overwrite whether to overwrite
   * @return this storer
   */
  public Self overwrite(boolean overwrite) {
    this.overwrite = overwrite;
    return getThis();
  }

  /**
   * Asynchronously stores the frame to the given URIs.
   *
   * @param uris the URIs to store to, on the machine where the engine runs
   * @return future completing when the frame is stored
   */
  public abstract PgxFuture<Void> storeAsync(String... uris);

  /**
   * Asks the engine to store the frame with the given configuration.
   *
   * @param config the configuration of the files
   * @return future completing when the frame is stored
   */
  protected PgxFuture<Void> triggerStoreAsync(FileEntityProviderConfig config) {
    return core.storeFrame(session.getSessionContext(), frame.getFrameId(), config, overwrite);
  }
}
