/*
 * Exposes one wrapped object through JDBC's Wrapper contract. unwrap casts it when its runtime
 * class is assignable to the requested type and returns null otherwise.
 */
package oracle.pgx.jdbc;

import java.sql.SQLException;
import java.sql.Wrapper;

abstract class PgxWrapper<T> implements Wrapper {
  protected T wrapped;

  PgxWrapper(T wrapped) {
    this.wrapped = wrapped;
  }

  @Override
  public <T> T unwrap(Class<T> iface) throws SQLException {
    if (isWrapperFor(iface)) {
      return iface.cast(wrapped);
    }
    return null;
  }

  @Override
  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return iface != null && wrapped != null && iface.isAssignableFrom(wrapped.getClass());
  }
}
