/*
 * Runs PGQL against the people graph, read into a new session before each test and closed after.
 * The names helper collects column 1 of every row so tests can compare result rows as lists. The
 * tests cover typed reads and scrolling of results, bind values in a prepared statement, and date
 * and time literals both in queries and in the parser's printed form. They also cover
 * modifications that each add a snapshot and the plan tree that explain returns.
 */
package oracle.pgx.api;

import static oracle.pgx.api.EngineAdminTest.resource;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import oracle.pgql.lang.Pgql;
import oracle.pgx.common.types.OperationType;
import oracle.pgx.config.ClientConfigBuilder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The engine client: PGQL queries, prepared statements, modifications and query plans.
 */
class PgqlQueryTest {

  private PgxSession session;

  @BeforeEach
  void readPeople() throws Exception {
    session = ServerInstanceHelper.getInstance(ClientConfigBuilder.forBaseUrl(Pgx.EMBEDDED_URL).build())
        .createSession("pgql");
    session.readGraphWithProperties(resource("people.json"), "people");
  }

  @AfterEach
  void close() {
    session.close();
  }

  /**
   * Iterates rows as PgxResult and collects column 1 as strings; column indexes start at 1.
   */
  private List<String> names(PgqlResultSet result) throws Exception {
    List<String> names = new ArrayList<>();
    for (PgxResult row : result) {
      names.add(row.getString(1));
    }
    return names;
  }

  @Test
  void resultIsIteratedScrolledAndReadTyped() throws Exception {
    PgqlResultSet result = session.queryPgql("SELECT a.name, a.age, b AS friend, labels(b) AS labels, label(e) "
        + "FROM MATCH (a:Person)-[e:knows]->(b) ON people WHERE a.age > 30 LIMIT 5");
    // Two people are over 30 and each knows one person, so the query yields two rows, well under
    // the limit of 5.
    assertEquals(2, result.getNumResults());
    assertEquals(List.of("Alice", "Carol"), names(result));

    // absolute is 1-based, so 2 is the second row; columns read by alias or by 1-based index, so
    // index 2 is a.age and index 5 is label(e).
    assertTrue(result.absolute(2));
    assertEquals("Carol", result.getString("name"));
    assertEquals(45, result.getInteger(2));
    assertEquals(1, (int) result.getVertex("friend").getId());
    assertEquals(Set.of("Person"), result.getVertexLabels("labels"));
    assertEquals("knows", result.getString(5));
    // previous moves back to row 1, then returns false because no row comes before it.
    assertTrue(result.previous());
    assertEquals("Alice", result.getString(1));
    assertFalse(result.previous());

    // An open result set can be fetched again by its id; once closed, the lookup returns null.
    PgqlResultSet again = session.getPgqlResultSet(result.getId());
    assertEquals(List.of("Alice", "Carol"), names(again));
    result.close();
    assertNull(session.getPgqlResultSet(result.getId()));
  }

  @Test
  void preparedStatementTakesBindValuesAndArrays() throws Exception {
    PgxPreparedStatement statement = session.preparePgql(
        "SELECT v.name FROM MATCH (v) ON people WHERE v.age >= ? AND v.name IN ?");
    // Parameters bind by 1-based position, with an array filling the IN list; raising the bound to
    // 40 and executing again keeps the array binding.
    statement.setInt(1, 30);
    statement.setArray(2, List.of("Alice", "Bob", "Carol"));
    assertEquals(List.of("Alice", "Carol"), names(statement.executeQuery()));
    statement.setInt(1, 40);
    assertEquals(List.of("Carol"), names(statement.executeQuery()));
  }

  @Test
  void dateAndTimeLiteralsParsePrintBackAndFilter() throws Exception {
    GraphBuilder<Integer> builder = session.createGraphBuilder();
    // Vertex 1 opened 1990-01-01, time 09:00, seen 10:15 at +01:00 (09:15 UTC); vertex 2 opened
    // 1992-04-21, time 17:30, seen 10:15 UTC.
    builder.addVertex(1).addLabel("Account").setProperty("name", "old").setProperty("opened", LocalDate.of(1990, 1, 1))
        .setProperty("at", LocalTime.of(9, 0)).setProperty("seen", OffsetDateTime.parse("2020-01-31T10:15:00+01:00"));
    builder.addVertex(2).addLabel("Account").setProperty("name", "new").setProperty("opened", LocalDate.of(1992, 4, 21))
        .setProperty("at", LocalTime.of(17, 30)).setProperty("seen", OffsetDateTime.parse("2020-01-31T10:15:00Z"));
    builder.build("accounts");
    // Only vertex 2 passes: its date equals the bound, 17:30 is after noon, and 10:15 UTC is after
    // 10:15 +01:00, which is 09:15 UTC.
    String query = "SELECT v.name FROM MATCH (v) ON accounts WHERE v.opened >= DATE '1992-04-21' "
        + "AND v.at > TIME '12:00:00' AND v.seen > TIMESTAMP '2020-01-31 10:15:00 +01:00'";
    assertEquals(List.of("new"), names(session.queryPgql(query)));
    // Vertex 1 at 09:15 UTC is before 10:00 UTC, while vertex 2 at 10:15 UTC isn't.
    assertEquals(List.of("old"), names(session.queryPgql(
        "SELECT v.name FROM MATCH (v) ON accounts WHERE v.seen < TIMESTAMP '2020-01-31 10:00:00+00:00'")));

    try (Pgql pgql = new Pgql()) {
      // Printing drops the space before a timestamp offset and keeps fractional seconds and
      // literals without an offset; printing the printed form again gives the same text.
      String printed = pgql.parse(query + " AND TIME '10:15:00.5+01:00' <> TIMESTAMP '2020-01-31 10:15:00'")
          .getGraphQuery().toString();
      assertTrue(printed.contains("DATE '1992-04-21' AND v.at > TIME '12:00:00' AND v.seen > TIMESTAMP "
          + "'2020-01-31 10:15:00+01:00' AND TIME '10:15:00.5+01:00' <> TIMESTAMP '2020-01-31 10:15:00'"), printed);
      assertEquals(printed, pgql.parse(printed).getGraphQuery().toString());
      // Month 13 makes the parsed query invalid rather than throwing.
      assertFalse(pgql.parse("SELECT v FROM MATCH (v) WHERE v.d = DATE '1992-13-01'").isQueryValid());
    }
  }

  @Test
  void modificationsGiveNewSnapshots() throws Exception {
    // The snapshot count before the four modifications, so the check below needs only the
    // increase.
    int snapshots = session.getAvailableSnapshots(session.getGraph("people")).size();
    // An INSERT returns null from executePgql, as opposed to a result set.
    assertNull(session.executePgql("INSERT INTO people VERTEX v LABELS (Person) PROPERTIES (v.name = 'Dan', v.age = 22)"));
    session.executePgql("INSERT EDGE e BETWEEN d AND a LABELS (knows) FROM MATCH (d), MATCH (a) ON people "
        + "WHERE d.name = 'Dan' AND a.name = 'Alice'");
    session.executePgql("UPDATE v SET (v.age = 32) FROM MATCH (v) ON people WHERE v.name = 'Alice'");
    session.executePgql("DELETE e FROM MATCH (a)-[e:worksAt]->(c) ON people");
    PgxGraph people = session.getGraph("people");
    assertEquals(5, people.getNumVertices());
    assertEquals(4, people.getNumEdges());
    // Each of the four statements adds one snapshot, so the count grows by four.
    assertEquals(snapshots + 4, session.getAvailableSnapshots(people).size());
    // Only the inserted vertex is under 30 and knows someone aged 32, the age the UPDATE gave.
    assertEquals(List.of("Dan"), names(session.queryPgql(
        "SELECT d.name FROM MATCH (d)-[:knows]->(a) ON people WHERE a.age = 32 AND d.age < 30")));
  }

  @Test
  void queryPlanIsExplained() throws Exception {
    String query = "SELECT a.name FROM MATCH (a)-[e]->(b) ON people WHERE b.age > 30";
    // The plan is a tree: a projection over a neighbour match over a root vertex match; explaining
    // the same query again yields the same plan.
    Operation plan = session.explainPgql(query);
    assertEquals(OperationType.PROJECTION, plan.getOperationType());
    assertEquals(OperationType.NEIGHBOR_MATCH, plan.getChildren().get(0).getOperationType());
    assertEquals(OperationType.ROOT_VERTEX_MATCH, plan.getChildren().get(0).getChildren().get(0).getOperationType());
    assertTrue(plan.isSameQueryPlan(session.explainPgql(query)));
    assertTrue(plan.toString().contains("NEIGHBOR_MATCH"));
  }
}
