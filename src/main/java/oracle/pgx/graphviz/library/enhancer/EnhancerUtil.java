package oracle.pgx.graphviz.library.enhancer;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import oracle.pgql.lang.ir.ExpAsVar;
import oracle.pgql.lang.ir.GraphQuery;
import oracle.pgql.lang.ir.QueryExpression;
import oracle.pgql.lang.ir.QueryVariable;
import oracle.pgql.lang.ir.SelectQuery;

/**
 * Helpers to follow projected columns back to the vertices and edges they stand for.
 */
public class EnhancerUtil
{
    private EnhancerUtil()
    {
    }

    /**
     * Follows columns that only rename another variable (an ExpAsVar over a variable reference)
     * down to the variable they stand for. Any other variable is returned as it is.
     */
    @Nonnull
    public static QueryVariable recursivelyDereference(@Nonnull QueryVariable variable)
    {
        QueryVariable current = variable;
        while (current.getVariableType() == QueryVariable.VariableType.EXP_AS_VAR &&
                ((ExpAsVar)current).getExp().getExpType() == QueryExpression.ExpressionType.VARREF) {
            current = ((QueryExpression.VarRef)((ExpAsVar)current).getExp()).getVariable();
        }
        return current;
    }

    /**
     * Returns the variable an expression stands for: the dereferenced variable of a variable
     * reference and, if derefPropAccess is set, that of the left-hand side of a property access.
     * Returns null for any other expression.
     */
    @Nullable
    public static QueryVariable recursivelyDereference(@Nonnull QueryExpression exp, boolean derefPropAccess)
    {
        switch (exp.getExpType()) {
            case VARREF:
                return recursivelyDereference(((QueryExpression.VarRef)exp).getVariable());
            case PROP_ACCESS:
                return derefPropAccess ?
                        recursivelyDereference(((QueryExpression.PropertyAccess)exp).getVariable()) :
                        null;
            default:
                return null;
        }
    }

    /**
     * Returns the names of the variables that the query projects as plain variable references.
     */
    @Nonnull
    public static Set<String> getProjectedVariableNamesFromQuery(@Nonnull GraphQuery query)
    {
        Set<String> names = new LinkedHashSet<>();
        for (ExpAsVar expAsVar : ((SelectQuery)query).getProjection().getElements()) {
            if (expAsVar.getExp().getExpType() == QueryExpression.ExpressionType.VARREF) {
                names.add(((QueryExpression.VarRef)expAsVar.getExp()).getVariable().getName());
            }
        }
        return names;
    }

    /**
     * Maps a property name as referenced in a query to the graph's property name: an exact match
     * first, else a match ignoring case. Returns null if the graph has no such property.
     */
    @Nullable
    public static String getPropertyNameFromReference(@Nonnull Set<String> properties, @Nonnull String reference)
    {
        if (properties.contains(reference)) {
            return reference;
        }
        return properties.stream()
                         .filter(property -> property.equalsIgnoreCase(reference))
                         .findFirst()
                         .orElse(null);
    }

    /**
     * Returns the projected variable references that stand for a vertex (if vertices is set) or an
     * edge (if edges is set).
     */
    @Nonnull
    public static Stream<ExpAsVar> getVariableProjectionsOfVarType(
            boolean vertices,
            boolean edges,
            @Nonnull List<ExpAsVar> projection)
    {
        return projection.stream()
                         .filter(expAsVar -> expAsVar.getExp().getExpType() ==
                                 QueryExpression.ExpressionType.VARREF)
                         .filter(expAsVar -> {
                             QueryVariable.VariableType type = recursivelyDereference(expAsVar).getVariableType();
                             return (vertices && type == QueryVariable.VariableType.VERTEX) ||
                                     (edges && type == QueryVariable.VariableType.EDGE);
                         });
    }
}
