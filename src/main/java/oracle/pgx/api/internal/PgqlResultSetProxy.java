package oracle.pgx.api.internal;

import java.util.List;

import oracle.pgx.common.PgxId;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.config.GraphConfig;

/**
 * A PGQL result set held by the engine: its id, graph, columns and size. Rows are read with
 * {@link Core#getPgqlResultRows}.
 */
public class PgqlResultSetProxy {

    private final String id;
    private final PgxId graphId;
    private final long numResults;
    private final List<String> columnNames;
    private final List<PropertyType> columnTypes;
    private final GraphConfig createPropertyGraphConfig;

    /**
     * @param id the id of the result set
     * @param graphId the graph the query ran on
     * @param numResults the number of rows
     * @param columnNames the names of the columns
     * @param columnTypes the types of the columns (VERTEX and EDGE for vertex and edge columns)
     * @param createPropertyGraphConfig the config of the graph a CREATE PROPERTY GRAPH statement created, else null
     */
    public PgqlResultSetProxy(String id, PgxId graphId, long numResults, List<String> columnNames,
            List<PropertyType> columnTypes, GraphConfig createPropertyGraphConfig) {
        this.id = id;
        this.graphId = graphId;
        this.numResults = numResults;
        this.columnNames = columnNames;
        this.columnTypes = columnTypes;
        this.createPropertyGraphConfig = createPropertyGraphConfig;
    }

    public String getId() {
        return id;
    }

    public PgxId getGraphId() {
        return graphId;
    }

    public long getNumResults() {
        return numResults;
    }

    public List<String> getColumnNames() {
        return columnNames;
    }

    public List<PropertyType> getColumnTypes() {
        return columnTypes;
    }

    public GraphConfig getCreatePropertyGraphConfig() {
        return createPropertyGraphConfig;
    }
}
