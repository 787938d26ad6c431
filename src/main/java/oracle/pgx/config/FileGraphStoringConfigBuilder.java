package oracle.pgx.config;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import oracle.pgx.common.util.ConfigJsonUtil;
import oracle.pgx.config.FileGraphStoringConfig.Field;
import oracle.pgx.vfs.CompressionScheme;

/**
 * Values are keyed by the string form of each field (toKey), because the map is written out as
 * JSON and parsed back.
 */
public final class FileGraphStoringConfigBuilder {

  private final Map<String, Object> values = new HashMap<>();

  public FileGraphStoringConfigBuilder() {}

  /**
   * Equivalent to calling setBasePath on an empty builder.
   */
  public FileGraphStoringConfigBuilder(String basePath) {
    setBasePath(basePath);
  }

  public FileGraphStoringConfig build() {
    try {
      // The values are written to JSON bytes and parsed strictly, with no parent path. This way
      // type checks and defaults follow the same route as a config file.
      try (InputStream is = new ByteArrayInputStream(ConfigJsonUtil.writeValueAsBytes(values))) {
        return FileGraphStoringConfig.parse(is, true, null);
      }
    } catch (IOException e) {
      // Serialization or parse failures reach the caller as IllegalArgumentException, keeping the
      // cause.
      throw new IllegalArgumentException(e.getMessage(), e);
    }
  }

  /**
   * The initial partition index used when storing graphs.
   *
   * @param initialPartitionIndex The initial partition index
   * @return This builder
   */
  public FileGraphStoringConfigBuilder setInitialPartitionIndex(int initialPartitionIndex) {
    this.values.put(Field.INITIAL_PARTITION_INDEX.toKey(), initialPartitionIndex);
    return this;
  }


  /**
   * The file extension for vertex file(s).
   *
   * @param vertexExtension The vertex extension
   * @return This builder
   */
  public FileGraphStoringConfigBuilder setVertexExtension(String vertexExtension) {
    this.values.put(Field.VERTEX_EXTENSION.toKey(), vertexExtension);
    return this;
  }

  /**
   * The file extension for edge file(s).
   *
   * @param edgeExtension The edge extension
   * @return This builder
   */
  public FileGraphStoringConfigBuilder setEdgeExtension(String edgeExtension) {
    this.values.put(Field.EDGE_EXTENSION.toKey(), edgeExtension);
    return this;
  }

  /**
   * The file extension for file(s) containing additional rows (vertices and/or edges).
   *
   * @param rowExtension The row extension
   * @return This builder
   */
  public FileGraphStoringConfigBuilder setRowExtension(String rowExtension) {
    this.values.put(Field.ROW_EXTENSION.toKey(), rowExtension);
    return this;
  }

  /**
   * The folder where graphs will be stored. Can be a local path or a path in a supported remote
   * file system.
   *
   * @param basePath The base path
   * @return This builder
   */
  public FileGraphStoringConfigBuilder setBasePath(String basePath) {
    this.values.put(Field.BASE_PATH.toKey(), basePath);
    return this;
  }

  /**
   * The number of partitions when storing graphs.
   *
   * @param numPartitions The number of partitions
   * @return This builder
   */
  public FileGraphStoringConfigBuilder setNumPartitions(int numPartitions) {
    this.values.put(Field.NUM_PARTITIONS.toKey(), numPartitions);
    return this;
  }

  /**
   * The delimiter used to separate field values.
   *
   * @param delimiter The delimiter
   * @return This builder
   */
  public FileGraphStoringConfigBuilder setDelimiter(char delimiter) {
    // The char is stored boxed and serialized as a one-character string for the Character-typed
    // field.
    this.values.put(Field.DELIMITER.toKey(), delimiter);
    return this;
  }

  /**
   * The compression scheme used to store files.
   * 
   * @param scheme the compression scheme
   * @return This builder
   */
  public FileGraphStoringConfigBuilder setCompressionScheme(CompressionScheme scheme) {
    // A null scheme is stored as an explicit null entry rather than leaving the key out.
    this.values.put(Field.COMPRESSION_SCHEME.toKey(), scheme);
    return this;
  }

}
