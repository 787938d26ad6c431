/*
 * Stand-in for the PGQL parser library (which cannot be had): the columns of a PGQL result.
 * Column indexes are 1-based.
 */
package oracle.pgql.lang;

public interface ResultSetMetaData {

  int getColumnCount() throws PgqlException;

  String getColumnName(int columnIdx) throws PgqlException;
}
