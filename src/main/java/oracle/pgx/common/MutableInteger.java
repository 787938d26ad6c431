package oracle.pgx.common;

/**
 * A mutable int counter, e.g. for numbering generated names. Not thread-safe.
 */
public class MutableInteger {

  private int value;

  public MutableInteger(int value) {
    this.value = value;
  }

  public int get() {
    return value;
  }

  /**
   * Returns the current value and then adds one to it.
   */
  public int getAndIncrement() {
    return value++;
  }
}
