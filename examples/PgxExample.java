/*
 * Starts the embedded engine in a session that try-with-resources closes at the end, builds a
 * six-vertex graph named social, and runs a PGQL query over it (the first argument, else the
 * default). It prints a tab-separated header and the rows, then fits a DeepWalk model on the same
 * graph and prints its loss and the three vertices most similar to vertex 1. The default query
 * names the graph social, so it must match the name passed to build.
 */
package examples;

import oracle.pgql.lang.ResultSetMetaData;
import oracle.pgx.api.GraphBuilder;
import oracle.pgx.api.Pgx;
import oracle.pgx.api.PgqlResultSet;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PgxResult;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.mllib.DeepWalkModel;

/**
 * The user's part of the engine client API: starts the embedded engine, builds a small graph, runs
 * a PGQL query (the first argument, else a default one) and prints its rows, then fits a DeepWalk
 * model and prints the vertices most similar to Alice.
 */
public final class PgxExample {

  private static final String DEFAULT_QUERY =
      "SELECT a.name, a.age, b.name AS friend FROM MATCH (a:Person)-[e:knows]->(b:Person) ON social";

  /**
   * Names in order become vertex ids 1 to 6, so Alice is id 1, which computeSimilars below relies
   * on.
   */
  private static final String[] NAMES = {"Alice", "Bob", "Carol", "Dave", "Erin", "Frank"};

  private PgxExample() {
  }

  public static void main(String[] args) throws Exception {
    try (PgxSession session = Pgx.getInstance(Pgx.EMBEDDED_URL, null, null).createSession("example")) {
      GraphBuilder<Integer> builder = session.createGraphBuilder();
      for (int i = 0; i < NAMES.length; i++) {
        // Ids are i + 1 and ages step by 5 from 25: Alice 25, Bob 30, up to Frank at 50.
        builder.addVertex(i + 1).setProperty("name", NAMES[i]).setProperty("age", 25 + 5 * i).addLabel("Person");
      }
      // Each pair is a source and destination id: two directed triangles, 1→2→3→1 and 4→5→6→4,
      // joined by the single edge 3→4.
      int[][] knows = {{1, 2}, {2, 3}, {3, 1}, {4, 5}, {5, 6}, {6, 4}, {3, 4}};
      for (int[] edge : knows) {
        builder.addEdge(edge[0], edge[1]).setLabel("knows");
      }
      PgxGraph graph = builder.build("social");

      String query = args.length > 0 ? args[0] : DEFAULT_QUERY;
      System.out.println(query);
      PgqlResultSet rows = session.queryPgql(query);
      ResultSetMetaData columns = rows.getMetaData();
      StringBuilder header = new StringBuilder();
      // Metadata columns are numbered from 1, so the loop runs 1 to getColumnCount, and a tab goes
      // before every column but the first.
      for (int c = 1; c <= columns.getColumnCount(); c++) {
        header.append(c > 1 ? "\t" : "").append(columns.getColumnName(c));
      }
      System.out.println(header);
      for (PgxResult row : rows) {
        StringBuilder line = new StringBuilder();
        for (int c = 1; c <= columns.getColumnCount(); c++) {
          line.append(c > 1 ? "\t" : "").append(row.getObject(c));
        }
        System.out.println(line);
      }

      // The layer size of 16 and the 3 epochs are fixed before fit trains the model on graph.
      DeepWalkModel model = session.createAnalyst().deepWalkModelBuilder().setLayerSize(16).setNumEpochs(3).build();
      model.fit(graph);
      System.out.println("DeepWalk loss: " + model.getLoss());
      System.out.println("Vertices most similar to Alice (1):");
      // Vertex 1 is Alice by the ids assigned above, and 3 is how many similar vertices to print.
      model.computeSimilars(1, 3).print();
    }
  }
}
