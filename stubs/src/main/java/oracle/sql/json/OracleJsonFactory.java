/*
 * Stand-in for the database vendor's JDBC driver (which cannot be had): creates the JSON values that
 * are bound as parameters of the native JSON type.
 */
package oracle.sql.json;

public class OracleJsonFactory {

  public OracleJsonArray createArray() {
    return new OracleJsonArray();
  }
}
