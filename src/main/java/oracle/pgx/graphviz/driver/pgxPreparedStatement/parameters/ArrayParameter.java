package oracle.pgx.graphviz.driver.pgxPreparedStatement.parameters;

import java.util.List;

import oracle.pgx.api.PgxPreparedStatement;

/**
 * A list of values, e.g. for {@code IN ?}.
 */
public class ArrayParameter extends Parameter<List<?>> {

  public ArrayParameter(int index, List<?> value) {
    super(index, value);
  }

  @Override
  public void bind(PgxPreparedStatement statement) {
    statement.setArray(index, value);
  }
}
