/*
 * Stand-in for the relational database the graph-view drivers talk to: an in-memory H2 database in
 * its compatibility mode for the vendor's SQL. It creates the dictionary views the code reads
 * (SYS.ALL_TABLES, SYS.ALL_TAB_COLUMNS, with the vendor's type names, and an empty SYS.ALL_PROPERTY_GRAPHS,
 * as H2 has no SQL property graphs), the shortest-path routine of {@link ShortestPaths},
 * and, like the vendor's driver, commits an open transaction when a connection is closed.
 */
package standin.db;

import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class H2DataSource implements DataSource {

  private static final String[] DICTIONARY = {
    "CREATE SCHEMA IF NOT EXISTS SYS",
    "CREATE OR REPLACE VIEW SYS.ALL_TABLES AS SELECT TABLE_SCHEMA AS OWNER, TABLE_NAME"
        + " FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_TYPE = 'BASE TABLE'",
    "CREATE OR REPLACE VIEW SYS.ALL_TAB_COLUMNS AS SELECT TABLE_SCHEMA AS OWNER, TABLE_NAME, COLUMN_NAME,"
        + " CASE WHEN DATA_TYPE IN ('NUMERIC', 'DECIMAL', 'INTEGER', 'BIGINT', 'SMALLINT', 'TINYINT') THEN 'NUMBER'"
        + " WHEN DATA_TYPE = 'CHARACTER VARYING' THEN 'VARCHAR2' WHEN DATA_TYPE = 'CHARACTER' THEN 'CHAR'"
        + " WHEN DATA_TYPE = 'CHARACTER LARGE OBJECT' THEN 'CLOB' WHEN DATA_TYPE = 'DOUBLE PRECISION' THEN 'BINARY_DOUBLE'"
        + " WHEN DATA_TYPE = 'REAL' THEN 'BINARY_FLOAT'"
        + " WHEN DATA_TYPE = 'TIMESTAMP' AND DATETIME_PRECISION = 0 THEN 'DATE' ELSE DATA_TYPE END AS DATA_TYPE,"
        + " CASE WHEN DATA_TYPE LIKE '% LARGE OBJECT' THEN 4000"
        + " ELSE COALESCE(CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION) END AS DATA_LENGTH,"
        + " CASE WHEN IS_NULLABLE = 'YES' THEN 'Y' ELSE 'N' END AS NULLABLE, ORDINAL_POSITION AS COLUMN_ID"
        + " FROM INFORMATION_SCHEMA.COLUMNS",
    "CREATE OR REPLACE VIEW SYS.ALL_PROPERTY_GRAPHS AS SELECT CAST(NULL AS VARCHAR(128)) AS OWNER,"
        + " CAST(NULL AS VARCHAR(128)) AS GRAPH_NAME FROM DUAL WHERE 1 = 0",
    "CREATE ALIAS IF NOT EXISTS PG_SHORTEST_PATHS FOR 'standin.db.ShortestPaths.find'" };

  private final String url;

  /**
   * Opens (creating it on first use) the in-memory database of that name, which lives until the
   * JVM ends.
   */
  public H2DataSource(String name) throws SQLException {
    this.url = "jdbc:h2:mem:" + name + ";MODE=Oracle;DB_CLOSE_DELAY=-1";
    try (Connection conn = DriverManager.getConnection(url); Statement stmt = conn.createStatement()) {
      for (String sql : DICTIONARY) {
        stmt.execute(sql);
      }
    }
  }

  @Override
  public Connection getConnection() throws SQLException {
    Connection conn = DriverManager.getConnection(url);
    return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class },
        (proxy, method, args) -> {
          if (method.getName().equals("close") && !conn.isClosed() && !conn.getAutoCommit()) {
            conn.commit();
          }
          try {
            return method.invoke(conn, args);
          } catch (InvocationTargetException e) {
            throw e.getCause();
          }
        });
  }

  @Override
  public Connection getConnection(String username, String password) throws SQLException {
    return getConnection();
  }

  @Override
  public PrintWriter getLogWriter() {
    return null;
  }

  @Override
  public void setLogWriter(PrintWriter out) {
  }

  @Override
  public void setLoginTimeout(int seconds) {
  }

  @Override
  public int getLoginTimeout() {
    return 0;
  }

  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public <T> T unwrap(Class<T> iface) throws SQLException {
    throw new SQLException("not a wrapper");
  }

  @Override
  public boolean isWrapperFor(Class<?> iface) {
    return false;
  }
}
