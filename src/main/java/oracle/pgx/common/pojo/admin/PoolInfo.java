package oracle.pgx.common.pojo.admin;

/**
 * The state of one of the engine's thread pools.
 */
public class PoolInfo {
  public String name;
  public int poolSize;
  public int activeThreads;

  /**
   * Used by deserialization.
   */
  public PoolInfo() {
  }

  public PoolInfo(String name, int poolSize, int activeThreads) {
    this.name = name;
    this.poolSize = poolSize;
    this.activeThreads = activeThreads;
  }
}
