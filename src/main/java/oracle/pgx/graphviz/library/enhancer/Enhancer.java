/*
 * Extends a PGQL select query so its result can be drawn as a graph. Besides the user's own
 * columns, it adds the vertex or edge behind each projected property access, the endpoint vertices
 * of projected edges, the remaining selectable properties, ids, labels and edge direction, and it
 * marks destinations of undirected edges. Enhancer records the original column names, and
 * enhance() runs a fixed chain of private stage classes. Each stage holds the same Enhancement and
 * exposes only the next step, so the stages can only run in that order. The first stage edits the
 * SelectQuery projection in place; later stages scan the projection through the Enhancement and
 * record the added columns and the edge-to-endpoint mappings there.
 */
package oracle.pgx.graphviz.library.enhancer;

import jakarta.annotation.Nonnull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import oracle.pgql.lang.ir.DerivedTable;
import oracle.pgql.lang.ir.Direction;
import oracle.pgql.lang.ir.ExpAsVar;
import oracle.pgql.lang.ir.GraphPattern;
import oracle.pgql.lang.ir.GraphQuery;
import oracle.pgql.lang.ir.QueryEdge;
import oracle.pgql.lang.ir.QueryExpression;
import oracle.pgql.lang.ir.QueryPath;
import oracle.pgql.lang.ir.QueryType;
import oracle.pgql.lang.ir.QueryVariable;
import oracle.pgql.lang.ir.SelectQuery;
import oracle.pgql.lang.ir.TableExpression;
import oracle.pgql.lang.ir.TableExpressionType;
import oracle.pgql.lang.ir.VertexPairConnection;
import oracle.pgql.lang.ir.unnest.OneRowPerStep;
import oracle.pgql.lang.ir.unnest.RowsPerMatch;
import oracle.pgql.lang.ir.unnest.RowsPerMatchType;
import oracle.pgx.common.MutableInteger;
import oracle.pgx.graphviz.driver.GraphInformation;
import oracle.pgx.graphviz.driver.Property;
import oracle.pgx.graphviz.formatter.Pair;

/**
 * Given a query, this class is responsible for identifying new columns which need to be added to it and adding them.
 */
public class Enhancer
{
    /**
     * The query whose projection enhance() extends. The first stage appends columns to this same
     * object's projection list, so after enhance() getQuery() returns it with those extra columns.
     */
    @Nonnull
    private final GraphQuery query;
    @Nonnull
    private final GraphInformation graph;

    /**
     * Names of the projection columns as they stood at construction, before any column is added;
     * empty when the query is not a SELECT.
     */
    @Nonnull
    private final List<String> originalHeader;

    /**
     * Only passed on to the Enhancement built by enhance(); nothing else in this class reads it.
     */
    private final boolean isDirectedSupported;


    public Enhancer(@Nonnull GraphQuery query, @Nonnull GraphInformation graph, boolean isDirectedSupported)
    {
        this.query = query;
        this.graph = graph;
        this.isDirectedSupported = isDirectedSupported;
        // Collecting into a new list copies the names now, so columns appended to the projection
        // later by enhance() never appear in this header.
        if (query.getQueryType() == QueryType.SELECT) {
            SelectQuery selectQuery = (SelectQuery)query;
            this.originalHeader =
                    selectQuery.getProjection()
                               .getElements()
                               .stream()
                               .map(QueryVariable::getName)
                               .collect(Collectors.toList());
        }
        else {
            this.originalHeader = new ArrayList<>();
        }
    }

    public GraphQuery getQuery()
    {
        return query;
    }

    /**
     * True for a call such as ID(x) or label(x): no package prefix, exactly one argument, and a
     * name equal to ID or LABEL ignoring case. A call named LABELS does not match.
     */
    private static boolean isIdOrLabelFunction(QueryExpression exp)
    {
        if (exp.getExpType() == QueryExpression.ExpressionType.FUNCTION_CALL) {
            QueryExpression.FunctionCall funCall = ((QueryExpression.FunctionCall)exp);
            return funCall.getPackageName() == null &&
                    funCall.getArgs().size() == 1 &&
                    (funCall.getFunctionName().equalsIgnoreCase("ID") ||
                            funCall.getFunctionName().equalsIgnoreCase("LABEL"));
        }
        else {
            return false;
        }
    }

    /**
     * First stage: for every projected column whose dereferenced expression is a property access,
     * an all-properties expression or an ID/LABEL call, it makes sure the vertex or edge read from
     * is itself projected. It then wraps a fresh Enhancement in the next stage. The query is cast
     * to SelectQuery without a check.
     */
    @Nonnull
    private static WithAllBaseEntitiesOfPropAccess addBaseEntitiesOfPropAccess(
            @Nonnull GraphQuery query,
            @Nonnull GraphInformation graph,
            boolean isDirectedSupported)
    {
        Enhancement enhancement = new Enhancement(query, graph, isDirectedSupported);
        // One counter is shared by all added columns, including those added inside derived-table
        // subqueries, so suffixes never repeat within one call; the first added column gets suffix
        // 1.
        MutableInteger counter = new MutableInteger(1);
        SelectQuery selectQuery = (SelectQuery)query;

        // Matching columns are gathered first and processed afterwards because
        // addBaseEntityOfPropAccess appends to this same projection list; appending during the
        // for-each would typically raise ConcurrentModificationException.
        List<ExpAsVar> propertyAccessesAsVars = new ArrayList<>();
        for (ExpAsVar expAsVar : selectQuery.getProjection().getElements()) {
            // The outer column is kept, not the dereferenced one. A column that merely references
            // a subquery column therefore reaches the VARREF branch of addBaseEntityOfPropAccess,
            // which follows it into the derived table.
            QueryVariable variable = EnhancerUtil.recursivelyDereference(expAsVar);
            if (variable.getVariableType() == QueryVariable.VariableType.EXP_AS_VAR) {
                ExpAsVar baseExpAsVar = (ExpAsVar)variable;
                // We need to add column as well if it's an ALL_PROPERTIES. It might have been projected in other parts
                // of the query but in a different base exp as var. For example, all(n) and all(n) as `all(n)#0`,
                // where the second one is a different ExpAsVar. In this example, we wouldn't added n.prop column to
                // the query
                QueryExpression.ExpressionType type = baseExpAsVar.getExp().getExpType();
                if ((type == QueryExpression.ExpressionType.PROP_ACCESS ||
                        type == QueryExpression.ExpressionType.ALL_PROPERTIES ||
                        isIdOrLabelFunction(baseExpAsVar.getExp())))
                {
                    propertyAccessesAsVars.add(expAsVar);
                }
            }
        }

        propertyAccessesAsVars.stream()
                              .forEach(propertyAccessAsVar -> addBaseEntityOfPropAccess(
                                      selectQuery,
                                      counter,
                                      propertyAccessAsVar));

        return new WithAllBaseEntitiesOfPropAccess(enhancement);
    }

    /**
     * Returns the column that holds the base vertex or edge of the given column in the given
     * query, adding that column if needed. For property accesses, all-properties expressions and
     * ID/LABEL calls, the base is the variable they read. For a reference to a subquery column, it
     * recurses into the derived table that projects that column.
     */
    private static QueryVariable addBaseEntityOfPropAccess(
            SelectQuery query,
            MutableInteger counter,
            ExpAsVar propertyAccessAsVar)
    {
        QueryExpression exp = propertyAccessAsVar.getExp();

        switch (exp.getExpType()) {
            case PROP_ACCESS: {
                QueryExpression.PropertyAccess propertyAccess = (QueryExpression.PropertyAccess)exp;
                QueryVariable variable = propertyAccess.getVariable();
                return createExpAsVarForBaseEntity(query, counter, variable);
            }
            case ALL_PROPERTIES: {
                QueryExpression.AllProperties allProperties = (QueryExpression.AllProperties)exp;
                QueryVariable variable = allProperties.getVarRef().getVariable();
                return createExpAsVarForBaseEntity(query, counter, variable);
            }
            // Example: a subquery projects n.name AS nm and the outer query projects nm. The
            // recursion adds n AS n_1 to the subquery (counter now 2) unless n is already
            // projected there. This branch then adds a reference to it named n_1_2 to the outer
            // query (counter now 3).
            case VARREF: {
                QueryExpression.VarRef varRef = (QueryExpression.VarRef)exp;
                // The cast assumes the referenced variable is a column of some subquery. Only
                // derived tables are searched, each matched by whether its projection contains
                // that ExpAsVar.
                ExpAsVar nestedPropertyAccessAsVar = (ExpAsVar)varRef.getVariable();
                for (TableExpression tableExpression : query.getTableExpressions()) {
                    if (tableExpression.getTableExpressionType() == TableExpressionType.DERIVED_TABLE) {
                        DerivedTable derivedTable = (DerivedTable)tableExpression;
                        SelectQuery subquery = derivedTable.getQuery();
                        if (subquery.getProjection()
                                    .getElements()
                                    .contains(nestedPropertyAccessAsVar)) {
                            QueryVariable baseEntity =
                                    addBaseEntityOfPropAccess(subquery, counter, nestedPropertyAccessAsVar);
                            // Unlike createExpAsVarForBaseEntity, this step does not look for an
                            // existing reference first; it always appends a new column named after
                            // the subquery column plus the next counter value.
                            ExpAsVar expAsVar = new ExpAsVar(
                                    new QueryExpression.VarRef(baseEntity), baseEntity.getName() + "_" +
                                            counter.getAndIncrement(), false);
                            query.getProjection().getElements().add(expAsVar);
                            return expAsVar;
                        }
                    }
                }
                // Reached when no derived table of this query projects the referenced column, so
                // its base entity cannot be located.
                throw new IllegalStateException("Variable " + varRef + " not defined in any of the subqueries");
            }
            case FUNCTION_CALL: {
                QueryExpression.FunctionCall functionCall = (QueryExpression.FunctionCall)exp;
                // isIdOrLabelFunction has already ensured exactly one argument. That argument is
                // assumed to be a plain variable reference, and the cast throws otherwise.
                QueryExpression.VarRef varRef = (QueryExpression.VarRef)functionCall.getArgs().get(0);
                return createExpAsVarForBaseEntity(query, counter, varRef.getVariable());
            }
            default:
                throw new IllegalArgumentException(exp.getExpType() + " not expected");
        }
    }

    /**
     * Reuses a column of the query that is a plain reference to a variable with the same name as
     * var; otherwise it appends a new reference aliased name_counter, e.g. n_1 for vertex n when
     * the counter holds 1. Matching is by name, not identity, so a reference to a different
     * variable object also named n is reused.
     */
    private static ExpAsVar createExpAsVarForBaseEntity(SelectQuery query, MutableInteger counter, QueryVariable var)
    {
        for (ExpAsVar expAsVar : query.getProjection().getElements()) {
            if (expAsVar.getExp().getExpType() == QueryExpression.ExpressionType.VARREF) {
                QueryExpression.VarRef varRef = (QueryExpression.VarRef)expAsVar.getExp();
                if (varRef.getVariable().getName().equals(var.getName())) {
                    return expAsVar;
                }
            }
        }

        ExpAsVar expAsVar = new ExpAsVar(
                new QueryExpression.VarRef(var),
                var.getName() + "_" + counter.getAndIncrement(),
                false);
        query.getProjection()
             .getElements()
             .add(expAsVar);
        return expAsVar;
    }

    /**
     * Returns QueryChecker's verdict for the wrapped query unchanged; the Boolean is what
     * enhance() asserts on.
     */
    @Nonnull
    public Pair<Boolean, String> checkIfVisualizable()
    {
        return QueryChecker.checkIfVisualizable(query);
    }

    @Nonnull
    public List<String> getOriginalHeader()
    {
        return originalHeader;
    }

    /**
     * Runs every stage once, in a fixed order, mutating the query and returning the Enhancement
     * that recorded the additions. The assert only fires with assertions enabled, so callers must
     * check checkIfVisualizable() themselves. Otherwise unsupported query shapes surface as the
     * exceptions thrown inside the stages.
     */
    @Nonnull
    public Enhancement enhance()
    {
        assert checkIfVisualizable().getFirst();

        // Each stage type offers only the next method, so this chain is the only order the
        // compiler accepts. The undirected-destination step reads the edge-to-destination mapping
        // recorded during expandEdges.
        return addBaseEntitiesOfPropAccess(query, graph, isDirectedSupported)
                .expandEdges()
                .addRemainingProperties()
                .addLabelsAndIds()
                .addEdgeDirection()
                .addIsDestinationForUndirectedQuery()
                .get();
    }


    /**
     * Stage after the base entities of property accesses are projected; its only step projects
     * both endpoints of every projected edge.
     */
    private static class WithAllBaseEntitiesOfPropAccess
    {
        @Nonnull
        final Enhancement enhancement;

        private WithAllBaseEntitiesOfPropAccess(@Nonnull Enhancement enhancement)
        {
            this.enhancement = enhancement;
        }

        /**
         * Finds projected columns that directly reference a variable resolving to an edge,
         * projects that edge's source and destination vertices, and records the edge name with its
         * source and destination names in the Enhancement. References are collected first because
         * expanding appends vertex columns to this same projection.
         */
        @Nonnull
        private WithExpandedEdges expandEdges()
        {
            SelectQuery query = (SelectQuery)enhancement.getQuery();
            List<QueryExpression.VarRef> edgeRefsToExpand = new ArrayList<>();
            for (ExpAsVar expAsVar : query.getProjection().getElements()) {
                QueryExpression exp = expAsVar.getExp();
                if (exp.getExpType() != QueryExpression.ExpressionType.VARREF) {
                    continue;
                }

                QueryVariable variable = EnhancerUtil.recursivelyDereference(expAsVar);
                if (variable.getVariableType() == QueryVariable.VariableType.EDGE) {
                    edgeRefsToExpand.add((QueryExpression.VarRef)exp);
                }
            }

            for (QueryExpression.VarRef edgeRef : edgeRefsToExpand) {
                Pair<QueryVariable, QueryVariable> edgeSourcePlusDestination = expandEdge(query, edgeRef);
                enhancement.addEdgeMapping(
                        edgeRef.getVariable().getName(),
                        edgeSourcePlusDestination.getFirst().getName(),
                        edgeSourcePlusDestination.getSecond().getName());
            }

            return new WithExpandedEdges(enhancement);
        }

        /**
         * Table expressions are tried in order, and the first one that defines the edge wins; null
         * from tryExpandEdge means the edge is not defined there.
         */
        private Pair<QueryVariable, QueryVariable> expandEdge(SelectQuery query, QueryExpression.VarRef edgeRef)
        {
            String edgeName = edgeRef.getVariable().getName();

            for (TableExpression tableExpression : query.getTableExpressions()) {
                Pair<QueryVariable, QueryVariable> sourceAndDestination =
                        tryExpandEdge(query, tableExpression, edgeName);
                if (sourceAndDestination != null) {
                    return sourceAndDestination;
                }
            }

            throw new IllegalStateException(
                    "Edge " + edgeName + " is not defined by any of the table expressions");
        }

        /**
         * Returns the source and destination columns for the named edge if this table expression
         * defines it, otherwise null. In a graph pattern, it matches a single edge by name or the
         * per-step edge of a ONE ROW PER STEP path. In a derived table, it follows the subquery
         * column with that name and re-projects the subquery's endpoints in this query.
         */
        private Pair<QueryVariable, QueryVariable> tryExpandEdge(
                SelectQuery query,
                TableExpression tableExpression,
                String edgeName)
        {
            switch (tableExpression.getTableExpressionType()) {
                case GRAPH_PATTERN: {
                    GraphPattern graphPattern = (GraphPattern)tableExpression;
                    // Any connection that is neither an edge nor a path stops the search with an
                    // exception, even if a later connection would match.
                    for (VertexPairConnection connection : graphPattern.getConnections()) {
                        switch (connection.getVariableType()) {
                            case EDGE: {
                                QueryEdge edge = (QueryEdge)connection;
                                if (edge.getName().equals(edgeName)) {
                                    QueryVariable source = expandVertex(query, edge.getSrc());
                                    QueryVariable destination = expandVertex(query, edge.getDst());
                                    return new Pair<>(source, destination);
                                }
                                break;
                            }
                            case PATH: {
                                QueryPath path = (QueryPath)connection;
                                RowsPerMatch rowsPerMatch = path.getRowsPerMatch();
                                // Paths with other rows-per-match types cannot supply the edge and
                                // are skipped.
                                if (rowsPerMatch.getRowsPerMatchType() == RowsPerMatchType.ONE_ROW_PER_STEP) {
                                    OneRowPerStep oneRowPerStep = (OneRowPerStep)rowsPerMatch;
                                    QueryEdge edge = oneRowPerStep.getEdge();
                                    if (edge.getName().equals(edgeName)) {
                                        // For a path from vertex1 to vertex2, the underlying rows are of the form
                                        // (edge, vertex2) if the direction of the traversed edge is outgoing (-->).
                                        // Otherwise they are of the form (edge, vertex1).
                                        boolean edgesAreIncoming = path.getConnections()
                                                                       .get(0)
                                                                       .getDirection() == Direction.INCOMING;
                                        // Only the first path connection's direction is consulted.
                                        // If it is incoming, the step's second vertex is the
                                        // source: for a step from vertex1 a to vertex2 b over an
                                        // incoming edge, source becomes b and destination a. For
                                        // an outgoing edge it is the reverse.
                                        QueryVariable source = expandVertex(
                                                query,
                                                edgesAreIncoming ? oneRowPerStep.getVertex2() :
                                                        oneRowPerStep.getVertex1());
                                        QueryVariable destination = expandVertex(
                                                query,
                                                edgesAreIncoming ? oneRowPerStep.getVertex1() :
                                                        oneRowPerStep.getVertex2());
                                        return new Pair<>(source, destination);
                                    }
                                }
                                break;
                            }
                            default: {
                                throw new IllegalStateException(connection.getVariableType() + " not expected");
                            }
                        }
                    }
                    break;
                }
                // The subquery column carrying the edge name is followed down, and its endpoints
                // are then projected again here so the outer query exposes them.
                case DERIVED_TABLE: {
                    DerivedTable derivedTable = (DerivedTable)tableExpression;
                    SelectQuery nestedQuery = derivedTable.getQuery();
                    QueryExpression.VarRef varRefToExpand = null;
                    for (ExpAsVar expAsVar : nestedQuery.getProjection().getElements()) {
                        // The match is on the column alias. Its expression is cast to a variable
                        // reference, so the column must be a plain reference.
                        if (expAsVar.getName().equals(edgeName)) {
                            varRefToExpand = (QueryExpression.VarRef)expAsVar.getExp();
                            break;
                        }
                    }
                    if (varRefToExpand != null) {
                        Pair<QueryVariable, QueryVariable> sourceAndDestination =
                                expandEdge(nestedQuery, varRefToExpand);
                        // The endpoints returned from the subquery are columns of that subquery;
                        // expandVertex projects them here under the same names, so the recorded
                        // mapping names also resolve in this outer query.
                        QueryVariable source = expandVertex(query, sourceAndDestination.getFirst());
                        QueryVariable destination = expandVertex(query, sourceAndDestination.getSecond());
                        return new Pair<>(source, destination);
                    }
                    break;
                }
                default:
                    // Any table expression that is neither a graph pattern nor a derived table is
                    // rejected.
                    throw new UnsupportedOperationException(query.getTableExpressions() + " not supported");
            }
            // Null tells expandEdge to try the next table expression.
            return null;
        }

        /**
         * Adds the vertex to the projection if it is not projected yet (so that we can link-up edges with source and
         * destination). Returns the newly added projection, or the vertex itself if it was already projected.
         */
        private QueryVariable expandVertex(@Nonnull GraphQuery query, @Nonnull QueryVariable vertex)
        {
            // The anonymous flag is cleared even when the vertex is already projected.
            vertex.setAnonymous(false);
            // Either way the returned variable carries the vertex's own name, because the new
            // column is aliased to it; that is the name recorded in the edge mapping.
            if (!EnhancerUtil.getProjectedVariableNamesFromQuery(query).contains(vertex.getName())) {
                ExpAsVar expAsVar =
                        new ExpAsVar(new QueryExpression.VarRef(vertex), vertex.getName(), true);
                ((SelectQuery)query).getProjection().getElements().add(expAsVar);
                return expAsVar;
            }
            else {
                return vertex;
            }
        }
    }

    /**
     * Stage after edges are expanded. Its step adds property columns for projected vertices and
     * edges and registers the other projected expressions as property columns.
     */
    private static class WithExpandedEdges
    {
        @Nonnull
        private final Enhancement enhancement;

        private WithExpandedEdges(@Nonnull Enhancement enhancement)
        {
            this.enhancement = enhancement;
        }

        /**
         * Get the allowed property names from the given properties.
         *
         * @return a set of strings that are all allowed property names.
         */
        @Nonnull
        private static Set<String> getAllowedPropertyNames(@Nonnull Collection<Property> props)
        {
            // Only selectable properties are kept, and the LinkedHashSet keeps them in the order
            // the graph lists them.
            return props.stream()
                        .filter(Property::isSelectable)
                        .map(Property::getName)
                        .collect(Collectors.toCollection(LinkedHashSet::new));
        }

        /**
         * Gives aliases such as _ora_var_1 and _ora_var_2 to added property columns. Uniqueness
         * comes from the caller's counter, which restarts at 1 on each addRemainingProperties
         * call.
         */
        private String generateUniqueAliases(int value)
        {
            return "_ora_var_" + String.valueOf(value);
        }

        /**
         * Identifies all remaining properties of elements in the query by comparing existing properties of an element
         * with that element's properties.
         *
         * @return an augmented query
         */
        @Nonnull
        private WithAllProperties addRemainingProperties()
        {
            // Getting vertex properties and edge properties from the graph
            Set<String> allVertexProperties =
                    getAllowedPropertyNames(enhancement.getGraph().getVertexProperties());
            Set<String> allEdgeProperties =
                    getAllowedPropertyNames(enhancement.getGraph().getEdgeProperties());

            MutableInteger value = new MutableInteger(1);
            // Keep track of which property column addition steps we want to do
            Map<ExpAsVar, QueryVariable> vertexOrEdgeToVariableType = new HashMap<>();
            // Maps each projected column that resolves to a vertex or edge to that base variable;
            // columns of other kinds get no extra properties.
            for (ExpAsVar expAsVar : enhancement.getProjection()) {
                QueryVariable baseVariable = EnhancerUtil.recursivelyDereference(expAsVar);
                QueryVariable.VariableType variableType = baseVariable.getVariableType();
                if (!(variableType == QueryVariable.VariableType.VERTEX ||
                        variableType == QueryVariable.VariableType.EDGE)) {
                    continue;
                }
                vertexOrEdgeToVariableType.put(expAsVar, baseVariable);
            }

            // Alias numbers follow HashMap entry order and, within one element, the graph's
            // property order. The collected columns are then handed to the Enhancement in HashSet
            // order.
            Set<ExpAsVar> projectionsToAdd = new HashSet<>();
            // For all projected vertices or edges do
            for (Map.Entry<ExpAsVar, QueryVariable> entry : vertexOrEdgeToVariableType.entrySet()) {
                ExpAsVar vertexOrEdgeAsVar = entry.getKey();
                QueryVariable baseVariable = entry.getValue();

                QueryVariable.VariableType variableType = baseVariable.getVariableType();

                // Step 1: Projected property accesses
                // Figure out which properties are referenced on the current element
                Set<String> referencedProperties = new HashSet<>();
                // A property counts as referenced for this element only when a projected property
                // access, after dereferencing its left side, resolves to the very same base
                // variable object (identity, not name).
                for (ExpAsVar potentialPropAccessAsVar : enhancement.getProjection()) {
                    QueryVariable potentialBasePropAccessAsVar =
                            EnhancerUtil.recursivelyDereference(potentialPropAccessAsVar);
                    // Instance check if potentialBasePropAccessAsVar is ExpAsVar
                    if (potentialBasePropAccessAsVar.getVariableType() == QueryVariable.VariableType.EXP_AS_VAR) {
                        ExpAsVar basePropAccessAsVar = (ExpAsVar)potentialBasePropAccessAsVar;
                        // Projection is PropertyAccess property access projection
                        if (basePropAccessAsVar.getExp().getExpType() ==
                                QueryExpression.ExpressionType.PROP_ACCESS) {
                            QueryExpression.PropertyAccess propertyAccess =
                                    (QueryExpression.PropertyAccess)basePropAccessAsVar.getExp();
                            // Dereference the lhs of projected property access
                            QueryVariable baseVariableFromPropertyAccess =
                                    EnhancerUtil.recursivelyDereference(propertyAccess, true);
                            // If variable LHS property access and variable on top level is the same
                            if (baseVariableFromPropertyAccess == baseVariable) {
                                String propertyName = propertyAccess.getPropertyName();
                                referencedProperties.add(propertyName);
                            }
                        }
                    }
                }

                // Step 2: All Properties
                QueryExpression.VarRef varRef = (QueryExpression.VarRef)vertexOrEdgeAsVar.getExp();

                // Find difference of all available properties with projected properties
                Set<String> nonReferencedProperties = getNonReferencedProperties(
                        variableType ==
                                QueryVariable.VariableType.VERTEX ?
                                allVertexProperties :
                                allEdgeProperties,
                        referencedProperties);

                // Expand 'all(x)' by just adding them
                nonReferencedProperties.stream()
                                       .map(propertyName -> new QueryExpression.PropertyAccess(
                                               varRef.getVariable(),
                                               propertyName))
                                       .map(propertyAccess -> new ExpAsVar(
                                               propertyAccess,
                                               generateUniqueAliases(value.getAndIncrement()),
                                               false))
                                       .forEach(aliasedAccess -> projectionsToAdd.add(aliasedAccess));
            }

            // Add all remaining properties inside the element
            projectionsToAdd.stream()
                            .forEach(expAsVar -> enhancement.addPropertyColumn(
                                    expAsVar,
                                    true,
                                    false));

            // Step 3: Projected Variables
            enhancement.getExpsAsVar()
                       // Discard exp as var that assumingly already are child of an element
                       // Implemented via: (a) discard all that track back to an element (unstable assumption!)
                       .filter(expAsVar ->
                       {
                           // Dereferences the whole expression. A null result keeps the column, as
                           // does any variable that is neither a vertex nor an edge.
                           QueryVariable variable = EnhancerUtil.recursivelyDereference(expAsVar.getExp(), true);
                           return variable == null || (variable.getVariableType() !=
                                   QueryVariable.VariableType.VERTEX) &&
                                   (variable.getVariableType() != QueryVariable.VariableType.EDGE);
                       })
                       // and (b) discard all_properties, which are realized by other code
                       .filter(expAsVar ->
                               expAsVar.getExp().getExpType() != QueryExpression.ExpressionType.ALL_PROPERTIES)
                       .collect(Collectors.toList())
                       .forEach(expAsVar ->
                       {
                           // The stream was already collected into a list, so these calls run only
                           // after all filtering is done. ID and LABEL calls are left out here;
                           // the other surviving columns are added with the opposite pair of flags
                           // from the generated property columns.
                           if (!isIdOrLabelFunction(expAsVar.getExp())) {
                               enhancement.addPropertyColumn(expAsVar, false, true);
                           }
                       });

            return new WithAllProperties(enhancement);
        }

        /**
         * Copies the allowed properties in order and removes each one that a reference resolves to
         * through EnhancerUtil.getPropertyNameFromReference; references that resolve to null
         * remove nothing. For example, allowed {name, age, city} and a reference resolving to age
         * leaves {name, city}.
         */
        private Set<String> getNonReferencedProperties(
                Set<String> properties,
                Set<String> propertyReferences)
        {
            Set<String> result = new LinkedHashSet<>(properties);
            for (String propertyReference : propertyReferences) {
                String propertyName = EnhancerUtil.getPropertyNameFromReference(
                        properties,
                        propertyReference);
                if (propertyName != null) {
                    result.remove(propertyName);
                }
            }
            return result;
        }

    }

    /**
     * Stage after property columns; its step adds id and label columns for projected vertices and
     * edges.
     */
    private static class WithAllProperties
    {
        @Nonnull
        private final Enhancement enhancement;

        private WithAllProperties(@Nonnull Enhancement enhancement)
        {
            this.enhancement = enhancement;
        }

        /**
         * Adds ids for projected vertices and edges, and labels for those which have labels.
         *
         * @return an augmented query
         */
        @Nonnull
        private WithEdgeDirection addLabelsAndIds()
        {
            // Projected variables
            Consumer<ExpAsVar> visitVariable = (ExpAsVar expAsVar) ->
            {
                // The column is expected to be a plain variable reference. The id is added for the
                // referenced variable, whether that is the vertex or edge itself or a column
                // leading to one.
                QueryVariable var = ((QueryExpression.VarRef)expAsVar.getExp()).getVariable();

                enhancement.addIdToQuery(var);

                // Check labels
                GraphInformation graph = enhancement.getGraph();
                // A reference to another column is dereferenced to learn whether it ultimately
                // denotes a vertex or an edge. Labels are added only when the graph has labels of
                // that kind.
                QueryVariable dereferenced = (var.getVariableType() == QueryVariable.VariableType.EXP_AS_VAR) ?
                        EnhancerUtil.recursivelyDereference((ExpAsVar)var) : var;
                if (dereferenced.getVariableType() == QueryVariable.VariableType.VERTEX &&
                        graph.hasVertexLabels()) {
                    addLabelsToQuery(var, graph.supportsMultipleVertexLabels());
                }
                else if (dereferenced.getVariableType() == QueryVariable.VariableType.EDGE &&
                        graph.hasEdgeLabels()) {
                    addLabelsToQuery(var, graph.supportsMultipleEdgeLabels());
                }
            };

            // Get all projected vertices and edges in the projection
            List<ExpAsVar> projection = enhancement.getProjection();

            // The matching columns are collected into a list before visiting, so every visit
            // happens after the selection over the projection is complete.
            EnhancerUtil.getVariableProjectionsOfVarType(true, true, projection)
                        .collect(Collectors.toList())
                        .forEach(v -> visitVariable.accept(v));

            return new WithEdgeDirection(enhancement);
        }

        private void addLabelsToQuery(QueryVariable var, boolean supportsMultipleLabels)
        {
            String functionName = getLabelFunctionName(supportsMultipleLabels);
            enhancement.addLabelsToQuery(var, functionName);
        }

        /**
         * Chooses labels when the graph supports several labels per element of this kind, and
         * label otherwise.
         */
        private static String getLabelFunctionName(boolean supportsMultipleLabels)
        {
            if (supportsMultipleLabels) {
                return "labels";
            }
            else {
                return "label";
            }
        }
    }

    /**
     * Stage after ids and labels; its step adds direction information for projected edges.
     */
    private static class WithEdgeDirection
    {
        @Nonnull
        private final Enhancement enhancement;

        private WithEdgeDirection(Enhancement enhancement)
        {
            this.enhancement = enhancement;
        }

        @Nonnull
        private WithIsDestinationForUndirectedQueries addEdgeDirection()
        {
            // Collects the variable each edge column references, then adds direction for each one
            // afterwards, so additions made by addDirectionToEdge cannot affect the scan.
            List<QueryVariable> edgesToAddIsDirectedFunctionFor = new ArrayList<>();
            for (ExpAsVar expAsVar : enhancement.getProjection()) {
                if (EnhancerUtil.recursivelyDereference(expAsVar).getVariableType() == QueryVariable.VariableType.EDGE) {
                    QueryExpression.VarRef varRef = (QueryExpression.VarRef)expAsVar.getExp();
                    edgesToAddIsDirectedFunctionFor.add(varRef.getVariable());
                }
            }
            edgesToAddIsDirectedFunctionFor.stream().forEach(
                    e -> {
                        enhancement.addDirectionToEdge(e);
                    }
            );

            return new WithIsDestinationForUndirectedQueries(enhancement);
        }
    }

    /**
     * Stage after edge direction; its step marks which projected vertex is the destination of each
     * undirected projected edge.
     */
    private static class WithIsDestinationForUndirectedQueries
    {
        @Nonnull
        private final Enhancement enhancement;

        private WithIsDestinationForUndirectedQueries(Enhancement enhancement)
        {
            this.enhancement = enhancement;
        }

        /**
         * Marks the destination vertices of projected edges which are undirected.
         *
         * @return an augmented query
         */
        @Nonnull
        private WithLabels addIsDestinationForUndirectedQuery()
        {
            List<Pair<QueryVariable, QueryVariable>> vertexEdgePairsForAddingIsDestination =
                    new ArrayList<>();
            for (ExpAsVar expAsVar : enhancement.getProjection()) {
                // Dereference expression (NB: does not dereference property access)
                QueryVariable variable = EnhancerUtil.recursivelyDereference(expAsVar);

                if (variable.getVariableType() == QueryVariable.VariableType.EDGE) {
                    QueryEdge baseEdge = (QueryEdge)variable;
                    // An edge counts as undirected when it is not directed or has no direction
                    // set.
                    if (!baseEdge.isDirected() || baseEdge.getDirection() == null) {
                        QueryVariable edge = ((QueryExpression.VarRef)expAsVar.getExp()).getVariable();
                        // Looks up the destination name recorded by expandEdges, so this step
                        // depends on the edge having been expanded first.
                        String destinationName = enhancement.getDestVertexForEdge(edge.getName());
                        // Every plain-reference column whose variable has that name is paired with
                        // the edge; each pair holds the edge first and the vertex second.
                        for (ExpAsVar expAsVar2 : enhancement.getProjection()) {
                            if (expAsVar2.getExp().getExpType() == QueryExpression.ExpressionType.VARREF) {
                                QueryExpression.VarRef varRef = (QueryExpression.VarRef)expAsVar2.getExp();
                                if (varRef.getVariable().getName().equals(destinationName)) {
                                    vertexEdgePairsForAddingIsDestination.add(new Pair<>(
                                            edge,
                                            varRef.getVariable()));
                                }
                            }
                        }
                    }
                }
            }

            // Pairs are applied after the scan so that columns added by addIsDestinationOf do not
            // disturb the loop over the projection.
            for (Pair<QueryVariable, QueryVariable> vertexEdgePair : vertexEdgePairsForAddingIsDestination) {
                enhancement.addIsDestinationOf(vertexEdgePair.getFirst(), vertexEdgePair.getSecond());
            }

            return new WithLabels(enhancement);
        }
    }

    /**
     * Terminal stage; get() hands back the Enhancement holding everything recorded by the earlier
     * steps.
     */
    private static class WithLabels
    {
        @Nonnull
        private final Enhancement enhancement;

        private WithLabels(@Nonnull Enhancement enhancement)
        {
            this.enhancement = enhancement;
        }

        @Nonnull
        private Enhancement get()
        {
            return enhancement;
        }
    }

}
