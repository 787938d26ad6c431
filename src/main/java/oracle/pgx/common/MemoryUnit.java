package oracle.pgx.common;

/**
 * Units of memory size, each 1024 times the one before.
 */
public enum MemoryUnit {
  BYTE(1L),
  KILOBYTE(1L << 10),
  MEGABYTE(1L << 20),
  GIGABYTE(1L << 30),
  TERABYTE(1L << 40);

  private final long bytes;

  MemoryUnit(long bytes) {
    this.bytes = bytes;
  }

  public long toBytes(long size) {
    return size * bytes;
  }

  /**
   * The given size of this unit in the target unit, with its fraction; e.g. 1536 bytes are 1.5
   * kilobytes.
   */
  public double convertToFraction(long size, MemoryUnit target) {
    return (double) size * bytes / target.bytes;
  }

  /**
   * The given size of this unit in whole megabytes, rounded down.
   */
  public long toMegabytes(long size) {
    return (long) convertToFraction(size, MEGABYTE);
  }
}
