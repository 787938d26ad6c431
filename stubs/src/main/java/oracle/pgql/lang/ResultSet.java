/*
 * Stand-in for the PGQL parser library (which cannot be had): a scrollable PGQL result. The
 * cursor starts before the first row; rows are 1-based.
 */
package oracle.pgql.lang;

public interface ResultSet<T extends ResultAccess> extends ResultAccess, Iterable<T>, AutoCloseable {

  boolean next() throws PgqlException;

  void beforeFirst() throws PgqlException;

  boolean absolute(long row) throws PgqlException;

  ResultSetMetaData getMetaData() throws PgqlException;

  @Override
  void close() throws PgqlException;
}
