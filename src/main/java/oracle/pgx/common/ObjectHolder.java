package oracle.pgx.common;

/**
 * Holds one object that a lambda can set and the code around it read.
 *
 * @param <T> type of the object
 */
public class ObjectHolder<T> {

  private T object;

  public T get() {
    return object;
  }

  public void set(T object) {
    this.object = object;
  }
}
