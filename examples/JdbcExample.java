package examples;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

/**
 * The user's part of the JDBC driver: opens {@code jdbc:oracle:pgx:embedded} through DriverManager,
 * adds a transfer to the graph "bank" that the embedded engine preloads (engine config
 * examples/engine.json, named by the system property pgx.conf) with a PGQL INSERT, runs a PGQL query
 * (the arguments, else a default one) and prints its rows.
 */
public final class JdbcExample {

  private static final String DEFAULT_QUERY =
      "SELECT a.name, t.amount, b.name AS recipient FROM MATCH (a:Account)-[t:transfer]->(b:Account) ON bank";

  private JdbcExample() {
  }

  public static void main(String[] args) throws Exception {
    try (Connection connection = DriverManager.getConnection("jdbc:oracle:pgx:embedded")) {
      try (PreparedStatement insert = connection.prepareStatement("INSERT EDGE t BETWEEN a AND b LABELS (transfer) "
          + "PROPERTIES (t.amount = ?) FROM MATCH (a:Account), MATCH (b:Account) ON bank WHERE a.name = ? AND b.name = ?")) {
        insert.setDouble(1, 42.5);
        insert.setString(2, "Savings");
        insert.setString(3, "Checking");
        insert.executeUpdate();
      }
      try (Statement statement = connection.createStatement()) {
        String query = args.length > 0 ? String.join(" ", args) : DEFAULT_QUERY;
        System.out.println(query);
        try (ResultSet rows = statement.executeQuery(query)) {
          ResultSetMetaData columns = rows.getMetaData();
          StringBuilder header = new StringBuilder();
          for (int c = 1; c <= columns.getColumnCount(); c++) {
            header.append(c > 1 ? "\t" : "").append(columns.getColumnName(c))
                .append(" (").append(columns.getColumnTypeName(c)).append(")");
          }
          System.out.println(header);
          while (rows.next()) {
            StringBuilder line = new StringBuilder();
            for (int c = 1; c <= columns.getColumnCount(); c++) {
              line.append(c > 1 ? "\t" : "").append(rows.getObject(c));
            }
            System.out.println(line);
          }
        }
      }
    }
  }
}
