package oracle.pg.rdbms.pgql.pgview;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.pgql.lang.PgqlException;

/**
 * What a visualization needs to know of a graph defined on database tables: its labels and
 * properties, read from its metadata tables when created. Its vertices and edges have labels.
 */
public class PgViewInformation extends PgViewMetadataInformation {

  public PgViewInformation(String schemaName, String graphName, Connection connection)
      throws PgqlException, SQLException {
    super(schemaName, graphName, connection);
  }

  @Override
  public boolean hasVertexLabels() {
    return true;
  }

  @Override
  public boolean hasEdgeLabels() {
    return true;
  }
}
