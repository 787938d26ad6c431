package examples;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.datastudio.graphviz.gvt.GvtFormatter;
import oracle.gvt.models.DynamicForms;
import oracle.gvt.models.RelationshipType;
import oracle.pg.rdbms.RdbmsDriver;
import oracle.pg.rdbms.pgql.PgqlDriver;
import oracle.pgx.api.Pgx;
import oracle.pgx.api.ServerInstance;
import oracle.pgx.config.PgxConfig;
import oracle.pgx.graphviz.driver.Driver;
import oracle.pgx.graphviz.driver.PgxDriver;
import oracle.pgx.graphviz.library.QueryEnhancer;

import standin.db.H2DataSource;

/**
 * The visualization front end's part: runs a PGQL query (the first argument, else a default one)
 * through the visualization driver over the graph server, then a property graph over two tables
 * through the driver over the database, and prints the JSON they give.
 */
public final class GraphVizExample {

  private static final String DEFAULT_QUERY =
      "SELECT p, e, a FROM MATCH (p:Person)-[e:owns]->(a:Account) ON bank";

  private static final ObjectMapper MAPPER = new ObjectMapper();

  private GraphVizExample() {
  }

  public static void main(String[] args) throws Exception {
    String query = args.length > 0 ? args[0] : DEFAULT_QUERY;
    graphServerPart(query);
    databasePart();
  }

  /**
   * Over the graph server: the embedded engine, which preloads the partitioned graph "bank" (CSV
   * files for persons, accounts, owns and transfer edges) of examples/bank.json.
   */
  static void graphServerPart(String query) throws Exception {
    ServerInstance engine = Pgx.getInstance(Pgx.EMBEDDED_URL, null, null);
    engine.startEngine(Map.of(PgxConfig.Field.PRELOAD_GRAPHS, List.of(Map.of(
        "path", Path.of("examples", "bank.json").toAbsolutePath().toString(), "name", "bank", "publish", true))));

    // no base_url: the driver connects to the embedded engine, with a new session per call
    Map<String, Object> properties = new HashMap<>();
    PgxDriver driver = new PgxDriver(properties);
    properties.put(Driver.QUERY_ENHANCER, new QueryEnhancer<>(driver, new GvtFormatter()));

    System.out.println("query: " + query);
    System.out.println(driver.execute(query, null, null, properties).get());
    System.out.println("graphs: " + MAPPER.writeValueAsString(driver.getGraphsList(properties)));
    System.out.println("graph schema: " + MAPPER.writeValueAsString(driver.getGraphSchema(null, "bank", properties)));
    System.out.println("expansion of vertex 10 over 2 hops: " + MAPPER.writeValueAsString(driver.expandGraph(
        null, "bank", new String[]{"10"}, 2, new DynamicForms(), RelationshipType.DESCENDANT, properties)));
    driver.close();
  }

  /**
   * Over a database: two small tables in the in-memory database stand-in, a property graph created
   * over them through the driver, then a query and an expansion of it.
   */
  static void databasePart() throws Exception {
    H2DataSource dataSource = new H2DataSource("graphviz_example");
    try (Connection conn = dataSource.getConnection(); Statement stmt = conn.createStatement()) {
      stmt.execute("CREATE TABLE persons (id NUMBER(10) PRIMARY KEY, name VARCHAR2(40))");
      stmt.execute("CREATE TABLE friends (id NUMBER(10) PRIMARY KEY, src NUMBER(10) REFERENCES persons (id),"
          + " dst NUMBER(10) REFERENCES persons (id), since NUMBER(4))");
      stmt.execute("INSERT INTO persons VALUES (1, 'Ann'), (2, 'Bob'), (3, 'Cid')");
      stmt.execute("INSERT INTO friends VALUES (10, 1, 2, 2010), (11, 2, 3, 2015)");
    }

    Map<String, Object> properties = new HashMap<>();
    properties.put(RdbmsDriver.DATASOURCE_ATTRIBUTE, dataSource);
    PgqlDriver driver = new PgqlDriver(properties);
    properties.put(Driver.QUERY_ENHANCER, new QueryEnhancer<>(driver, new GvtFormatter()));

    System.out.println(driver.execute("CREATE PROPERTY GRAPH friendship"
        + " VERTEX TABLES (persons LABEL person PROPERTIES (name))"
        + " EDGE TABLES (friends SOURCE KEY (src) REFERENCES persons (id)"
        + " DESTINATION KEY (dst) REFERENCES persons (id) LABEL friend_of PROPERTIES (since))",
        null, null, properties).get());
    String query = "SELECT p, f, q FROM MATCH (p:person)-[f:friend_of]->(q:person) ON friendship";
    System.out.println("query: " + query);
    System.out.println(driver.execute(query, null, null, properties).get());
    System.out.println("expansion of persons(2) over 1 hop: " + MAPPER.writeValueAsString(driver.expandGraph(
        null, "friendship", new String[]{"persons(2)"}, 1, new DynamicForms(), RelationshipType.DESCENDANT,
        properties)));
    driver.close();
  }
}
