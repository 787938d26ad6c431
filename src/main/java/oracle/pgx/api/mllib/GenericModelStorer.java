package oracle.pgx.api.mllib;

import java.util.function.Supplier;

import oracle.pgx.api.PgxSession;
import oracle.pgx.api.internal.Core;

/**
 * Entry point for storing a model: it only picks the kind of destination.
 *
 * @param <ModelType> type of the model to store
 */
public class GenericModelStorer<ModelType extends Model<?>> {
  private final PgxSession session;
  private final Core core;
  private final ModelType model;
  private final Supplier<String> keystorePathSupplier;
  private final Supplier<char[]> keystorePasswordSupplier;

  public GenericModelStorer(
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
   * Model storer for storing the model to a file.
   *
   * @return a file model storer
   */
  public FileModelStorer<ModelType> file() {
    return new FileModelStorer<>(session, core, model, keystorePathSupplier, keystorePasswordSupplier);
  }
}
