package oracle.pg.rdbms.sqlpgq;

import jakarta.annotation.Nullable;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.stream.Collectors;

import oracle.gvt.models.RelationshipType;
import oracle.pg.rdbms.ExpandQueryBuilderUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SqlExpandQueryBuilder {

  private static final Logger LOG = LoggerFactory.getLogger(SqlExpandQueryBuilder.class);

  /**
   * Descendant pattern definition from tree root. "->{,X} means, for at least 0 and at most X
   * times, verify a path match followed by `e` edge and `z` vertex.
   */
  private static final String DESCENDANT_BASE_PATTERN = "(x)%s -[e]-> (z)";
  /**
   * Ancestor pattern definition from tree root. "<-{,X} means, for at least 0 and at most X
   * times, verify a path match followed by `e` edge and `z` vertex.
   */
  private static final String ANCESTOR_BASE_PATTERN = "(x)%s <-[e]- (z)";
  /**
   * Sibling pattern definition from tree root. "<-{,X} means, for at least 0 and at most X
   * times, ascend to common parent, descend through at most X vertexes `source_branch` to find `e` and end at `z` vertex.
   */
  private static final String SIBLING_BASE_PATTERN = "(x)%s";

  /**
   * The placeholders take the graph name, pattern, where clause and columns, in that order.
   */
  private static final String BASE_QUERY = "SELECT * FROM GRAPH_TABLE ( %s MATCH %s %s COLUMNS (%s))";

  private static RelationshipType getRelationshipTypeOrDefault(@Nullable RelationshipType relationshipType){
    return relationshipType != null ? relationshipType : RelationshipType.DESCENDANT;
  }

  /**
   * @param hops distance from root
   * @param relationshipType direction of the expansion, descendant when null
   * @return the match pattern selected on the hops number.
   *         ex: hops = 0, returns (x) -[e]-> (z)
   *         ex: hops = 2, returns (x)->{,1} (y) -[e]-> (z)
   */
  private static String getPattern(int hops, @Nullable RelationshipType relationshipType) {
    // Null means DESCENDANT here and in getColumns, so the pattern and the column list always name
    // the same variables.
    switch (getRelationshipTypeOrDefault(relationshipType)) {
      case ANCESTOR:
        String ancestorMultiHops =
                hops > 1
                        ? String.format("<-{,%d} (y)", hops - 1)
                        : "";
        return String.format(ANCESTOR_BASE_PATTERN, ancestorMultiHops);
      case SIBLING:
        // SIBLING climbs up to hops edges to common_parent, then descends 0 to hops-1 edges before
        // the final edge e. For example, hops = 2 gives "(x)<-{,2} (common_parent),
        // (common_parent)->{0,1} (source_branch) -[e]-> (z)". With hops of 1 or less it takes
        // exactly one edge up and one edge down.
        String siblingMultiHops =
                hops > 1
                        ? String.format("<-{,%d} (common_parent), (common_parent)->{0,%d} (source_branch) -[e]-> (z)", hops, hops -1)
                        : " <- [] - (source_branch) -[e]-> (z)";
        return String.format(SIBLING_BASE_PATTERN, siblingMultiHops);
      default:
        // The quantified part takes at most hops-1 edges and e adds one more, so a path has at
        // most hops edges. For example, hops = 3 gives "(x)->{,2} (y) -[e]-> (z)". Zero, one and
        // negative hops all give a single edge.
        String descendantMultiHops =
                hops > 1
                        ? String.format("->{,%d} (y)", hops - 1)
                        : "";
        return String.format(DESCENDANT_BASE_PATTERN, descendantMultiHops);
    }
  }

  /**
   * @param statement is Statement obj query will be passed to
   * @param verticesIds is set of vertex ids the expansion starts from
   * @param hops distance from root
   * @param relationshipType direction of the expansion, descendant when null

   * @return the where clause matching the start vertex `x` against the quoted ids.
   *         ex: returns `WHERE JSON_VALUE(vertex_id(x), '$.ELEM_TABLE') || JSON_QUERY(vertex_id(x), '$.KEY_VALUE' RETURNING VARCHAR2) IN ('<id1>')`
   */
  private static String getWhereClause(Statement statement, String[] verticesIds, int hops, @Nullable RelationshipType relationshipType) {
    String formattedIds = "";
    formattedIds =
        Arrays.stream(verticesIds)
            .map(
                vertexId -> {
                  try {
                    // Every id is quoted as a SQL literal by the driver, so none is spliced into
                    // the query as raw text.
                    return statement.enquoteLiteral(vertexId);
                  } catch (SQLException e) {
                    // The checked SQLException cannot leave the lambda, so it is rethrown
                    // unchecked with the offending id.
                    throw new IllegalArgumentException(
                        "Could not enquote this literal: " + vertexId, e);
                  }
                })
            .collect(Collectors.joining(", "));
    String whereClause;
    whereClause =
        String.format("WHERE JSON_VALUE(vertex_id(x), '$.ELEM_TABLE') || JSON_QUERY(vertex_id(x), '$.KEY_VALUE' RETURNING VARCHAR2) IN (%s)", formattedIds);
    return whereClause;
  }

  /**
   * @param hops distance from root
   * @param relationshipType direction of the expansion, descendant when null

   * @return the columns selected on the hops number and relationship type.
   *         ex: hops = 0, returns `vertex_id(x) AS id_x, edge_id(e) AS id_e, vertex_id(z) AS id_z`
   *         ex: hops = 2, returns `vertex_id(y) AS id_y, edge_id(e) AS id_e, vertex_id(z) AS id_z`
   */
  private static String getColumns(int hops, @Nullable RelationshipType relationshipType) {
    if (getRelationshipTypeOrDefault(relationshipType) == RelationshipType.SIBLING) {
      return "vertex_id(source_branch) AS id_source_branch, edge_id(e) AS id_e, vertex_id(z) AS id_z";
    }
    // y only exists in the pattern when hops > 1, so x is selected otherwise.
    if (hops > 1) {
      return "vertex_id(y) AS id_y, edge_id(e) AS id_e, vertex_id(z) AS id_z";
    }
    return "vertex_id(x) AS id_x, edge_id(e) AS id_e, vertex_id(z) AS id_z";
  }


  public static String generateExpandQuery(Statement statement, @Nullable String schema, String graphName, String[] verticesIds, int hops) {
    return generateExpandQuery(statement, schema, graphName, verticesIds, hops, null);
  }

  public static String generateExpandQuery(Statement statement, @Nullable String schema, String graphName, String[] verticesIds, int hops, @Nullable RelationshipType relationshipType) {
    String enquotedName = ExpandQueryBuilderUtils.enquotedGraphName(statement, schema, graphName);
    String matchPattern = getPattern(hops, relationshipType);
    String whereClause = getWhereClause(statement, verticesIds, hops, relationshipType);
    String columns = getColumns(hops, relationshipType);
    String query =
        String.format(
            BASE_QUERY,
            enquotedName,
            matchPattern,
            whereClause,
            columns);

    LOG.debug("Generated following query for expand action {}", query);
    return query;
  }


}
