package oracle.pg.rdbms;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import javax.sql.DataSource;

import oracle.jdbc.OracleCallableStatement;

/**
 * A JDBC connection for tests that records every statement text it is given with the values bound
 * to it. Queries run on an in-memory H2 database, after {@link #rewrite} (for SQL that only the
 * vendor's database runs); calls (prepareCall) and Statement.execute run nowhere: {@link #call}
 * answers a call's OUT parameters.
 */
public class RecordingConnection {

  /**
   * Answers a call with its OUT parameter values by position, or throws the database's error.
   */
  public interface Call {
    Map<Integer, Object> answer(String sql, Map<Integer, Object> in) throws SQLException;
  }

  public final List<String> statements = new ArrayList<>();
  public final List<Map<Integer, Object>> binds = new ArrayList<>();
  public UnaryOperator<String> rewrite = UnaryOperator.identity();
  public Call call = (sql, in) -> Map.of();
  public Integer databaseMajorVersion;
  private final Connection h2;

  public RecordingConnection(String name) throws SQLException {
    h2 = DriverManager.getConnection("jdbc:h2:mem:" + name + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
  }

  public Connection h2() {
    return h2;
  }

  public DataSource dataSource() {
    return proxy(DataSource.class, (method, args) -> method.getName().equals("getConnection") ? connection() : null);
  }

  public Map<Integer, Object> bindsOf(String sqlStart) {
    for (int i = 0; i < statements.size(); i++) {
      if (statements.get(i).startsWith(sqlStart)) {
        return binds.get(i);
      }
    }
    throw new AssertionError("no statement " + sqlStart + " in " + statements);
  }

  /**
   * A new connection over the same database; closing it leaves the database open.
   */
  public Connection connection() {
    boolean[] closed = {false};
    return proxy(Connection.class, (method, args) -> {
      switch (method.getName()) {
        case "close":
          closed[0] = true;
          return null;
        case "isClosed":
          return closed[0];
        case "prepareStatement":
          Map<Integer, Object> in = record((String) args[0]);
          PreparedStatement ps = h2.prepareStatement(rewrite.apply((String) args[0]));
          // a value for a parameter the rewritten query lacks is only recorded
          return proxy(PreparedStatement.class, (m, a) -> bind(in, m, a)
              && ps.getParameterMetaData().getParameterCount() < (Integer) a[0] ? null : invoke(ps, m, a));
        case "prepareCall":
          String sql = (String) args[0];
          Map<Integer, Object> callIn = record(sql);
          Map<Integer, Object> out = new HashMap<>();
          return proxy(OracleCallableStatement.class, (m, a) -> {
            if (bind(callIn, m, a)) {
              return null;
            } else if (m.getName().equals("execute")) {
              out.putAll(call.answer(sql, callIn));
              return false;
            } else if (m.getName().startsWith("get")) {
              Object value = out.get((Integer) a[0]);
              return m.getReturnType() == int.class ? ((Number) value).intValue() : value;
            }
            return null;
          });
        case "createStatement":
          Statement st = h2.createStatement();
          return proxy(Statement.class, (m, a) -> {
            if (m.getName().equals("execute")) {
              record((String) a[0]);
              return false;
            }
            return invoke(st, m, a);
          });
        case "getMetaData":
          DatabaseMetaData md = h2.getMetaData();
          return proxy(DatabaseMetaData.class, (m, a) -> databaseMajorVersion != null
              && m.getName().equals("getDatabaseMajorVersion") ? databaseMajorVersion : invoke(md, m, a));
        default:
          return invoke(h2, method, args);
      }
    });
  }

  private Map<Integer, Object> record(String sql) {
    Map<Integer, Object> in = new HashMap<>();
    statements.add(sql);
    binds.add(in);
    return in;
  }

  /**
   * Records a set... call (setNull as null); true if it was one.
   */
  private static boolean bind(Map<Integer, Object> in, Method m, Object[] a) {
    if (!m.getName().startsWith("set") || a == null || !(a[0] instanceof Integer)) {
      return false;
    }
    in.put((Integer) a[0], m.getName().equals("setNull") ? null : a[1]);
    return true;
  }

  private interface Handler {
    Object handle(Method method, Object[] args) throws Throwable;
  }

  @SuppressWarnings("unchecked")
  private static <T> T proxy(Class<T> type, Handler handler) {
    return (T) Proxy.newProxyInstance(RecordingConnection.class.getClassLoader(), new Class<?>[] {type},
        (p, method, args) -> handler.handle(method, args));
  }

  private static Object invoke(Object target, Method method, Object[] args) throws Throwable {
    try {
      return method.invoke(target, args);
    } catch (InvocationTargetException e) {
      throw e.getCause();
    }
  }
}
