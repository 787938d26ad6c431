package oracle.pgx.graphviz.library.enhancer;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import oracle.pgql.lang.ir.ExpAsVar;
import oracle.pgql.lang.ir.GraphQuery;
import oracle.pgql.lang.ir.QueryExpression;
import oracle.pgql.lang.ir.QueryVariable;
import oracle.pgql.lang.ir.SelectQuery;
import oracle.pgx.common.MutableInteger;
import oracle.pgx.graphviz.driver.GraphInformation;

/**
 * The query being enhanced and the columns added to it: for each projected vertex and edge its id
 * and label columns, for each edge its source and destination variables, its direction column
 * and, for undirected matches, the column telling which end is the destination; and the columns
 * holding properties. Columns are found again by their generated aliases.
 */
public class Enhancement
{
    private static final String ID_FUNCTION = "id";
    private static final String DIRECTION_FUNCTION = "is_directed";
    private static final String IS_DESTINATION_FUNCTION = "is_destination_of";

    @Nonnull
    private final GraphQuery query;
    @Nonnull
    private final GraphInformation graph;

    private final boolean isDirectedSupported;

    // Shared by all generated aliases, so they never repeat within the query.
    private final MutableInteger counter = new MutableInteger(1);

    private final Map<String, PropertyColumn> propertyColumns = new LinkedHashMap<>();
    private final Map<String, String> edgeSources = new HashMap<>();
    private final Map<String, String> edgeDestinations = new HashMap<>();
    private final Map<String, String> idColumns = new HashMap<>();
    private final Map<String, String> labelColumns = new HashMap<>();
    private final Map<String, String> directionColumns = new HashMap<>();
    private final Map<String, String> isDestinationColumns = new HashMap<>();

    /**
     * The user's own property accesses on vertices and edges are registered as selected property
     * columns, so that the enhancer only adds the remaining properties.
     */
    public Enhancement(@Nonnull GraphQuery query, @Nonnull GraphInformation graph, boolean isDirectedSupported)
    {
        this.query = query;
        this.graph = graph;
        this.isDirectedSupported = isDirectedSupported;
        for (ExpAsVar expAsVar : getProjection()) {
            if (expAsVar.getExp().getExpType() == QueryExpression.ExpressionType.PROP_ACCESS) {
                QueryVariable.VariableType type =
                        EnhancerUtil.recursivelyDereference(expAsVar.getExp(), true).getVariableType();
                if (type == QueryVariable.VariableType.VERTEX || type == QueryVariable.VariableType.EDGE) {
                    addPropertyColumn(expAsVar, false, true);
                }
            }
        }
    }

    @Nonnull
    public GraphQuery getQuery()
    {
        return query;
    }

    @Nonnull
    public GraphInformation getGraph()
    {
        return graph;
    }

    /**
     * The live projection of the query; additions show up in the query text.
     */
    @Nonnull
    public List<ExpAsVar> getProjection()
    {
        return ((SelectQuery)query).getProjection().getElements();
    }

    @Nonnull
    public Stream<ExpAsVar> getExpsAsVar()
    {
        return getProjection().stream();
    }

    /**
     * Registers a column as a property column, adding it to the projection if addToQuery is set.
     * selected tells whether the user's query projects it.
     */
    public void addPropertyColumn(@Nonnull ExpAsVar expAsVar, boolean addToQuery, boolean selected)
    {
        if (addToQuery) {
            getProjection().add(expAsVar);
        }
        propertyColumns.put(expAsVar.getName(), new PropertyColumn(expAsVar, getPropertyName(expAsVar), selected));
    }

    @Nonnull
    private static String getPropertyName(@Nonnull ExpAsVar expAsVar)
    {
        QueryVariable base = EnhancerUtil.recursivelyDereference(expAsVar);
        if (base.getVariableType() == QueryVariable.VariableType.EXP_AS_VAR &&
                ((ExpAsVar)base).getExp().getExpType() == QueryExpression.ExpressionType.PROP_ACCESS) {
            return ((QueryExpression.PropertyAccess)((ExpAsVar)base).getExp()).getPropertyName();
        }
        return expAsVar.getName();
    }

    @Nonnull
    public Collection<PropertyColumn> getPropertyColumns()
    {
        return propertyColumns.values();
    }

    public void addEdgeMapping(@Nonnull String edge, @Nonnull String source, @Nonnull String destination)
    {
        edgeSources.put(edge, source);
        edgeDestinations.put(edge, destination);
    }

    @Nullable
    public String getSourceVertexForEdge(@Nonnull String edge)
    {
        return edgeSources.get(edge);
    }

    @Nullable
    public String getDestVertexForEdge(@Nonnull String edge)
    {
        return edgeDestinations.get(edge);
    }

    /**
     * Adds id(variable) to the projection, once per variable name.
     */
    public void addIdToQuery(@Nonnull QueryVariable variable)
    {
        addFunctionColumn(idColumns, variable.getName(), ID_FUNCTION, variable);
    }

    @Nullable
    public String getIdColumn(@Nonnull String variable)
    {
        return idColumns.get(variable);
    }

    /**
     * Adds functionName(variable) to the projection, functionName being label or labels.
     */
    public void addLabelsToQuery(@Nonnull QueryVariable variable, @Nonnull String functionName)
    {
        addFunctionColumn(labelColumns, variable.getName(), functionName, variable);
    }

    @Nullable
    public String getLabelColumn(@Nonnull String variable)
    {
        return labelColumns.get(variable);
    }

    /**
     * Adds a column that is true when the edge is directed. Only backends that support directed
     * edges get it.
     */
    public void addDirectionToEdge(@Nonnull QueryVariable edge)
    {
        if (isDirectedSupported) {
            addFunctionColumn(directionColumns, edge.getName(), DIRECTION_FUNCTION, edge);
        }
    }

    @Nullable
    public String getEdgeDirection(@Nonnull String edge)
    {
        return directionColumns.get(edge);
    }

    /**
     * Adds a column that is true when the vertex is the destination of the edge.
     */
    public void addIsDestinationOf(@Nonnull QueryVariable edge, @Nonnull QueryVariable vertex)
    {
        addFunctionColumn(isDestinationColumns, edge.getName(), IS_DESTINATION_FUNCTION, edge, vertex);
    }

    @Nullable
    public String getIsDestinationOf(@Nonnull String edge)
    {
        return isDestinationColumns.get(edge);
    }

    private void addFunctionColumn(
            @Nonnull Map<String, String> columns,
            @Nonnull String key,
            @Nonnull String functionName,
            @Nonnull QueryVariable... arguments)
    {
        if (columns.containsKey(key)) {
            return;
        }
        List<QueryExpression> args = new ArrayList<>();
        Arrays.stream(arguments).forEach(argument -> args.add(new QueryExpression.VarRef(argument)));
        String alias = "_ora_" + functionName + "_" + counter.getAndIncrement();
        getProjection().add(new ExpAsVar(new QueryExpression.FunctionCall(functionName, args), alias, false));
        columns.put(key, alias);
    }
}
