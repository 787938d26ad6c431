package oracle.pgql.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import oracle.pgql.lang.ir.GraphQuery;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The expansion queries that PgxVisualizationUtils, PgxVisualization and PgqlExpandQueryBuilder
 * build (here with hops 1 to 3 and a graph "BANK") parse, and print back to the same query, which
 * is what the drivers send on after enhancing it.
 */
class ExpansionQueryShapesTest {

  @ParameterizedTest
  @ValueSource(strings = {
      // PgxVisualizationUtils.getRelationshipExpandEdgesQuery: DESCENDANT, ANCESTOR, SIBLING
      "SELECT e FROM MATCH (s)-[e]->(z) WHERE id(s) IN ? LIMIT 100",
      "SELECT e FROM MATCH ANY (s)->{,2} (y), MATCH (y)-[e]->(z) WHERE id(s) IN ? LIMIT 100",
      "SELECT e FROM MATCH (s)<-[e]-(z) WHERE id(s) IN ? LIMIT 100",
      "SELECT e FROM MATCH ANY (s)<-{,2} (y), MATCH (y)<-[e]-(z) WHERE id(s) IN ? LIMIT 100",
      "SELECT e FROM MATCH (s)<-[]-(source_branch)-[e]->(x) WHERE id(s) IN ? LIMIT 100",
      "SELECT e FROM MATCH ANY (s)<-{,3}(common_parent), MATCH ANY (common_parent)->{,2}(source_branch), "
          + "MATCH (source_branch)-[e]->(x) WHERE id(s) IN ? LIMIT 100",
      // PgxVisualization.expandOffloadedSubGraph
      "SELECT e FROM MATCH ()-[e]-() WHERE id(e) IN ? ",
      // PgqlExpandQueryBuilder.generateExpandQuery
      "SELECT e1 FROM MATCH (x) - [e1] -> () ON \"HR\".\"BANK\" WHERE id(x) IN ('1', 'a''b')",
      "SELECT e1 FROM MATCH (x) <- [e1] - () ON \"BANK\" WHERE id(x) IN ('1')",
      "SELECT e1 FROM MATCH (x) <- [] - (source_branch) - [e1] -> (z) ON \"BANK\" WHERE id(x) IN ('1')",
      "SELECT e1 FROM MATCH ANY (x) ->{,2} (y) ON \"BANK\", MATCH (y) - [e1] -> () ON \"BANK\" WHERE id(x) IN ('1')",
      "SELECT e1 FROM MATCH ANY (x) <-{,2} (y) ON \"BANK\", MATCH (y) <- [e1] - () ON \"BANK\" WHERE id(x) IN ()",
      "SELECT e1 FROM MATCH ANY (x) <-{,3} (common_parent) ON \"BANK\", MATCH ANY (common_parent) ->{,2} "
          + "(source_branch) ON \"BANK\", MATCH (source_branch) - [e1] -> (z) ON \"BANK\" WHERE id(x) IN ('1', '2')"})
  void parsesAndPrintsBackTheSameQuery(String query) throws PgqlException {
    try (Pgql pgql = new Pgql()) {
      PgqlResult result = pgql.parse(query);
      assertTrue(result.isQueryValid(), result.getErrorMessages());
      GraphQuery graphQuery = result.getGraphQuery();
      String printed = graphQuery.toString();

      // the same tokens (names need no quotes), and a fixed point when parsed again
      assertEquals(normalize(query), normalize(printed));
      assertEquals(printed, pgql.parse(printed).getGraphQuery().toString());
      if (query.contains(" ON ")) {
        assertEquals("BANK", graphQuery.getGraphName().getName());
      }
    }
  }

  private static String normalize(String query) {
    return query.replaceAll("[\\s\"]", "");
  }
}
