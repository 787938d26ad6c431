/*
 * Adapts a graph-engine session to JDBC's Connection. The constructor stores the session, driver,
 * URL, user name and server instance. Package-private setters then add the compatibility mode, an
 * optional cloud client, and whether closing should also stop that cloud environment.
 * createStatement hands the shared session to each PgxStatement, and prepareStatement prepares the
 * PGQL in that session before wrapping it. close destroys the session once and, when configured,
 * then stops the environment even if destroying failed. The rest of the interface throws
 * SQLFeatureNotSupportedException, or SQLClientInfoException for setting client info.
 */
package oracle.pgx.jdbc;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import oracle.pg.rdbms.AdbGraphClient;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.ServerInstance;
import oracle.pgx.jdbc.compat.CompatMode;

/**
 * {@link java.sql.Connection} over a session of the graph engine. Statements run PGQL in the session,
 * and every value read goes through the connection's {@link CompatMode}. Changes apply at once (there
 * are no transactions); what the engine cannot do throws {@link SQLFeatureNotSupportedException}.
 */
public class PgxConnection extends PgxWrapper<PgxSession> implements Connection {
  /**
   * Kept so PgxDatabaseMetaData can read the driver's major and minor version numbers.
   */
  private final PgxJdbcDriver driver;
  /**
   * Returned unchanged by the metadata's getURL.
   */
  private final String url;
  private final String userName;
  /**
   * Held apart from the session; the metadata wraps this instance to ask the engine for its
   * version.
   */
  private final ServerInstance instance;
  /**
   * Null until setCompatMode is called, because the constructor does not set it.
   */
  private CompatMode compatMode;
  /**
   * Null means there is no cloud environment to stop, and close checks for that.
   */
  private AdbGraphClient adbGraphClient;
  /**
   * False unless set, and it has an effect only when adbGraphClient is non-null.
   */
  private boolean stopEnvUponClose;
  /**
   * Set once by close and never reset, so a connection cannot be reopened.
   */
  private boolean closed;

  /**
   * The session passed to PgxWrapper becomes the wrapped object that statements and close use.
   */
  PgxConnection(PgxJdbcDriver driver, String url, String userName, ServerInstance instance,
      PgxSession session) {
    super(session);
    this.driver = driver;
    this.url = url;
    this.userName = userName;
    this.instance = instance;
  }

  void setCompatMode(CompatMode compatMode) {
    this.compatMode = compatMode;
  }

  CompatMode getCompatMode() {
    return compatMode;
  }

  /**
   * @param adbGraphClient the client of the cloud environment the session lives in, null if none
   */
  void setAdbGraphClient(AdbGraphClient adbGraphClient) {
    this.adbGraphClient = adbGraphClient;
  }

  void setStopEnvUponClose(boolean stopEnvUponClose) {
    this.stopEnvUponClose = stopEnvUponClose;
  }

  PgxJdbcDriver getDriver() {
    return driver;
  }

  String getUrl() {
    return url;
  }

  String getUserName() {
    return userName;
  }

  ServerInstance getServerInstance() {
    return instance;
  }

  /**
   * Every statement gets this connection and the same session, so destroying the session in close
   * ends it for all of them. The closed flag is not checked here.
   */
  @Override
  public Statement createStatement() throws SQLException {
    return new PgxStatement(this, wrapped);
  }

  /**
   * Each engine call in these files goes through Util.invokePgxApi. Here the PGQL is prepared in
   * the session now, before any parameter is bound, and the prepared form is what
   * PgxPreparedStatement receives.
   */
  @Override
  public PreparedStatement prepareStatement(String sql) throws SQLException {
    return new PgxPreparedStatement(this, Util.invokePgxApi(() -> wrapped.preparePgql(sql)));
  }

  /**
   * Destroys the session and, if asked at connect, stops the cloud environment it lives in.
   */
  @Override
  public void close() throws SQLException {
    // The flag is set before destroy is tried, so a second close returns here even if the first
    // one threw, and destroy is never attempted again.
    if (closed) {
      return;
    }
    closed = true;
    // Because of the finally block, stopping the environment still runs when destroy throws. If
    // both throw, Java's try/finally lets the stop failure replace the destroy failure.
    try {
      Util.invokePgxApi(() -> {
        wrapped.destroy();
        return null;
      });
    } finally {
      if (stopEnvUponClose && adbGraphClient != null) {
        // get() waits on the result of stopEnvironment, so close does not return before that
        // result is available.
        Util.invokePgxApi(() -> adbGraphClient.stopEnvironment().get());
      }
    }
  }

  /**
   * Reports only the local flag and does not ask the engine, so a session ended elsewhere still
   * reads as open.
   */
  @Override
  public boolean isClosed() {
    return closed;
  }

  /**
   * Builds a new metadata object on each call, and that object reads this connection's fields when
   * asked.
   */
  @Override
  public DatabaseMetaData getMetaData() {
    return new PgxDatabaseMetaData(this);
  }

  @Override
  public CallableStatement prepareCall(String sql) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public String nativeSQL(String sql) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  /**
   * setAutoCommit, getAutoCommit, commit and rollback all throw. Code that calls
   * setAutoCommit(false) before its work fails here rather than running without a transaction.
   */
  @Override
  public void setAutoCommit(boolean autoCommit) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public boolean getAutoCommit() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void commit() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void rollback() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setReadOnly(boolean readOnly) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public boolean isReadOnly() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setCatalog(String catalog) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public String getCatalog() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setTransactionIsolation(int level) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public int getTransactionIsolation() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  /**
   * Throws instead of returning null, so callers that poll for warnings must catch the exception.
   */
  @Override
  public SQLWarning getWarnings() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void clearWarnings() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  /**
   * The arguments are never inspected, so even the default result-set type and concurrency throw.
   * Only the no-argument createStatement and the single-string prepareStatement work.
   */
  @Override
  public Statement createStatement(int resultSetType, int resultSetConcurrency)
      throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
      throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
      throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Map<String, Class<?>> getTypeMap() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setHoldability(int holdability) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public int getHoldability() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  /**
   * Savepoints throw, in line with commit and rollback throwing.
   */
  @Override
  public Savepoint setSavepoint() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Savepoint setSavepoint(String name) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void rollback(Savepoint savepoint) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void releaseSavepoint(Savepoint savepoint) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Statement createStatement(int resultSetType, int resultSetConcurrency,
      int resultSetHoldability) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public PreparedStatement prepareStatement(String sql, int resultSetType,
      int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
      int resultSetHoldability) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  /**
   * No large-object or XML values can be created through this connection.
   */
  @Override
  public Clob createClob() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Blob createBlob() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public NClob createNClob() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public SQLXML createSQLXML() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  /**
   * Throws for every timeout, so a pool that validates connections with isValid gets an exception
   * rather than true or false.
   */
  @Override
  public boolean isValid(int timeout) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  /**
   * Connection declares only SQLClientInfoException for both setClientInfo methods, and
   * SQLFeatureNotSupportedException is not a subclass of it, so the unsupported case is reported
   * with this type.
   */
  @Override
  public void setClientInfo(String name, String value) throws SQLClientInfoException {
    throw new SQLClientInfoException();
  }

  @Override
  public void setClientInfo(Properties properties) throws SQLClientInfoException {
    throw new SQLClientInfoException();
  }

  /**
   * The getters may throw any SQLException, so they use SQLFeatureNotSupportedException like the
   * rest of the class.
   */
  @Override
  public String getClientInfo(String name) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Properties getClientInfo() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  /**
   * No schema can be chosen or read.
   */
  @Override
  public void setSchema(String schema) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public String getSchema() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  /**
   * abort does not close anything; close is the only way to destroy the session.
   */
  @Override
  public void abort(Executor executor) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public int getNetworkTimeout() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }
}
