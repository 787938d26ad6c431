/*
 * Stand-in for the PGQL parser library (which cannot be had): read access to the current row of
 * a PGQL result. Column indexes are 1-based.
 */
package oracle.pgql.lang;

import java.util.Set;

public interface ResultAccess {

  Object getObject(int columnIdx) throws PgqlException;

  Object getObject(String columnName) throws PgqlException;

  String getString(String columnName) throws PgqlException;

  Boolean getBoolean(String columnName) throws PgqlException;

  Set<String> getVertexLabels(String columnName) throws PgqlException;
}
