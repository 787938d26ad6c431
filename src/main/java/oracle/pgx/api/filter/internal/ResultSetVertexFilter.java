/*
 * Selects vertices by a column of a PGQL result set, holding the result set and the column name;
 * equality and hashing extend those of the base filter with both.
 */
package oracle.pgx.api.filter.internal;

import java.util.Objects;

import oracle.pgx.api.filter.VertexFilter;
import oracle.pgx.common.IdentifiableResultSet;

/**
 * A vertex filter that selects the vertices whose ids are in a column of a PGQL result set.
 */
public class ResultSetVertexFilter extends VertexFilter {

  private final IdentifiableResultSet resultSet;

  private final String columnName;

  public ResultSetVertexFilter(IdentifiableResultSet resultSet, String columnName) {
    super(null);
    this.resultSet = resultSet;
    this.columnName = columnName;
  }

  public IdentifiableResultSet getResultSet() {
    return resultSet;
  }

  public String getColumnName() {
    return columnName;
  }

  @Override
  public boolean isResultSetFilter() {
    return true;
  }

  @Override
  public boolean equals(Object o) {
    // The result set must not be null, as its own equals is called; the column name is compared
    // null-tolerantly through Objects.equals.
    return super.equals(o) && resultSet.equals(((ResultSetVertexFilter) o).resultSet)
        && Objects.equals(columnName, ((ResultSetVertexFilter) o).columnName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), resultSet, columnName);
  }
}
