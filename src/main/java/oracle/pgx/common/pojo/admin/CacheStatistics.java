package oracle.pgx.common.pojo.admin;

/**
 * What freeing cached memory found: how many graphs the engine's cache held before, and how many
 * of them were freed.
 */
public class CacheStatistics {
  public int cachedGraphs;
  public int freedGraphs;

  /**
   * Used by deserialization.
   */
  public CacheStatistics() {
  }

  public CacheStatistics(int cachedGraphs, int freedGraphs) {
    this.cachedGraphs = cachedGraphs;
    this.freedGraphs = freedGraphs;
  }
}
