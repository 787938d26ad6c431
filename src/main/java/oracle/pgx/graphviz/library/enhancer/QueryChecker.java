package oracle.pgx.graphviz.library.enhancer;

import jakarta.annotation.Nonnull;

import oracle.pgql.lang.ir.DerivedTable;
import oracle.pgql.lang.ir.ExpAsVar;
import oracle.pgql.lang.ir.GraphQuery;
import oracle.pgql.lang.ir.PgqlUtils;
import oracle.pgql.lang.ir.QueryType;
import oracle.pgql.lang.ir.SelectQuery;
import oracle.pgql.lang.ir.TableExpression;
import oracle.pgql.lang.ir.TableExpressionType;
import oracle.pgx.graphviz.formatter.Pair;

/**
 * Decides whether the rows of a query can be shown as a graph: only SELECT queries whose rows are
 * matches (no DISTINCT, grouping or aggregation, also in their subqueries) can, since the enhancer
 * adds the ids, labels and properties of the matched elements as further columns.
 */
class QueryChecker
{
    private QueryChecker()
    {
    }

    /**
     * @return true and null if the query can be visualized, else false and the reason
     */
    @Nonnull
    static Pair<Boolean, String> checkIfVisualizable(@Nonnull GraphQuery query)
    {
        if (query.getQueryType() != QueryType.SELECT) {
            return new Pair<>(false, "Only SELECT queries can be visualized");
        }
        SelectQuery selectQuery = (SelectQuery)query;
        if (selectQuery.getProjection().isDistinct()) {
            return new Pair<>(false, "Queries with DISTINCT cannot be visualized");
        }
        if (selectQuery.getGroupBy() != null || selectQuery.getHaving() != null) {
            return new Pair<>(false, "Queries with GROUP BY cannot be visualized");
        }
        for (ExpAsVar expAsVar : selectQuery.getProjection().getElements()) {
            if (PgqlUtils.containsAggregation(expAsVar.getExp())) {
                return new Pair<>(false, "Queries with aggregations cannot be visualized");
            }
        }
        for (TableExpression tableExpression : selectQuery.getTableExpressions()) {
            if (tableExpression.getTableExpressionType() == TableExpressionType.DERIVED_TABLE) {
                Pair<Boolean, String> subqueryCheck =
                        checkIfVisualizable(((DerivedTable)tableExpression).getQuery());
                if (!subqueryCheck.getFirst()) {
                    return subqueryCheck;
                }
            }
        }
        return new Pair<>(true, null);
    }
}
