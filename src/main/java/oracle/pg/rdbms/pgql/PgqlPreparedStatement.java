package oracle.pg.rdbms.pgql;

import java.sql.SQLException;
import java.util.Arrays;

import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.ir.GraphQuery;

/**
 * A PGQL statement whose bind variables ({@code ?}, numbered from 1 in order of appearance) are
 * set before it runs.
 */
public class PgqlPreparedStatement extends PgqlStatement {

  private final String pgql;

  private Object[] bindValues = new Object[0];

  PgqlPreparedStatement(PgqlConnection connection, String pgql) {
    super(connection);
    this.pgql = pgql;
  }

  public void setString(int parameterIndex, String value) {
    if (bindValues.length < parameterIndex) {
      bindValues = Arrays.copyOf(bindValues, parameterIndex);
    }
    bindValues[parameterIndex - 1] = value;
  }

  /**
   * Runs the SELECT with the values set.
   *
   * @throws PgqlException if the text is no valid PGQL SELECT or its SQL fails
   */
  public PgqlResultSet executeQuery() throws PgqlException {
    GraphQuery query = parse(pgql);
    try {
      return executeQuery(query, bindValues, 0, -1);
    } catch (SQLException e) {
      throw new PgqlException(e);
    }
  }
}
