package oracle.pgx.config;

/**
 * These options trade memory used at graph creation against maximum pool size and graph functions
 * that depend on the pool.
 */
public enum StringPoolingStrategy {
  /**
   * Use a {@code StringIndexer} object, which requires a minimum memory amount but restricts the
   * maximum size of the string pool to the minimum of Integer.MAX_VALUE (2147483647) and the memory
   * available to the PGX Server.
   */
  INDEXED,

  /**
   * Rely only on the {@code String} objects pooled on the heap by the JVM. This option requires more
   * memory than the option {@code INDEXED} when graphs are created, but allows the string pool to
   * grow larger without any limits other than the amount of maximum heap available for the PGX
   * Server.
   */
  ON_HEAP,

  /**
   * Allocate no string pool at all. This requires the least amount of memory, but disables several
   * graph functions like querying nodes or edges via property values and enabling lazy-loading for
   * subgraphs
   */
  NONE,
}
