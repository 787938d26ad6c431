package oracle.pg.rdbms.pgql.pgview.translation;

import java.util.List;

/**
 * The SQL of a PGQL query and how to read its result.
 */
public final class Translation
{
  private final String sql;

  private final List<String> columnNames;

  private final List<Boolean> labelSetColumns;

  private final List<Integer> parameterIndexes;

  Translation(String sql, List<String> columnNames, List<Boolean> labelSetColumns,
      List<Integer> parameterIndexes)
  {
    this.sql = sql;
    this.columnNames = columnNames;
    this.labelSetColumns = labelSetColumns;
    this.parameterIndexes = parameterIndexes;
  }

  public String getSql()
  {
    return sql;
  }

  /**
   * The names of the result columns as the query gives them, in order.
   */
  public List<String> getColumnNames()
  {
    return columnNames;
  }

  /**
   * Whether the column (1-based) holds a set of labels, as its labels joined by ','.
   */
  public boolean isLabelSetColumn(int column)
  {
    return labelSetColumns.get(column - 1);
  }

  /**
   * For each ? of the SQL in order, the 0-based index of the PGQL bind variable whose value it
   * takes; a bind variable may occur more than once.
   */
  public List<Integer> getParameterIndexes()
  {
    return parameterIndexes;
  }
}
