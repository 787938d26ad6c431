package examples;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.datastudio.graphviz.gvt.GvtFormatter;
import oracle.gvt.models.DynamicForms;
import oracle.gvt.models.RelationshipType;
import oracle.pgx.api.Pgx;
import oracle.pgx.api.ServerInstance;
import oracle.pgx.config.PgxConfig;
import oracle.pgx.graphviz.driver.Driver;
import oracle.pgx.graphviz.driver.PgxDriver;
import oracle.pgx.graphviz.library.QueryEnhancer;

/**
 * The visualization front end's part: runs a PGQL query (the first argument, else a default one)
 * through the visualization drivers and prints the JSON they give.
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
}
