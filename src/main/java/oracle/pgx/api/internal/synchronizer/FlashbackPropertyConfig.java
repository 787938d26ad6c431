/*
 * Pairs a graph property name with the SQL expression that yields its value in a flashback query.
 */
package oracle.pgx.api.internal.synchronizer;

import oracle.pgql.lang.ir.PgqlUtils;

public class FlashbackPropertyConfig {

    private final String columnExpression;
    private final String name;

    private FlashbackPropertyConfig(String columnExpression, String name) {
        this.columnExpression = columnExpression;
        this.name = name;
    }

    public String getColumnExpression() {
        return columnExpression;
    }

    public String getName() {
        return name;
    }

    /**
     * A column name is quoted as an identifier. A null name stays null, and the query builder then
     * falls back to the quoted property name.
     */
    public static FlashbackPropertyConfig fromColumnName(String propertyName, String columnName) {
        return fromColumnExpression(propertyName, columnName != null ? PgqlUtils.printIdentifier(columnName) : null);
    }

    /**
     * The expression is stored as given, without quoting.
     */
    public static FlashbackPropertyConfig fromColumnExpression(String propertyName, String columnExpression) {
        return new FlashbackPropertyConfig(columnExpression, propertyName);
    }
}
