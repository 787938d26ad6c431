package oracle.pgx.config;

/**
 * Datastore of the provided datastore graph configuration.
 */
public enum TwoTablesDatastore {
  /**
   * RDBMS graph configuration.
   */
  RDBMS,

  /**
   * Spark graph configuration.
   */
  SPARK,

  /**
   * CSV graph configuration.
   */
  FILE;

  /**
   * @return the enum value as key, i.e. all in lowercase.
  **/
  public String toKey() {
    // For example, RDBMS gives "rdbms" and FILE gives "file".
    return name().toLowerCase();
  }
}
