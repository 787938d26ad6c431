package oracle.pg.rdbms.pgql;

import jakarta.annotation.Nullable;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.stream.Collectors;

import oracle.gvt.models.RelationshipType;
import oracle.pg.rdbms.ExpandQueryBuilderUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds a valid PGQL query to fetch neighbors.
 */
public class PgqlExpandQueryBuilder {
  private static final Logger LOG = LoggerFactory.getLogger(PgqlExpandQueryBuilder.class);

  /**
   * Placeholders are pattern, graph name, id list, then an extra clause that is appended directly
   * after "IN (...)", so any non-empty clause must begin with its own leading space and
   * connective.
   */
  private static final String ONE_HOP_QUERY =
      "SELECT e1 FROM MATCH %s ON %s WHERE id(x) IN (%s)%s";
  /**
   * The first MATCH ANY picks one path from x to y, and the second MATCH takes the final edge e1
   * from that y. The shared variable y joins them.
   */
  private static final String BASE_QUERY =
      "SELECT e1 FROM MATCH ANY %s ON %s, MATCH %s ON %s WHERE id(x) IN (%s)%s";
  private static final String SIBLING_MULTI_HOP_QUERY =
      "SELECT e1 FROM MATCH ANY %s ON %s, MATCH %s ON %s WHERE id(x) IN (%s)%s";

  /**
   * Null is treated as DESCENDANT, so every switch below gives a null relationship the descendant
   * pattern.
   */
  private static RelationshipType getRelationshipTypeOrDefault(
      @Nullable RelationshipType relationshipType) {
    return relationshipType != null ? relationshipType : RelationshipType.DESCENDANT;
  }

  /** Gets the matching pattern for a 1 hop query depending on the relationship. */
  private static String getOneHopPattern(@Nullable RelationshipType relationshipType) {
    switch (getRelationshipTypeOrDefault(relationshipType)) {
      case ANCESTOR:
        return "(x) <- [e1] - ()";
      case DESCENDANT:
        return "(x) - [e1] -> ()";
      case SIBLING:
        return "(x) <- [] - (source_branch) - [e1] -> (z)";
      default:
        return "(x) - [e1] -> ()";
    }
  }

  /**
   * Gets the leading pattern of a multi hop query; {@code hops} bounds the path length.
   */
  private static String getMultiHopPrefixPattern(
      int hops, @Nullable final RelationshipType relationshipType) {
    switch (getRelationshipTypeOrDefault(relationshipType)) {
      case ANCESTOR:
        // {,n} allows 0 to n steps. For hops = 3 this gives "(x) <-{,2} (y)", so y may be x
        // itself, and adding the final e1 puts e1 at most 3 edges from x.
        return String.format("(x) <-{,%d} (y)", hops - 1);
      case DESCENDANT:
        return String.format("(x) ->{,%d} (y)", hops - 1);
      case SIBLING:
        return getSiblingPattern(hops);
      default:
        return String.format("(x) ->{,%d} (y)", hops - 1);
    }
  }

  /** Gets the initial match clause of the query for path-dependent relationships. */
  private static String getSiblingPattern(final int hops) {
    // With one hop the whole pattern, including e1 and the sibling target z, must fit in the
    // single MATCH of ONE_HOP_QUERY.
    if (hops == 1) {
      return "(x) <- [] - (source_branch) - [e1] -> (z)";
    }
    // For hops = 3 this gives "(x) <-{,3} (common_parent)". The bound is hops, not hops - 1.
    return String.format("(x) <-{,%d} (common_parent)", hops);
  }

  private static String getSiblingFinalPattern() {
    // "hopsMinusOne" is a literal token that getSiblingExpandQuery replaces with a number.
    // Renaming it here requires changing that replace call too.
    return "(common_parent) ->{,hopsMinusOne} (source_branch)";
  }

  /** If any, get the matching pattern for a multi hop action. */
  private static String getMultiHopFinalPattern(
      @Nullable final RelationshipType relationshipType) {
    switch (getRelationshipTypeOrDefault(relationshipType)) {
      case ANCESTOR:
        return "(y) <- [e1] - ()";
      case DESCENDANT:
        return "(y) - [e1] -> ()";
      case SIBLING:
        return "(sibling_parent) - [e1] -> (z)";
      default:
        return "(y) - [e1] -> ()";
    }
  }

  /**
   * Gets the additional where clause for the query; currently always empty.
   */
  private static String getAdditionalWhereClause(
      final int hops, @Nullable final RelationshipType relationshipType) {
    return "";
  }

  /**
   * For a path-dependent relationship, build, depending on the number of {@code hops}, a PGQL query
   * that will find the sources and targets. Sources and targets are both on a numbered hop from the
   * input vertices, and are both descendants of a common parent.
   */
  private static String getSiblingExpandQuery(
      final String enquotedName, final String formattedIds, final int hops) {
    // One hop needs no common_parent. The parent of x is source_branch, and e1 leads from it to a
    // sibling.
    if (hops == 1) {
      return String.format(
          ONE_HOP_QUERY,
          getSiblingPattern(hops),
          enquotedName,
          formattedIds,
          getAdditionalWhereClause(hops, RelationshipType.SIBLING));
    }
    // The three MATCH clauses share common_parent and source_branch. For hops = 2 they are "(x)
    // <-{,2} (common_parent)", "(common_parent) ->{,1} (source_branch)" and "(source_branch) -
    // [e1] -> (z)".
    String query =
        String.format(
            "SELECT e1 FROM MATCH ANY %s ON %s, MATCH ANY %s ON %s, MATCH %s ON %s WHERE id(x) IN (%s)%s",
            getSiblingPattern(hops),
            enquotedName,
            getSiblingFinalPattern().replace("hopsMinusOne", String.valueOf(hops - 1)),
            enquotedName,
            "(source_branch) - [e1] -> (z)",
            enquotedName,
            formattedIds,
            getAdditionalWhereClause(hops, RelationshipType.SIBLING));
    return query;
  }

  /**
   * Each id becomes a quoted SQL literal, and the literals are joined with ", ". An empty array
   * gives an empty list inside IN ().
   */
  private static String getFormattedIds(final Statement statement, final String[] verticesIds) {
    return Arrays.stream(verticesIds)
        .map(
            vertexId -> {
              try {
                return statement.enquoteLiteral(vertexId);
              } catch (SQLException e) {
                // The lambda passed to map cannot throw the checked SQLException, so it is
                // rethrown unchecked with the original as cause.
                throw new IllegalArgumentException("Could not enquote this literal: " + vertexId, e);
              }
            })
        .collect(Collectors.joining(", "));
  }

  /**
   * Builds the expand query for the given vertices, following descendants by default.
   */
  public static String generateExpandQuery(
      final Statement statement,
      final @Nullable String schema,
      final String graphName,
      final String[] verticesIds,
      final int hops) {
    return generateExpandQuery(statement, schema, graphName, verticesIds, hops, null);
  }

  /**
   * SIBLING always goes through the sibling builder whatever hops is. Other types with hops of 1
   * or less keep the one-hop query.
   */
  public static String generateExpandQuery(
      final Statement statement,
      final @Nullable String schema,
      final String graphName,
      final String[] verticesIds,
      final int hops,
      final @Nullable RelationshipType relationshipType) {
    final String enquotedName = ExpandQueryBuilderUtils.enquotedGraphName(statement, schema, graphName);
    final String formattedIds = getFormattedIds(statement, verticesIds);
    final String additionalWhereClause = getAdditionalWhereClause(hops, relationshipType);

    // Default case to prevent {@code query} from being potentially
    // unassigned
    String query =
        String.format(
            ONE_HOP_QUERY,
            getOneHopPattern(relationshipType),
            enquotedName,
            formattedIds,
            additionalWhereClause);

    // This is checked before hops so that SIBLING never reaches BASE_QUERY.
    if (getRelationshipTypeOrDefault(relationshipType) == RelationshipType.SIBLING) {
      query = getSiblingExpandQuery(enquotedName, formattedIds, hops);
    } else if (hops > 1) {
      query =
          String.format(
              BASE_QUERY,
              getMultiHopPrefixPattern(hops, relationshipType),
              enquotedName,
              getMultiHopFinalPattern(relationshipType),
              enquotedName,
              formattedIds,
              additionalWhereClause);
    }

    LOG.info("Generated following query for expand action {}", query);

    return query;
  }
}
