package examples;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

import oracle.pgx.api.PgxSession;

/**
 * The user's part of the JDBC driver: opens {@code jdbc:oracle:pgx:embedded} through DriverManager,
 * creates a small graph (the first person from the session's graph builder, which sets the properties
 * of the graph, the others and their edges with PGQL INSERTs), runs a PGQL query (the arguments, else a
 * default one) and prints its rows.
 */
public final class JdbcExample {

  private static final String DEFAULT_QUERY =
      "SELECT a.name, a.age, b.name AS friend FROM MATCH (a:Person)-[e:knows]->(b:Person) ON social";

  private JdbcExample() {
  }

  public static void main(String[] args) throws Exception {
    try (Connection connection = DriverManager.getConnection("jdbc:oracle:pgx:embedded")) {
      connection.unwrap(PgxSession.class).createGraphBuilder().addVertex(1).setProperty("name", "Alice")
          .setProperty("age", 31).addLabel("Person").build("social");
      try (PreparedStatement insert = connection.prepareStatement(
          "INSERT INTO social VERTEX v LABELS (Person) PROPERTIES (v.name = ?, v.age = ?)")) {
        String[] names = {"Bob", "Carol", "Dave"};
        for (int i = 0; i < names.length; i++) {
          insert.setString(1, names[i]);
          insert.setInt(2, 27 + 9 * i);
          insert.executeUpdate();
        }
      }
      try (PreparedStatement insert = connection.prepareStatement("INSERT EDGE e BETWEEN a AND b LABELS (knows) "
          + "FROM MATCH (a), MATCH (b) ON social WHERE a.name = ? AND b.name = ?")) {
        String[][] knows = {{"Alice", "Bob"}, {"Bob", "Carol"}, {"Carol", "Alice"}, {"Carol", "Dave"}};
        for (String[] edge : knows) {
          insert.setString(1, edge[0]);
          insert.setString(2, edge[1]);
          insert.executeUpdate();
        }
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
