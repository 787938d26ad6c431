package oracle.pgx.api.frames;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.function.Supplier;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.frames.internal.PgxFrameImpl;
import oracle.pgx.api.frames.schema.ColumnDescriptor;
import oracle.pgx.api.frames.schema.datatypes.collection.VectorType;
import oracle.pgx.api.internal.Core;
import oracle.pgx.config.FileEntityProviderConfig;
import oracle.pgx.config.FileEntityProviderConfigBuilder;
import oracle.pgx.config.ProviderFormat;

/**
 * Reads a frame from CSV files on the machine where the engine runs. The columns of the files are
 * given as column descriptors, in file order; vector columns are read as vector properties.
 */
public class PgxGenericFrameReader {
  private final PgxSession session;
  private final Core core;
  private final Supplier<String> keystorePathSupplier;
  private final Supplier<char[]> keystorePasswordSupplier;
  private final FileEntityProviderConfigBuilder configBuilder;

  public PgxGenericFrameReader(PgxSession session, Core core, Supplier<String> keystorePathSupplier,
      Supplier<char[]> keystorePasswordSupplier) {
    this.session = session;
    this.core = core;
    this.keystorePathSupplier = keystorePathSupplier;
    this.keystorePasswordSupplier = keystorePasswordSupplier;
    configBuilder = new FileEntityProviderConfigBuilder(ProviderFormat.CSV);
    configBuilder.setHasKeys(false);
  }

  /**
   * Set the name of the frame to read.
   *
   * @param frameName the name
   * @return this reader
   */
  public PgxGenericFrameReader name(String frameName) {
    configBuilder.setName(frameName);
    return this;
  }

  /**
   * Set the columns of the files.
   *
   * @param columnDescriptors the columns, in file order
   * @return this reader
   */
  public PgxGenericFrameReader columns(List<ColumnDescriptor> columnDescriptors) {
    configBuilder.clearProperties();
    for (ColumnDescriptor descriptor : columnDescriptors) {
      if (descriptor.getColumnType() instanceof VectorType) {
        VectorType vectorType = (VectorType) descriptor.getColumnType();
        configBuilder.addVectorProperty(descriptor.getColumnName(), vectorType.getPropertyType(),
            vectorType.getDimension());
      } else {
        configBuilder.addProperty(descriptor.getColumnName(), descriptor.getColumnType().getPropertyType());
      }
    }
    return this;
  }

  /**
   * Set the column separator of the files.
   *
   * @param separator the separator
   * @return this reader
   */
  public PgxGenericFrameReader separator(char separator) {
    configBuilder.setSeparator(Character.toString(separator));
    return this;
  }

  /**
   * Asynchronously reads the frame from the given files.
   *
   * @param uris the files, on the machine where the engine runs
   * @return a future of the frame
   */
  public PgxFuture<PgxFrame> loadAsync(String... uris) {
    configBuilder.setUris(uris);
    FileEntityProviderConfig config = configBuilder.build();
    return core.loadFrame(session.getSessionContext(), config)
        .thenApply(frameMetaData -> (PgxFrame) new PgxFrameImpl(session, core, frameMetaData, keystorePathSupplier,
            keystorePasswordSupplier));
  }

  /**
   * Reads the frame from the given files.
   *
   * @param uris the files, on the machine where the engine runs
   * @return the frame
   */
  public PgxFrame load(String... uris) throws InterruptedException, ExecutionException {
    return loadAsync(uris).get();
  }
}
