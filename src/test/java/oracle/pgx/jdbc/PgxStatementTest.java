/*
 * Runs PGQL through the JDBC driver against a small graph named people, which connect builds in a
 * fresh embedded session before each test and close releases afterwards. The graph has two Person
 * vertices with name, age and born properties, and one knows edge from the first to the second
 * with a long since property. The tests cover updates and queries through Statement, binding of
 * values and nulls through PreparedStatement, and scrolling, typed getters and column metadata of
 * a ResultSet.
 */
package oracle.pgx.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Types;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import oracle.pgx.api.GraphBuilder;
import oracle.pgx.api.PgxSession;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Jobs of the JDBC driver: PGQL through Statement and PreparedStatement, result set navigation, typed
 * getters and metadata.
 */
class PgxStatementTest {

  /**
   * A new connection for each test; the people graph lives in its session.
   */
  private Connection connection;

  @BeforeEach
  void connect() throws Exception {
    connection = DriverManager.getConnection("jdbc:oracle:pgx:embedded");
    GraphBuilder<Integer> builder = connection.unwrap(PgxSession.class).createGraphBuilder();
    builder.addVertex(1).setProperty("name", "Alice").setProperty("age", 31).setProperty("born", LocalDate.of(1993, 5, 2))
        .addLabel("Person");
    builder.addVertex(2).setProperty("name", "Bob").setProperty("age", 27).setProperty("born", LocalDate.of(1997, 1, 9))
        .addLabel("Person");
    // since is given as a long, which is why the metadata reports its column as BIGINT.
    builder.addEdge(1, 2).setProperty("since", 2015L).setLabel("knows");
    builder.build("people");
  }

  @AfterEach
  void close() throws SQLException {
    connection.close();
  }

  /**
   * Reads column 1 of every remaining row as a string and leaves the cursor after the last row.
   */
  private static List<String> names(ResultSet resultSet) throws SQLException {
    List<String> names = new ArrayList<>();
    while (resultSet.next()) {
      names.add(resultSet.getString(1));
    }
    return names;
  }

  @Test
  void statementRunsUpdatesAndQueries() throws SQLException {
    try (Statement statement = connection.createStatement()) {
      // executeUpdate returns 0 for a PGQL INSERT, and getUpdateCount then reports 0 as well.
      assertEquals(0, statement.executeUpdate(
          "INSERT INTO people VERTEX v LABELS (Person) PROPERTIES (v.name = 'Carol', v.age = 45)"));
      assertEquals(0, statement.getUpdateCount());
      ResultSet resultSet = statement.executeQuery("SELECT v.name FROM MATCH (v:Person) ON people WHERE v.age > 30");
      // The vertex inserted just before is visible to the next query on the same statement, so two
      // names have age over 30.
      assertEquals(List.of("Alice", "Carol"), names(resultSet));
      // execute returns true for a query and closes the result set the statement returned earlier.
      assertTrue(statement.execute("SELECT v.name FROM MATCH (v) ON people WHERE v.age < 30"));
      assertTrue(resultSet.isClosed());
      assertEquals(List.of("Bob"), names(statement.getResultSet()));
      // getUpdateCount is -1 when the last thing run was a query.
      assertEquals(-1, statement.getUpdateCount());
      // executeUpdate refuses a select, and a query on a graph that does not exist fails with
      // SQLException.
      assertThrows(SQLException.class, () -> statement.executeUpdate("SELECT v.name FROM MATCH (v) ON people"));
      assertThrows(SQLException.class, () -> statement.executeQuery("SELECT v.name FROM MATCH (v) ON nowhere"));
    }
  }

  @Test
  void preparedStatementTakesBindValues() throws SQLException {
    try (PreparedStatement insert = connection.prepareStatement(
        "INSERT INTO people VERTEX v LABELS (Person) PROPERTIES (v.name = ?, v.age = ?, v.born = ?)")) {
      insert.setString(1, "Dan");
      insert.setInt(2, 22);
      insert.setDate(3, Date.valueOf("2004-03-01"));
      assertEquals(0, insert.executeUpdate());
      // On a PreparedStatement, executeQuery with a string of its own is refused.
      assertThrows(SQLException.class, () -> insert.executeQuery("SELECT v FROM MATCH (v) ON people"));
    }
    try (PreparedStatement query = connection.prepareStatement(
        "SELECT v.name FROM MATCH (v) ON people WHERE v.age < ? AND v.born > ?")) {
      // setObject accepts an Integer and a LocalDate and binds them as PGQL values.
      query.setObject(1, 30);
      query.setObject(2, LocalDate.of(2000, 1, 1));
      assertEquals(List.of("Dan"), names(query.executeQuery()));
      // A null date makes the comparison unknown, so no row matches; a null timestamp gives the
      // same result.
      query.setDate(2, null);
      assertEquals(List.of(), names(query.executeQuery()));
      query.setTimestamp(2, null);
      assertEquals(List.of(), names(query.executeQuery()));
      // Index 3 lies past the two placeholders, and a StringBuilder is not a type the driver can
      // bind.
      assertThrows(SQLException.class, () -> query.setInt(3, 1));
      assertThrows(SQLFeatureNotSupportedException.class, () -> query.setObject(1, new StringBuilder()));
    }
  }

  @Test
  void resultSetScrollsAndReadsTypedValuesAndMetadata() throws SQLException {
    try (Statement statement = connection.createStatement();
        ResultSet resultSet = statement.executeQuery(
            "SELECT a.name, a.age, a.born, e.since, b AS friend FROM MATCH (a)-[e:knows]->(b) ON people")) {
      ResultSetMetaData metaData = resultSet.getMetaData();
      assertEquals(5, metaData.getColumnCount());
      assertEquals("friend", metaData.getColumnLabel(5));
      // Column types follow the property types: string VARCHAR, int INTEGER, date DATE, long
      // BIGINT, and a vertex OTHER.
      assertEquals(List.of(Types.VARCHAR, Types.INTEGER, Types.DATE, Types.BIGINT, Types.OTHER),
          List.of(metaData.getColumnType(1), metaData.getColumnType(2), metaData.getColumnType(3),
              metaData.getColumnType(4), metaData.getColumnType(5)));
      assertEquals("INTEGER", metaData.getColumnTypeName(2));

      assertTrue(resultSet.isBeforeFirst());
      // The only row is both first and last, so last succeeds and getRow gives 1.
      assertTrue(resultSet.last());
      assertTrue(resultSet.isFirst());
      assertEquals(1, resultSet.getRow());
      // Column labels are matched case-insensitively, so NAME finds column name.
      assertEquals("Alice", resultSet.getString("NAME"));
      assertEquals(31L, resultSet.getLong(2));
      // An int column is also readable as a long and as a BigDecimal.
      assertEquals(new BigDecimal("31"), resultSet.getBigDecimal("age"));
      assertEquals(Date.valueOf("1993-05-02"), resultSet.getDate(3));
      assertEquals(LocalDate.of(1993, 5, 2), resultSet.getObject(3, LocalDate.class));
      assertEquals(2015, resultSet.getInt("since"));
      // A string column cannot be read as an int, and an unknown label fails.
      assertThrows(SQLException.class, () -> resultSet.getInt(1));
      assertThrows(SQLException.class, () -> resultSet.getString("nothing"));
      assertFalse(resultSet.next());
      assertTrue(resultSet.isAfterLast());
      // After the last row getRow gives 0.
      assertEquals(0, resultSet.getRow());
      // absolute(-1) moves to the last row; relative(-1) from the only row moves before the first
      // one and returns false.
      assertTrue(resultSet.absolute(-1));
      assertFalse(resultSet.relative(-1));
      assertTrue(resultSet.isBeforeFirst());
      // Before the first row there is no current row, so any getter fails.
      assertThrows(SQLException.class, () -> resultSet.getString(1));
    }
  }
}
