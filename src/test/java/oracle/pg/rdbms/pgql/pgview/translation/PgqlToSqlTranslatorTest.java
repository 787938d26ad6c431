/*
 * Builds one graph g for the whole class in createGraph, on a single shared connection from
 * H2DataSource, then either runs PGQL through PgqlConnection and compares the returned rows, or
 * calls PgqlToSqlTranslator directly and inspects the resulting Translation. rows binds the
 * strings in order, turns every Number into an int and sorts the rows by their string form, so
 * expected lists do not depend on result order or on the numeric type the driver returns; column
 * keeps only the first value of each sorted row.
 */
package oracle.pg.rdbms.pgql.pgview.translation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import oracle.pg.rdbms.pgql.PgqlConnection;
import oracle.pg.rdbms.pgql.PgqlPreparedStatement;
import oracle.pg.rdbms.pgql.PgqlResultSet;
import oracle.pg.rdbms.pgql.QueryContext;
import oracle.pg.rdbms.pgql.pgview.metadata.MetadataConnector;
import oracle.pgql.lang.Pgql;
import oracle.pgql.lang.PgqlException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.db.H2DataSource;

/**
 * PGQL SELECTs translated to SQL and run on the database stand-in, over a graph of persons who know
 * each other (1 -> 2 -> 3 -> 4) and live in cities (1 and 3 in Rome; the edge table has a composite
 * key).
 */
class PgqlToSqlTranslatorTest
{
  /**
   * Shared by every test in the class and set only in createGraph.
   */
  private static Connection conn;

  @BeforeAll
  static void createGraph() throws Exception
  {
    conn = new H2DataSource("translation").getConnection();
    try (Statement stmt = conn.createStatement())
    {
      stmt.execute("CREATE TABLE persons (id NUMBER(9) PRIMARY KEY, name VARCHAR2(9), age NUMBER(3))");
      stmt.execute("CREATE TABLE cities (id NUMBER(9) PRIMARY KEY, name VARCHAR2(9))");
      stmt.execute("CREATE TABLE knows (id NUMBER(9) PRIMARY KEY, src NUMBER(9), dst NUMBER(9))");
      // The composite key makes edge ids list both key values, for example lives(3,1).
      stmt.execute("CREATE TABLE lives (pid NUMBER(9), cid NUMBER(9), PRIMARY KEY (pid, cid))");
      stmt.execute("INSERT INTO persons VALUES (1, 'Ann', 30), (2, 'Bob', 40), (3, 'Cid', 50), (4, 'Dan', 60)");
      stmt.execute("INSERT INTO cities VALUES (1, 'Rome')");
      stmt.execute("INSERT INTO knows VALUES (10, 1, 2), (11, 2, 3), (12, 3, 4)");
      stmt.execute("INSERT INTO lives VALUES (1, 1), (3, 1)");
    }
    PgqlConnection.getConnection(conn).createStatement().execute("CREATE PROPERTY GRAPH g VERTEX TABLES ("
        + "persons KEY (id) LABEL person PROPERTIES (name, age), cities KEY (id) LABEL city PROPERTIES (name))"
        + " EDGE TABLES (knows KEY (id) SOURCE KEY (src) REFERENCES persons (id)"
        + " DESTINATION KEY (dst) REFERENCES persons (id) LABEL knows NO PROPERTIES,"
        + " lives KEY (pid, cid) SOURCE KEY (pid) REFERENCES persons (id)"
        + " DESTINATION KEY (cid) REFERENCES cities (id) LABEL lives_in NO PROPERTIES)");
  }

  private static List<List<Object>> rows(String pgql, String... binds) throws PgqlException
  {
    PgqlPreparedStatement stmt = PgqlConnection.getConnection(conn).prepareStatement(pgql);
    for (int i = 0; i < binds.length; i++)
    {
      // Binds the string at position i to parameter i + 1, since JDBC-style parameters count from
      // 1.
      stmt.setString(i + 1, binds[i]);
    }
    List<List<Object>> rows = new ArrayList<>();
    try (PgqlResultSet rs = stmt.executeQuery())
    {
      while (rs.next())
      {
        List<Object> row = new ArrayList<>();
        for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
        {
          Object value = rs.getObject(i);
          // For example, a COUNT read back as a long or a decimal becomes 3, so it can equal the 3
          // in List.of(3, 50, 2); fractional values would be truncated.
          row.add(value instanceof Number ? ((Number) value).intValue() : value);
        }
        rows.add(row);
      }
    }
    // For example, "[persons(1), Bob]" sorts before "[persons(1), Rome]".
    rows.sort((a, b) -> a.toString().compareTo(b.toString()));
    return rows;
  }

  private static List<Object> column(String pgql) throws PgqlException
  {
    List<Object> values = new ArrayList<>();
    rows(pgql).forEach(row -> values.add(row.get(0)));
    return values;
  }

  private static Translation translate(String pgql) throws PgqlException
  {
    // Only parses and translates, with no execution, so tests can inspect the generated SQL and
    // parameter mapping.
    return PgqlToSqlTranslator.translate(new Pgql().parse(pgql).getGraphQuery(),
        new MetadataConnector(conn, null, "g", 100), new QueryContext());
  }

  @Test
  void patternsWhereAndProjectionGiveTheMatchingRows() throws Exception
  {
    // any direction, several MATCH clauses, labels, IN; b may be a person or, over lives, a city
    assertEquals(List.of(List.of("persons(1)", "Bob"), List.of("persons(1)", "Rome"),
        List.of("persons(3)", "Bob"), List.of("persons(3)", "Dan"), List.of("persons(3)", "Rome")),
        rows("SELECT id(a) AS a, b.name AS b FROM MATCH (a:person)-[e]-(b) ON g,"
            + " MATCH (a)-[:lives_in]->(c) ON g WHERE c.name IN ('Rome', 'Oslo')"));
    // Persons aged over 40 who live in a city: only person 3 (age 50) has a lives row, so the
    // result is the single edge lives(3,1).
    assertEquals(List.of("lives(3,1)"), column("SELECT e FROM MATCH (a)-[e]->(c:city) ON g WHERE a.age > 40"));

    // the hint lets a property a table lacks read as NULL; a bind variable in every UNION branch
    assertEquals(List.of(Arrays.asList("city", Set.of("city"), null)),
        rows("/*ALLOW_REFERENCING_ANY_PROPERTY*/ SELECT label(n), labels(n) AS l, n.age FROM MATCH (n) ON g"
            + " WHERE n.name = ?", "Rome"));
    Translation translation = translate("SELECT n.name FROM MATCH (n) ON g WHERE n.name = ? OR n.name = ?");
    // The query has two markers, and each of the two vertex tables gets its own branch that uses
    // both, so parameters 0 and 1 appear twice.
    assertEquals(List.of(0, 1, 0, 1), translation.getParameterIndexes());

    assertEquals(2, rows("SELECT n.name FROM MATCH (n:person) ON g LIMIT 2").size());
    assertEquals(List.of(), rows("SELECT n FROM MATCH (n) ON g WHERE id(n) IN ()"));
    // Persons under 50 are 1 and 2; their outgoing edges reach person 2 (40), city 1 and person 3
    // (50), giving 3 rows, a maximum age of 50 (the city has no age) and 2 distinct labels.
    assertEquals(List.of(List.of(3, 50, 2)), rows("SELECT COUNT(*) AS c, MAX(m.age) AS x,"
        + " COUNT(DISTINCT label(m)) AS l FROM MATCH (n:person)-[]->(m) ON g WHERE n.age < 50"));
    assertEquals(List.of(List.of("person")), rows("SELECT DISTINCT label(n) FROM MATCH (n)-[:knows]->() ON g"));
    // date and time literals; a timestamp reads back as stored, also before 1582
    assertEquals(List.of(LocalDateTime.of(1200, 3, 1, 0, 0)), column("SELECT TIMESTAMP '1200-03-01 00:00:00'"
        + " FROM MATCH (n:person) ON g WHERE n.age > 55 AND TIMESTAMP '2000-01-01 10:00:00' > DATE '2000-01-01'"));
  }

  @Test
  void quantifiedPathsRunAsShortestPathRoutineOrRecursiveQuery() throws Exception
  {
    // the destination has the constant filter, so the path is searched from it, backwards
    assertEquals(List.of("persons(1)", "persons(2)", "persons(3)"),
        column("SELECT id(x) FROM MATCH ANY (x) ->{1,3} (y) ON g WHERE y.name = 'Dan'"));
    assertTrue(translate("SELECT id(x) FROM MATCH ANY (x) ->{1,3} (y) ON g WHERE y.name = 'Dan'").getSql()
        .contains("PG_SHORTEST_PATHS('SELECT ''persons('' || \"y\".\"ID\""));

    // ALL paths: one row per path, in any direction, walks may go back
    List<Object> ends = column("SELECT id(y) FROM MATCH (x) -{2} (y) ON g WHERE id(x) = 'persons(1)'");
    // Two undirected hops from persons(1): over person 2 back to 1 or on to 3, and over city 1
    // back to 1 or on to 3, so each end appears twice.
    assertEquals(List.of("persons(1)", "persons(1)", "persons(3)", "persons(3)"), ends);
    // the same pattern with other hop bounds is a query of its own
    assertEquals(List.of("cities(1)", "persons(2)"),
        column("SELECT id(y) FROM MATCH (x) -{1} (y) ON g WHERE id(x) = 'persons(1)'"));
    // One undirected hop from Dan reaches only persons(3), through edge 12.
    assertEquals(List.of("persons(3)"), column("SELECT id(x) FROM MATCH (x) -{1} (y) ON g WHERE y.name = 'Dan'"));
    // A quantifier with no upper bound is refused.
    assertThrows(PgqlException.class, () -> rows("SELECT y FROM MATCH (x) ->{1,} (y) ON g"));
  }

  @Test
  void refusesWhatItCannotTranslate()
  {
    // No vertex table has a salary column, and without the hint this is an error.
    assertThrows(PgqlException.class, () -> rows("SELECT n.salary FROM MATCH (n) ON g"));
    // Queries with GROUP BY are refused, and so is an aggregate mixed with a column that is not
    // aggregated.
    assertThrows(PgqlException.class,
        () -> rows("SELECT n.name, COUNT(*) FROM MATCH (n) ON g GROUP BY n.name"));
    assertThrows(PgqlException.class, () -> rows("SELECT n.name, COUNT(*) FROM MATCH (n) ON g"));
  }
}
