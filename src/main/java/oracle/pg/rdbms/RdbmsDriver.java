package oracle.pg.rdbms;

import jakarta.annotation.Nullable;
import jakarta.ws.rs.NotSupportedException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Map;

import javax.sql.DataSource;

import oracle.graphviz.pgql.AbstractDriver;
import oracle.gvt.models.DynamicForms;
import oracle.gvt.models.ExpandTemplate;
import oracle.gvt.models.ResultNetwork;
import oracle.pgx.graphviz.driver.exception.VisualizationException;

/**
 * An implementation of the {@link Driver} concept for PG Views and PGQL.
 * It provides all information and query execution capabilities from behalf of the database data source.
 * 
 *
 */
public abstract class RdbmsDriver extends AbstractDriver {

  /**
   * Driver parameter for data access methods holding the {@link DataSource} used to open
   * JDBC connections.
   */
  public static final String DATASOURCE_ATTRIBUTE = "datasource";

  public static final String MAX_POOL_SIZE_ATTRIBUTE = "graphviz.driver.rdbms.max_pool_size";

  /**
   * Creates a new {@link RdbmsDriver}
   * 
   * @param properties
   *          Configuration parameters
   */
  public RdbmsDriver(Map<String, Object> properties) {
    super(properties);
  }

  /**
   * Returns the version of the database, as major and minor version.
   * 
   * @param properties
   *          Complementary parameters for the driver implementation. Values are
   *          driver-specific. For this implementation, it can contain driver parameter key
   *          {@link RdbmsDriver#DATASOURCE_ATTRIBUTE}
   * @return Version of the database.
   * @throws SQLException
   *           if a database access error occurs
   */
  @Override
  public String getVersion(Map<String, Object> properties) throws SQLException {
    try (Connection conn = getConnection(properties)) {
      DatabaseMetaData metaData = conn.getMetaData();
      // The connection is opened only to read metadata and is closed on return. Major 19 and minor
      // 3 give "19.3".
      return String.valueOf(metaData.getDatabaseMajorVersion() + "." + metaData.getDatabaseMinorVersion());
    }
  }

  /**
   * Returns the {@link DataSource} used by the {@link Driver} to establish connection with the
   * database.
   * 
   * @param properties
   *                   Complementary parameters for the driver implementation. Values are
   *                   driver-specific. For this implementation, it can contain driver parameter key
   *                   {@link RdbmsDriver#DATASOURCE_ATTRIBUTE}
   * @return {@link DataSource} the one given in the properties.
   */
  protected DataSource getDataSource(Map<String, Object> properties) {
    // Checks run in this order: null map, then missing key, then wrong type. Each one throws
    // IllegalArgumentException with its own message, so the message tells which check failed.
    if (properties==null){
			throw new IllegalArgumentException("Properties map must not be null");
		}
    Object dataSource = properties.get(DATASOURCE_ATTRIBUTE);
    if (dataSource == null) {
      throw new IllegalArgumentException("Missing DATASOURCE_ATTRIBUTE property");
    }

    // Any object that implements DataSource is accepted as is. Anything else under the key is
    // rejected rather than converted.
    if (dataSource instanceof DataSource) {
      return (DataSource) dataSource;
    }

    throw new IllegalArgumentException("DATASOURCE_ATTRIBUTE property is not of type " + DataSource.class.getName());
  }

  /**
   * Opens a connection to the database.
   * 
   * @param properties
   *          Complementary parameters for the driver implementation. Values are
   *          driver-specific. For this implementation, it can contain driver parameter key
   *          {@link RdbmsDriver#DATASOURCE_ATTRIBUTE}
   * @return a database connection
   * @throws SQLException
   *           if a database access error occurs
   */
  protected Connection getConnection(Map<String, Object> properties) throws SQLException {
    // Every call opens a new connection from the data source. The caller owns it and must close
    // it, as the try-with-resources blocks in this driver do.
    return getDataSource(properties).getConnection();
  }

 
  /**
   * This method always fails, and with an unchecked NotSupportedException rather than the declared
   * VisualizationException. Callers catching only the declared type will not see it.
   */
  public ResultNetwork smartExpandGraph(@Nullable String schema, String graphName, String[] selectedVertices, ExpandTemplate expandTemplate, DynamicForms dynamicFormsParams, Map<String, Object> properties) throws VisualizationException {
    throw new NotSupportedException("Smart expand graph action is only supported for PGX Graphs");
  }

}
