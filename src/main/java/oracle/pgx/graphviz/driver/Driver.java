package oracle.pgx.graphviz.driver;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Future;

import oracle.gvt.models.DynamicForms;
import oracle.gvt.models.ExpandTemplate;
import oracle.gvt.models.GraphCount;
import oracle.gvt.models.GraphSchema;
import oracle.gvt.models.Graphs;
import oracle.gvt.models.QueryResults;
import oracle.gvt.models.RelationshipType;
import oracle.gvt.models.ResultNetwork;
import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.ResultSet;
import oracle.pgx.graphviz.driver.exception.CursorException;
import oracle.pgx.graphviz.driver.exception.GetGraphCountException;
import oracle.pgx.graphviz.driver.exception.GetGraphInformationException;
import oracle.pgx.graphviz.driver.exception.GetGraphListException;
import oracle.pgx.graphviz.driver.exception.GetGraphSchemaException;
import oracle.pgx.graphviz.driver.exception.VisualizationException;
import oracle.pgx.graphviz.formatter.EnhancedResultSet;
import oracle.pgx.graphviz.formatter.Result;

/**
 * AutoCloseable, so close() can throw any Exception, not only SQLException.
 */
public interface Driver extends AutoCloseable {

    /**
     * Keys looked up in the properties maps passed to the methods below.
     */
    String ACCESS_TOKEN_PROPERTY = "graphviz.driver.access-token";
    String SESSION_ID_PROPERTY = "graphviz.driver.session";
    String THREAD_POOL_SIZE = "graphviz.driver.thread_pool_size";
    String PARALLELISM_PROPERTY = "parallelism";
    String ENHANCER = "enhancer";
    String ENHANCEMENT = "enhancement";
    String ORIGINAL_HEADER = "original_header";
    String QUERY_ENHANCER = "query_enhancer";
    String OPTIONS_ATTRIBUTE = "options";
    String CLIENT_STICKY_COOKIE_IDENTIFIER = "graphviz.driver.sticky-cookie";
    /**
     * Ends with a space so it can be placed directly in front of a query string.
     */
    String ALLOW_REFERENCING_ALL_PROPS = "/*ALLOW_REFERENCING_ANY_PROPERTY*/ ";


    /**
     * Query the database with properties,
     * with expectation that query produces an EnhancedResultSet,
     * containing table and graph data.
     *
     * @returns an {@link EnhancedResultSet}
     * @throws SQLException if an error occurs during execution
     */
    EnhancedResultSet query(@Nonnull String query, String graphName, @Nullable String schema, Map<String, Object> properties) throws PgqlException, SQLException;

    /**
     * Wraps the rows of an executed query: a visual result set when the query could be visualized
     * (the enhancement is read from the properties), else a table-only one.
     */
    @Nonnull
    EnhancedResultSet getEnhancedResultSet(ResultSet rs, @Nullable String schema, String graphName, boolean canViz, boolean isDirectedSupported, boolean supportsMultipleIterations, Map<String, Object> properties) throws PgqlException;


    /**
     * Query the database with properties,
     * with expectation that query produces no output.
     *
     * @returns an status message signifying the modify operation was successfully executed.
     * @throws SQLException if an error occurs during execution
     */
    String modify(@Nonnull String query, String graphName, Map<String, Object> properties) throws PgqlException, SQLException;

    /**
     * Backends that support this must override it. The default always throws
     * UnsupportedOperationException.
     */
    default String create(@Nonnull String query, Map<String, Object> properties) throws PgqlException, SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * Same as create: always throws unless overridden.
     */
    default String drop(@Nonnull String query, Map<String, Object> properties) throws PgqlException, SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * @returns ids of all graphs stored on the backend
     * @throws SQLException if an error occurs during execution
     */
    Collection<GraphName> getGraphs(Map<String, Object> properties) throws SQLException, PgqlException;

    /**
     * @param graphName name of the graph
     * @returns info about the specified graph, especially its properties
     * @throws SQLException if an error occurs during execution
     */
    @Nonnull
    GraphInformation getGraph(@Nullable String schema, @Nonnull String graphName, Map<String, Object> properties) throws SQLException, PgqlException;

    /**
     * Defaults to true. Backends without directed edge support override this.
     */
    default boolean isDirectedSupported() {
        return true;
    }

    /**
     * Defaults to true. A backend returning false signals that a result can be traversed only
     * once.
     */
    default boolean supportsMultipleIterations() {
        return true;
    }

    Optional<Result> execute(String query, String graphName, String schema, Map<String, Object> properties) throws PgqlException, SQLException, IOException;

    /**
     * Async variant of execute; exceptions surface either at submission or through the Future.
     */
    Future<Optional<Result>> executeAsync(String query, String graphName, String schema, Map<String, Object> properties) throws PgqlException, SQLException, IOException;

    QueryResults executeBatch(List<String> queries, @Nonnull String graphName, @Nullable String schema, Map<String, Object> properties);

    Future<QueryResults> executeBatchAsync(List<String> queries, @Nonnull String graphName, @Nullable String schema, Map<String, Object> properties);

    /**
     * statementId names the cursor so later page requests can find it.
     */
    CursorWrapper createCursorWrapper(String statementId, String query, Map<String, Object> properties) throws CursorException;

    Future<CursorWrapper> createCursorWrapperAsync(String statementId, String query, Map<String, Object> properties) throws CursorException;

    String getVersion(Map<String, Object> properties) throws SQLException;

    GraphSchema getGraphSchema(String schema, String graphName, Map<String, Object> properties) throws GetGraphSchemaException;

    GraphCount getCountsForUniqueElementId(String graphName, List<String> vertexColumn, List<String> edgeColumn, Map<String, Object> properties) throws GetGraphCountException;

    ResultNetwork expandGraph(@Nullable String schema, String graphName, String[] list, int hops, DynamicForms forms, RelationshipType relationshipType, Map<String, Object> properties) throws VisualizationException;

    ResultNetwork smartExpandGraph(@Nullable String schema, String graphName, String[] list, ExpandTemplate template, DynamicForms forms, Map<String, Object> properties) throws VisualizationException;

    oracle.gvt.models.GraphInformation getGraphInformation(String candidate, @Nullable String schema, Map<String, Object> properties) throws GetGraphInformationException;

    Graphs getGraphsList(Map<String, Object> properties) throws GetGraphListException;
}
