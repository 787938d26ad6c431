/*
 * Stand-in for the database vendor's JDBC driver (which cannot be had): its SQL type codes beyond
 * java.sql.Types.
 */
package oracle.jdbc;

public final class OracleTypes {

  /**
   * The database's native JSON type, for setNull and setObject.
   */
  public static final int JSON = 2016;

  private OracleTypes() {
  }
}
