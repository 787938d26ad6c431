package oracle.pgx.api.admin;

/**
 * The items that the startup log may show.
 */
public enum StartupLogEntryItem {
  SHELL_VERSION,
  SERVER_VERSION,
  API_VERSION,
  PGQL_VERSION
}
