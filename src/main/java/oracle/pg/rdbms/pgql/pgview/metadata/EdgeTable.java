package oracle.pg.rdbms.pgql.pgview.metadata;

import java.util.List;

/**
 * An edge element table: a database table whose rows are edges, each row joining the source vertex
 * table to the destination vertex table through key columns.
 */
public class EdgeTable extends ElementTable {

  private final String source;

  private final List<String> sourceKeyColumns;

  private final List<String> sourceVertexKeyColumns;

  private final String destination;

  private final List<String> destinationKeyColumns;

  private final List<String> destinationVertexKeyColumns;

  public EdgeTable(String name, String schemaName, String tableName, List<String> keyColumns, String source,
      List<String> sourceKeyColumns, List<String> sourceVertexKeyColumns, String destination,
      List<String> destinationKeyColumns, List<String> destinationVertexKeyColumns) {
    super(name, schemaName, tableName, keyColumns);
    this.source = source;
    this.sourceKeyColumns = sourceKeyColumns;
    this.sourceVertexKeyColumns = sourceVertexKeyColumns;
    this.destination = destination;
    this.destinationKeyColumns = destinationKeyColumns;
    this.destinationVertexKeyColumns = destinationVertexKeyColumns;
  }

  /**
   * The name of the source vertex element table.
   */
  public String getSource() {
    return source;
  }

  /**
   * The columns of this table that hold the source vertex key.
   */
  public List<String> getSourceKeyColumns() {
    return sourceKeyColumns;
  }

  /**
   * The columns of the source vertex table they refer to, in the same order.
   */
  public List<String> getSourceVertexKeyColumns() {
    return sourceVertexKeyColumns;
  }

  /**
   * The name of the destination vertex element table.
   */
  public String getDestination() {
    return destination;
  }

  public List<String> getDestinationKeyColumns() {
    return destinationKeyColumns;
  }

  public List<String> getDestinationVertexKeyColumns() {
    return destinationVertexKeyColumns;
  }
}
