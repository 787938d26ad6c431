package oracle.pgx.api.frames;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.internal.Core;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.FileEntityProviderConfig;
import oracle.pgx.config.FileEntityProviderConfigBuilder;
import oracle.pgx.config.FileGraphStoringConfig;
import oracle.pgx.config.FileGraphStoringConfigBuilder;
import oracle.pgx.config.ProviderFormat;

/**
 * Stores a frame as CSV. Without partitions(int), rows go to the given URIs. With it, they are
 * split across numPartitions files under a single base path.
 */
public class PgxCsvFrameStorer extends PgxFrameStorer<PgxCsvFrameStorer> {
  protected final FileEntityProviderConfigBuilder configBuilder;

  protected char separator = ',';

  /**
   * null means unpartitioned storing. Only then may several URIs be given, and partitionExtension
   * is ignored.
   */
  protected Integer numPartitions = null;
  protected String partitionExtension = "csv";

  public PgxCsvFrameStorer(PgxSession session, Core core, PgxFrame frame) {
    super(session, core, frame, null, null);

    configBuilder = new FileEntityProviderConfigBuilder(ProviderFormat.CSV);
    configBuilder.setHasKeys(false);
  }

  @Override
  protected PgxCsvFrameStorer getThis() {
    return this;
  }

  @Override
  public PgxCsvFrameStorer name(String frameName) {
    configBuilder.setName(frameName);
    return this;
  }

  public PgxCsvFrameStorer separator(char separator) {
    configBuilder.setSeparator(Character.toString(separator));
    // The char is kept as well as the string form because the partitioned storing config takes the
    // delimiter as a char.
    this.separator = separator;
    return this;
  }

  /**
   * Set the number of partitions to be stored in different files.
   *
   * This option can only be used when storing a frame to a single path.
   *
   * See {@link PgxCsvFrameStorer#partitionExtension(String)} to set a fixed extension.
   *
   * @param numPartitions  the number of partitions to store
   */
  public PgxCsvFrameStorer partitions(int numPartitions) {
    this.numPartitions = numPartitions;
    return this;
  }

  /**
   * Sets the file extension of the partitions that are exported.
   *
   * Only has effects when using {@link PgxCsvFrameStorer#partitions(int)}.
   *
   * @param fileExtension  the file extension to use
   */
  public PgxCsvFrameStorer partitionExtension(String fileExtension) {
    this.partitionExtension = fileExtension;
    return this;
  }

  @Override
  protected PgxCsvFrameStorer withVectorColumn(String columnName, PropertyType type, int dimension,
      Object defaultValue) {
    configBuilder.addVectorProperty(columnName, type, dimension, defaultValue);
    return this;
  }

  @Override
  public PgxFuture<Void> storeAsync(String... uris) {
    // The frame UID always replaces any name set earlier through name(String).
    configBuilder.setUris(uris).setName(frame.getMetaData().getFrameUid().toString());

    // Handle setting data for partitioned storing
    if (numPartitions != null) {
      // Checked only at store time because partitions(int) accepts any int. Zero or a negative
      // count fails here.
      if (numPartitions < 1) {
        throw new IllegalStateException(ErrorMessages.getMessage("INVALID_STORE_NUM_PARTITIONS", numPartitions));
      }
      // Partition files are derived from one base path, so exactly one URI is required. For
      // example, two URIs with partitions(4) are rejected.
      if (uris.length != 1) {
        throw new IllegalArgumentException(ErrorMessages
            .getMessage("INVALID_STORE_BASE_PATH_MULTIPLE_PARTITIONS", uris.length));
      }

      // Built on every store call from the current separator, count and extension. A later change
      // of any of them takes effect on the next store.
      FileGraphStoringConfig storingConfig = new FileGraphStoringConfigBuilder()
          .setBasePath(uris[0])
          .setNumPartitions(numPartitions)
          .setRowExtension(partitionExtension)
          .setDelimiter(separator)
          .build();

      configBuilder.setStoringOptions(storingConfig);
    }

    final FileEntityProviderConfig config = configBuilder.build();
    return triggerStoreAsync(config);
  }
}
