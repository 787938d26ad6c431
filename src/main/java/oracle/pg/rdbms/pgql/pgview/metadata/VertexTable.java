package oracle.pg.rdbms.pgql.pgview.metadata;

import java.util.List;

/**
 * A vertex element table: a database table whose rows are vertices.
 */
public class VertexTable extends ElementTable {

  public VertexTable(String name, String schemaName, String tableName, List<String> keyColumns) {
    super(name, schemaName, tableName, keyColumns);
  }
}
