/*
 * Builds PGQL text for expanding a graph visualization: WHERE predicates from expand conditions,
 * quoted id lists, and hop-bounded match patterns for descendant, ancestor and sibling expansion.
 * It also splits edge ids out of query result values, looks up a graph by name in a session's
 * namespaces, and runs visualization queries through a PgxVisualQuery. Failures are wrapped in
 * VisualizationException. Literal values go through format and escapeLiteral, which put
 * non-numeric values in single quotes and double any embedded quote. All methods are static and
 * share only the precompiled patterns and mapper below.
 */
package oracle.pgx.graphviz.driver;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import oracle.gvt.models.ExpandCondition;
import oracle.gvt.models.ExpandConditions;
import oracle.gvt.models.RelationshipType;
import oracle.pgql.lang.PgqlException;
import oracle.pgx.api.Namespace;
import oracle.pgx.api.PgqlResultSet;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PgxResult;
import oracle.pgx.api.PgxSession;
import oracle.pgx.common.auth.AuthorizationException;
import oracle.pgx.common.types.IdType;
import oracle.pgx.config.GraphConfig;
import oracle.pgx.config.PartitionedGraphConfig;
import oracle.pgx.graphviz.driver.exception.VisualQueryException;
import oracle.pgx.graphviz.driver.exception.VisualizationException;
import oracle.pgx.graphviz.driver.pgxPreparedStatement.ConditionOperator;
import oracle.pgx.graphviz.driver.pgxPreparedStatement.parameters.Parameter;
import oracle.pgx.graphviz.formatter.Result;

import org.apache.commons.lang3.math.NumberUtils;

public class PgxVisualizationUtils {
    /**
     * Used by escapeLiteral to double each single quote, so O'Neil becomes O''Neil inside a quoted
     * literal.
     */
    protected static final Pattern escapePattern = Pattern.compile("'");
    /**
     * Matches a whole value wrapped in brackets with at least one character inside: "[1, 2]"
     * matches, "[]" and "7" do not.
     */
    protected static final Pattern arrayPattern = Pattern.compile("^\\[(.+)\\]$");
    /**
     * Split delimiters for array-shaped results: a bracket or comma, with at most one optional
     * space on each side.
     */
    protected static final Pattern edgesArrayPattern = Pattern.compile("(\\s?(\\[|\\]|,)\\s?)");


    /**
     * Used with matches(), so the whole value must be this.<word>: "this.name" matches, "this.a.b"
     * does not.
     */
    protected static final Pattern formatPattern = Pattern.compile("^this\\.\\w+");
    protected static final Pattern replaceFormatPattern = Pattern.compile("^this\\.");

    /**
     * Configured to ignore JSON properties that have no matching field instead of failing.
     */
    protected static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Produces one predicate per condition and joins them with the AND/OR operator of
     * expandConditions. Vertex conditions use the variable prefix+"v" and all others prefix+"e".
     */
    @Deprecated
    public static String getSmartExpandPgqlWhereClause(String prefix, ExpandConditions expandConditions, IdType idType) {
        List<ExpandCondition> conditions = expandConditions.getConditions();

        List<String> mappedConditions = new ArrayList<>();
        for(ExpandCondition condition: conditions) {
            StringBuilder resultingString = new StringBuilder();
            String name = condition.getComponent().equals("vertex")?prefix + "v":prefix+"e";
            String conditionOperator = ConditionOperator.validateOperator(condition.getOperator());
            // The "<>" spelling is used only in the id comparison; the label branch turns "!="
            // into "not", and the property branch appends the validated operator unchanged.
            String operator = conditionOperator.equals("!=")?"<>":conditionOperator;
            // Quoting of id and label values depends on the id type only for vertices; for edges,
            // format still quotes any value that is not numeric.
            boolean isString = condition.getComponent().equals("vertex") && idType.equals(IdType.STRING);

            if(condition.getProperty().equals("id")) {
                // Example: prefix "", vertex, operator "=", value "5", IdType INTEGER gives "id( v
                // ) = 5".
                resultingString.append(String.format("id( %s ) %s %s",name, operator, format(condition.getValue(),isString)));
            } else {
                if (condition.getProperty().equals("label")) {
                    // Only "!=" negates the label test; for any other operator the plain has_label
                    // call is emitted.
                    resultingString.append(((conditionOperator.equals("!="))?"not ":""));
                    resultingString.append("has_label(").append(name).append(", ").append(format(condition.getValue(), isString)).append(")");
                } else {
                    // For ordinary properties, quoting depends only on whether the value parses as
                    // a number, overriding the earlier id-type decision.
                    isString = !(NumberUtils.isParsable(condition.getValue()));

                    resultingString.append(name);
                    // The property name is double-quoted, with inner double quotes doubled, so a"b
                    // becomes "a""b".
                    resultingString.append(String.format(".\"%s\" ", condition.getProperty().replaceAll("\"", "\"\"")));
                    resultingString.append(conditionOperator);
                    resultingString.append(" ");
                    resultingString.append(format(condition.getValue(), isString));
                }
            }
            mappedConditions.add(resultingString.toString());
        }

        // Throws IllegalArgumentException unless the operator is AND or OR; an empty condition
        // list yields an empty string.
        return joiningConditions(mappedConditions, expandConditions.getOperator());
    }

    /**
     * A this.<word> value becomes an unquoted reference to variable s ("this.age" gives "s.age").
     * Otherwise format("42", false) gives 42, format("42", true) gives '42', and format("abc",
     * false) gives 'abc'.
     */
    public static String format(String value, boolean isString) {
        if(formatPattern.matcher(value).matches()) {
            return replaceFormatPattern.matcher(value).replaceAll("s.");
        } else {
            if(isString || !NumberUtils.isParsable(value)) {
                return String.format("'%s'", escapeLiteral(value));
            } else {
                return value;
            }
        }
    }

    /**
     * Example: entity "n", ids {"1", "a'b"}, IdType LONG gives id(n) IN (1,'a''b').
     */
    public static String getExpandSourceCondition(String entity, String[] ids, IdType idType) {
        return String.format("id(%s) IN (%s)", entity, joiningIds(ids, idType));
    }

    /**
     * Yields only the parenthesized list, which getReachabilityQueries appends after "IN".
     */
    public static String getExpandSourceCondition(String[] ids, IdType idType) {
        return String.format("(%s)", joiningIds(ids, idType));
    }

    private static String joiningIds(String[] ids, IdType idType) {
        Stream<String> idStream = Stream.of(ids);
        if (idType == IdType.STRING) {
            idStream = idStream.map(id -> "'" + escapeLiteral(id) + "'");
        } else {
            // For non-string id types, ids that parse as numbers stay bare and every other id is
            // quoted and escaped.
            idStream = idStream.map(id -> NumberUtils.isParsable(id) ? id : "'" + escapeLiteral(id) + "'");
        }
        return idStream.collect(Collectors.joining(","));
    }

    private static String joiningConditions(List<String> conditions, String operator) {
        String join = "";
        // Matching is case-insensitive, so "and" is accepted; a null operator fails on
        // toUpperCase.
        switch (operator.toUpperCase()){
            case "AND": join = " AND ";
                break;
            case "OR":  join = " OR ";
                break;
            default: throw new IllegalArgumentException("The condition operator is not well defined");
        }

        return conditions.stream().map(Object::toString).collect(Collectors.joining(join));
    }

    /**
     * Uses descendant expansion by default.
     */
    public static String getReachabilityQueries(String[] ids, IdType idType, int hops) throws VisualizationException {
        return getReachabilityQueries(ids, idType, hops, RelationshipType.DESCENDANT);
    }
    public static String getReachabilityQueries(String[] ids, IdType idType, int hops, @Nullable RelationshipType relationshipType) throws VisualizationException {
        // Hops are validated here only; getRelationshipExpandEdgesQuery does not check them.
        if (hops < 1) {
            throw new VisualizationException("Number of hops must be strictly positive");
        }

        RelationshipType relationshipTypeOrDefault = (relationshipType != null? relationshipType : RelationshipType.DESCENDANT);
        // Example: ids {"1","2"}, IdType INTEGER, one hop, DESCENDANT gives "MATCH (s)-[e]->(z)
        // WHERE id(s) IN (1,2)".
        return "MATCH " + getRelationshipExpandMatchPattern(hops, relationshipTypeOrDefault) + " WHERE id(s) IN " + getExpandSourceCondition(ids, idType);
    }

    public static String getRelationshipExpandEdgesQuery(int hops, RelationshipType relationshipType, String edgesLimit) {
        String matchPattern = getRelationshipExpandMatchPattern(hops, relationshipType);
        // After trimming, the limit must be all digits: "10 " passes, while "-1", "" and "5.0" are
        // rejected.
        if (edgesLimit == null || !NumberUtils.isDigits(edgesLimit.trim())) {
            throw new IllegalArgumentException("The edges limit must be a non-negative integer");
        }
        // The "?" placeholder stands for the source id list, which the caller must bind when
        // executing.
        return String.format("SELECT e FROM MATCH %s WHERE id(s) IN ? LIMIT %s", matchPattern, edgesLimit.trim());
    }

    private static String getRelationshipExpandMatchPattern(int hops, RelationshipType relationshipType) {
        // A null relationshipType throws NullPointerException here, since Java cannot switch on a
        // null enum.
        switch (relationshipType) {
            case ANCESTOR:
                return getAncestorExpandMatchPattern(hops);
            case SIBLING:
                if (hops > 1) {
                    // Example with 3 hops: climb up to 3 edges from s to common_parent, descend up
                    // to 2 edges to source_branch, then take one edge e from it to x.
                    return String.format("ANY (s)<-{,%d}(common_parent), MATCH ANY (common_parent)->{,%d}(source_branch), MATCH (source_branch)-[e]->(x)", hops, hops - 1);
                } else {
                    // if source nodes only include leaf nodes, this will return every sibling nodes including nodes that are not leaf nodes
                    return "(s)<-[]-(source_branch)-[e]->(x)";
                }
            // DESCENDANT and any other enum constant fall through to descendant expansion.
            case DESCENDANT:
            default:
                return getDescendantExpandMatchPattern(hops);
        }
    }

    private static String getDescendantExpandMatchPattern(int hops) {
        if (hops > 1) {
            // Example with 3 hops: "ANY (s)->{,2} (y), MATCH (y)-[e]->(z)". Because y is at most 2
            // edges from s, counting s itself, e reaches at most 3 hops out.
            return String.format("ANY (s)->{,%d} (y), MATCH (y)-[e]->(z)", hops - 1);
        } else {
            return "(s)-[e]->(z)";
        }
    }

    private static String getAncestorExpandMatchPattern(int hops) {
        if (hops > 1) {
            // Mirrors the descendant pattern with edges followed in the reverse direction.
            return String.format("ANY (s)<-{,%d} (y), MATCH (y)<-[e]-(z)", hops - 1);
        } else {
            return "(s)<-[e]-(z)";
        }
    }

    /**
     * Reads column 1 of each row, which may hold a single id or a bracketed list of ids. The set
     * drops duplicates, and the returned array has no defined order.
     */
    public static String[] getEdgesIds(PgqlResultSet edgesResultSet) throws VisualizationException {
        Set<String> edgeIds = new HashSet<>();
        for(PgxResult result: edgesResultSet) {
            Object resultObject;
            try {
                resultObject = result.getObject(1);
            } catch (PgqlException e) {
                throw new VisualizationException(e);
            }
            // Null cells are skipped and contribute no ids.
            if(resultObject != null) {
                for (String edgeId : getEdgesArray(resultObject.toString())) {
                    edgeIds.add(edgeId);
                }
            }
        }

        return edgeIds.toArray(new String[edgeIds.size()]);
    }

    public static String[] getEdgesArray(String resultString) {
        Set<String> items = new HashSet<>();
        Matcher m = arrayPattern.matcher(resultString);
        if(m.matches()) {
            // For "[3, 5, 3]", the split gives "", "3", "5", "3". The empty piece comes from the
            // opening bracket and is skipped by starting at index 1, and the trailing bracket
            // produces nothing, so the result is {3, 5}.
            String[] array = edgesArrayPattern.split(resultString);
            for(int i = 1; i < array.length; i++) {
                String edgeId = array[i];
                // Adjacent delimiters such as "][" leave empty pieces, which are dropped.
                if(!edgeId.isEmpty()) {
                    items.add(array[i]);
                }
            }
            return items.toArray(new String[items.size()]);
        }

        // A value not wrapped in brackets is returned whole as the only id: "7" gives {"7"}.
        return new String[]{resultString};
    }

    /**
     * Builds an undirected path to edge e: 3 hops gives "(s)-()-()-[e]-()", and hops of 1 or less
     * give "(s)-[e]-()".
     */
    public static String getExpandMatchClause(int hops) {
        String repeatedHops = "";
        while (hops > 1) {
            repeatedHops = String.format("%s()-", repeatedHops);
            hops--;
        }
        return String.format("(s)-%s[e]-()", repeatedHops);
    }

    @Deprecated
    public static String[] queryEdgeIds(PgxSession session, String edgesQuery) throws VisualizationException {
        PgqlResultSet edgesResultSet;
        try {
            edgesResultSet = session.queryPgql(edgesQuery);
        } catch (ExecutionException | InterruptedException e) {
            throw new VisualizationException(String.format("Failed query '%s'", edgesQuery), e);
        }

        // try-with-resources closes the result set. VisualizationException passes through
        // unchanged, and any other failure, including one from close, is wrapped.
        try (PgqlResultSet resultSet = edgesResultSet) {
            return getEdgesIds(resultSet);
        } catch (VisualizationException e) {
            throw e;
        } catch (Exception e) {
            throw new VisualizationException(e);
        }
    }

    /**
     * Get the corresponding Graph from the namespaces (environments)
     *
     * The search will be done in namespaces as following:
     * 1. Private Namespace
     * 2. Public Namespace
     * @param session The session of the request
     * @param pgqlGraphRef The name of the Graph
     * @return The Graph
     * @throws VisualizationException
     */
    public static PgxGraph getGraphFromPgqlGraphRef(PgxSession session, String pgqlGraphRef) throws VisualizationException {
        // The private namespace is searched first, so a private graph hides a public graph of the
        // same name.
        Namespace[] namespaceOrder = {Namespace.PRIVATE, Namespace.PUBLIC};
        // An all-uppercase reference such as "MYGRAPH" also matches a stored name like "myGraph"
        // after uppercasing; a reference with any lowercase letter needs an exact match. In each
        // namespace, an exact match is tried first.
        boolean matchCaseInsensitive = pgqlGraphRef.equals(pgqlGraphRef.toUpperCase());
        try {
            for(Namespace namespace: namespaceOrder) {
                List<String> graphNamesInNamespace = session.getGraphs(namespace);
                if (graphNamesInNamespace.contains(pgqlGraphRef)) {
                    return session.getGraph(namespace, pgqlGraphRef);
                } else if(matchCaseInsensitive) {
                    for(String graphName: graphNamesInNamespace) {
                        if(graphName.toUpperCase().equals(pgqlGraphRef)) {
                            return session.getGraph(namespace, graphName);
                        }
                    }
                }
            }
        } catch (ExecutionException | InterruptedException e) {
            if(Objects.nonNull(e) && Objects.nonNull(e.getCause())) {
                Exception cause = (Exception) e.getCause();
                if(cause.getClass() == AuthorizationException.class) {
                    throw new VisualizationException(e);
                }
            }
            throw new VisualizationException(e);
        }

        // Reached only when neither namespace has a matching graph.
        throw new VisualizationException(String.format("Could not find Graph '%s' in session %s", pgqlGraphRef, session.getId()));
    }

    @Deprecated
    public static Result queryPgql(PgxVisualQuery visualQuery, String query) throws VisualizationException {
        try {
            return visualQuery.visualizeQuery(query);
        } catch (Exception e) {
            throw new VisualizationException(String.format("Failed query '%s'", query), e);
        }
    }

    /**
     * handle PreparedStatement
     * @param visualQuery
     * @param graph
     * @param query
     * @param parameters
     * @return result of query
     * @throws VisualizationException
     */
    public static Result queryPgql(PgxVisualQuery visualQuery, PgxGraph graph, String query, List<Parameter<?>> parameters) throws VisualizationException {
        try {
            // Sets the graph and parameters on the shared visualQuery before running, so they
            // affect this call and stay set on the object afterwards. Only VisualQueryException is
            // caught.
            visualQuery.setPgxGraph(graph);
            visualQuery.setParameters(parameters);
            HashMap<String, Object> queryProps = new HashMap<>();
            return visualQuery.visualizeQuery(query, queryProps);
        } catch (VisualQueryException e) {
            throw new VisualizationException(String.format("Failed to execute the pgx prepared statement query: '%s'", query), e);
        }
    }

    private static String escapeLiteral(String value) {
        return escapePattern.matcher(value).replaceAll("''");
    }

    public static boolean isOffloadedSubgraph(PgxGraph graph) {
        GraphConfig config = graph.getConfig();
        // Non-partitioned configurations are never treated as offloaded.
        if (!(config instanceof PartitionedGraphConfig partitionedConfig)) {
            return false;
        }
        // True only when the graph has a source (both source name and type, or a PG view name) and
        // also has either queries or prepared queries.
        return ((partitionedConfig.getSourceName() != null && partitionedConfig.getSourceType() != null)
                || partitionedConfig.getPgViewName() != null) &&
                (partitionedConfig.getQueries() != null || partitionedConfig.getPreparedQueries() != null);
    }
}
