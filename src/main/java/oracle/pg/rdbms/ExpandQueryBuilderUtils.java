/*
 * Turns a graph name, optionally prefixed by a schema, into quoted SQL identifiers through the
 * statement's JDBC enquoteIdentifier, joining them as schema.graph.
 */
package oracle.pg.rdbms;

import jakarta.annotation.Nullable;

import java.sql.SQLException;
import java.sql.Statement;

public class ExpandQueryBuilderUtils
{
    private static final String ENQUOTED_SCHEMA_AND_GRAPH_NAME = "%s.%s";

    public static String enquotedGraphName(Statement statement, @Nullable String schemaName, String graphName) {
        String enquotedGraphName = "";
        try {
            enquotedGraphName = statement.enquoteIdentifier(graphName, true);
            // A null schema returns the quoted graph name alone; otherwise both quoted parts are
            // joined with a dot through the format constant.
            if (schemaName == null) {
                return enquotedGraphName;
            }
            String enquotedSchema = statement.enquoteIdentifier(schemaName, true);
            return String.format(ENQUOTED_SCHEMA_AND_GRAPH_NAME, enquotedSchema, enquotedGraphName);
        } catch (SQLException e) {
            throw new IllegalArgumentException("Could not enquote this schema or graph name.", e);
        }
    }
}
