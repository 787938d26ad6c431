package oracle.pgx.graphviz.driver;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import oracle.datastudio.graphviz.gvt.GvtFormatter;
import oracle.pgql.lang.PgqlException;
import oracle.pgx.graphviz.driver.exception.VisualQueryException;
import oracle.pgx.graphviz.formatter.Result;

/**
 * Subclasses supply the Driver through createDriver. The constructor calls it, so subclass field
 * initializers have not run yet at that point.
 */
public abstract class VisualQuery {

    protected Map<String, Object> driverProperties;
    protected Driver driver;
    protected final GvtFormatter gvtFormatter = new GvtFormatter();

    /**
     * Construct a VisualQuery object.
     *
     * @throws VisualQueryException VisualQueryException
     */
    public VisualQuery() throws VisualQueryException {
        this(Collections.emptyMap());
    }

    /**
     * Construct a VisualQuery object.
     *
     * @param properties properties
     * @throws VisualQueryException VisualQueryException
     */
    public VisualQuery(Map<String, Object> properties) throws VisualQueryException {
        // Stored by reference, not copied.
        this.driverProperties = properties;

        try {
            this.driver = createDriver(properties);
        } catch (SQLException | PgqlException e) {
            // Both checked failures from createDriver become one VisualQueryException that keeps
            // the cause.
            throw new VisualQueryException(String.format("Failed to construct VisualQuery Object: %s", e.getMessage()), e);
        }
    }

    /**
     * Fetches the results of a PGQL query and visualizes the query result.
     *
     * @param query PGQL query
     * @return Result object
     * @throws VisualQueryException VisualQueryException
     */
    public Result visualizeQuery(String query) throws VisualQueryException {
        return visualizeQuery(query, Collections.emptyMap());
    }

    /**
     * Fetches the results of a PGQL query and visualizes the query result.
     *
     * @param query PGQL query
     * @param queryProperties query properties, you can use this property to specify graph name and graph schema
     * @return Result
     * @throws VisualQueryException VisualQueryException
     */
    public Result visualizeQuery(String query, Map<String, Object> queryProperties) throws VisualQueryException {
        // Query properties override driver properties that use the same key; copying first leaves
        // driverProperties unchanged.
        Map<String, Object> combinedProperties = new HashMap<>(driverProperties);
        combinedProperties.putAll(queryProperties);
        return executeAndVisualizeQuery(query, combinedProperties);
    }

    /**
     * Creates a Driver object.
     *
     * @param properties DriverProperties
     * @return Driver
     * @throws SQLException SQLException
     * @throws PgqlException PgqlException
     */
    abstract protected Driver createDriver(Map<String, Object> properties) throws SQLException, PgqlException;

    /**
     * Initializes the backend driver.
     *
     * @param driverProperties Connection JDBC properties
     * @throws SQLException SQLException
     * @throws PgqlException PgqlException
     */
    public void initDriver(Map<String, Object> driverProperties) throws SQLException, PgqlException {
        // Unlike the constructor, this lets SQLException and PgqlException through without
        // wrapping them.
        this.driverProperties = driverProperties;
        this.driver = createDriver(driverProperties);
    }


    protected Result executeAndVisualizeQuery(String query, Map<String, Object> properties) throws VisualQueryException {
        // Missing keys pass null; a value that is not a String throws ClassCastException, which
        // the catch below wraps.
        String graphOwner = (String) properties.get("schema");
        String graphName = (String) properties.get("graphName");

        Optional<oracle.pgx.graphviz.formatter.Result> optionalResult = null;

        try {
            optionalResult = this.driver.execute(query, graphOwner, graphName, properties);
            // This exception is also caught below and wrapped again with the visualizing prefix.
            if (!optionalResult.isPresent()) {
                throw new VisualQueryException("Result from query execution was empty.");
            }
            return optionalResult.get();

        } catch (Exception e) {
            throw new VisualQueryException(String.format("Error occurs while visualizing the query: %s", e.getMessage()), e);
        }
    }
}
