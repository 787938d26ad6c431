package oracle.pgx.graphviz.driver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.gvt.models.GraphCount;
import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.ResultSet;
import oracle.pgql.lang.ResultSetMetaData;

public final class GraphCountUtils {
    private GraphCountUtils() {
    }

    /**
     * Counts the distinct number of vertices and edges in the given result set.
     *
     * @param resultSet a result set to count
     * @return GraphCount object containing number of vertices and edges in the result set
     * @throws PgqlException if database access error occurs or this method is called on a closed result set
     */
    public static GraphCount countDistinctElements(ResultSet resultSet, List<String> vertexColumns, List<String> edgeColumns) throws PgqlException {
        // Sets deduplicate ids: an id seen in several rows or columns counts once.
        Set<Object> vertexIds = new HashSet<>();
        Set<Object> edgeIds = new HashSet<>();

        Map<String, Integer> columnIndex = buildColumnIndex(resultSet);

        // Consumes the result set. The caller gets it back positioned after the last row.
        while (resultSet.next()) {
            collectValues(resultSet, vertexColumns, columnIndex, vertexIds);
            collectValues(resultSet, edgeColumns, columnIndex, edgeIds);
        }

        return new GraphCount().vertexCount(vertexIds.size()).edgeCount(edgeIds.size());
    }

    private static Map<String, Integer> buildColumnIndex(ResultSet resultSet) throws PgqlException {
        ResultSetMetaData metaData = resultSet.getMetaData();

        Map<String, Integer> columnIndex = new HashMap<>();
        // Column indexes are 1-based, as in JDBC.
        for (int idx = 1; idx <= metaData.getColumnCount(); idx++) {
            String name = metaData.getColumnName(idx);
            columnIndex.put(name, idx);
            if (name != null) {
                // Upper- and lower-case aliases let callers match either casing. With duplicate
                // names, the later column wins.
                columnIndex.put(name.toUpperCase(), idx);
                columnIndex.put(name.toLowerCase(), idx);
            }
        }
        return columnIndex;
    }

    private static void collectValues(ResultSet resultSet, List<String> columns, Map<String, Integer> columnIndex, Set<Object> values) throws PgqlException {
        // A null column list contributes nothing, giving a count of 0 for that element kind.
        if (columns == null) {
            return;
        }

        for (String column : columns) {
            Integer idx = columnIndex.get(column);
            if (idx == null) {
                // Lookup matches the exact, all-upper or all-lower name only. Any other casing
                // fails here.
                throw new IllegalArgumentException("Unknown column name: " + column);
            }

            Object value = resultSet.getObject(idx);
            // Nulls are skipped so rows with unbound elements add no id.
            if (value != null) {
                values.add(value);
            }
        }
    }
}
