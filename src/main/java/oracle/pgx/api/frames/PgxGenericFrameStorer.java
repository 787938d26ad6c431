package oracle.pgx.api.frames;

import java.util.function.Supplier;

import oracle.pgx.api.PgxSession;
import oracle.pgx.api.frames.schema.ColumnDescriptor;
import oracle.pgx.api.frames.schema.datatypes.collection.VectorType;
import oracle.pgx.api.internal.Core;

/**
 * Entry point for storing a frame: it only picks the format.
 */
public class PgxGenericFrameStorer {
  private final PgxSession session;
  private final Core core;
  private final PgxFrame frame;
  private final Supplier<String> keystorePathSupplier;
  private final Supplier<char[]> keystorePasswordSupplier;

  public PgxGenericFrameStorer(PgxSession session, Core core, PgxFrame frame, Supplier<String> keystorePathSupplier,
      Supplier<char[]> keystorePasswordSupplier) {
    this.session = session;
    this.core = core;
    this.frame = frame;
    this.keystorePathSupplier = keystorePathSupplier;
    this.keystorePasswordSupplier = keystorePasswordSupplier;
  }

  /**
   * Storer for the CSV format. The vector columns of the frame are declared on it as vector
   * properties.
   *
   * @return a CSV frame storer
   */
  public PgxCsvFrameStorer csv() {
    PgxCsvFrameStorer storer = new PgxCsvFrameStorer(session, core, frame);
    for (ColumnDescriptor descriptor : frame.getColumnDescriptors()) {
      if (descriptor.getColumnType() instanceof VectorType) {
        VectorType vectorType = (VectorType) descriptor.getColumnType();
        storer.withVectorColumn(descriptor.getColumnName(), vectorType.getPropertyType(), vectorType.getDimension(),
            null);
      }
    }
    return storer;
  }
}
