package oracle.pgx.graphviz.driver.pgxPreparedStatement.parameters;

import oracle.pgx.api.PgxPreparedStatement;

/**
 * A value bound to the bind variable at a 1-based index of a prepared statement.
 *
 * @param <T> the type of the value
 */
public abstract class Parameter<T> {

  protected final int index;
  protected final T value;

  public Parameter(int index, T value) {
    this.index = index;
    this.value = value;
  }

  public T getValue() {
    return value;
  }

  /**
   * Binds the value to the statement.
   */
  public abstract void bind(PgxPreparedStatement statement);
}
