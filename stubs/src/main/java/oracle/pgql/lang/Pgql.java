/*
 * Stand-in for the PGQL parser library (which cannot be had): the entry point that parses PGQL
 * text into the IR of oracle.pgql.lang.ir and oracle.pgql.lang.ddl.propertygraph.
 */
package oracle.pgql.lang;

public class Pgql implements AutoCloseable {

  /**
   * Parses one statement. Invalid text gives a result whose isQueryValid() is false and whose
   * getErrorMessages() tells what is wrong; it does not throw.
   */
  public PgqlResult parse(String queryString) throws PgqlException {
    if (queryString == null) {
      throw new PgqlException("query string is null");
    }
    return Parser.parse(queryString);
  }

  @Override
  public void close() {
    // nothing is held
  }
}
