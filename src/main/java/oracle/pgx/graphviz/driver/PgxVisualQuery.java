/*
 * Runs a visual query in one of two ways, chosen by whether setPgxGraph was given a graph before
 * executeAndVisualizeQuery. Without a graph, a QueryEnhancer built from the driver and formatter
 * is put in the properties and the base VisualQuery path runs the query. With a graph, the query
 * is parsed and checked for visualizability, rewritten when it can be, prepared on that graph,
 * bound with the parameters from setParameters, and its result formatted.
 */
package oracle.pgx.graphviz.driver;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.ir.GraphQuery;
import oracle.pgx.api.PgqlResultSet;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PgxPreparedStatement;
import oracle.pgx.graphviz.driver.exception.VisualQueryException;
import oracle.pgx.graphviz.driver.pgxPreparedStatement.parameters.Parameter;
import oracle.pgx.graphviz.formatter.EnhancedResultSet;
import oracle.pgx.graphviz.formatter.Pair;
import oracle.pgx.graphviz.formatter.Result;
import oracle.pgx.graphviz.library.QueryEnhancer;
import oracle.pgx.graphviz.library.QueryEnhancerUtils;
import oracle.pgx.graphviz.library.enhancer.Enhancement;
import oracle.pgx.graphviz.library.enhancer.Enhancer;

/**
 * Visual query over the graph server. With a graph set, a query names no graph: it is prepared on
 * that graph and its bind variables get the parameters. Without one, the query goes through the
 * driver's execute. The driver is a PgxDriver, or the PgxDriver subclass named under
 * {@link PgxDriver#CUSTOM_DRIVER} (e.g. one that connects through its own server instance).
 */
public class PgxVisualQuery extends VisualQuery {

  private PgxGraph pgxGraph;
  /**
   * Starts empty, so the bind loop below does nothing until setParameters is called.
   */
  private List<Parameter<?>> parameters = List.of();

  public PgxVisualQuery(Map<String, Object> properties) throws VisualQueryException {
    super(properties);
  }

  @Override
  protected Driver createDriver(Map<String, Object> properties) throws SQLException, PgqlException {
    String driverClassName = (String) properties.get(PgxDriver.CUSTOM_DRIVER);
    if (driverClassName == null) {
      return new PgxDriver(properties);
    }
    try {
      // A missing class or a missing constructor taking a Map fails reflectively, and a class that
      // is not a PgxDriver fails in asSubclass; both end up as the SQLException below.
      return Class.forName(driverClassName).asSubclass(PgxDriver.class)
          .getDeclaredConstructor(Map.class)
          .newInstance(properties);
    } catch (ReflectiveOperationException | ClassCastException e) {
      throw new SQLException("could not instantiate driver " + driverClassName, e);
    }
  }

  public void setPgxGraph(PgxGraph pgxGraph) {
    this.pgxGraph = pgxGraph;
  }

  public void setParameters(List<Parameter<?>> parameters) {
    this.parameters = parameters;
  }

  @Override
  protected Result executeAndVisualizeQuery(String query, Map<String, Object> properties) throws VisualQueryException {
    if (pgxGraph == null) {
      // putIfAbsent keeps an enhancer the caller already supplied.
      properties.putIfAbsent(Driver.QUERY_ENHANCER, new QueryEnhancer<>(driver, gvtFormatter));
      return super.executeAndVisualizeQuery(query, properties);
    }
    try {
      // Schema and graph name are left null because the query runs on pgxGraph, not on a graph it
      // names.
      GraphQuery graphQuery = QueryEnhancerUtils.parseQuery(query, null, null);
      Enhancer enhancer = new Enhancer(graphQuery, new PgxGraphInformation(pgxGraph), driver.isDirectedSupported());
      Pair<Boolean, String> canViz = enhancer.checkIfVisualizable();
      // The original header is stored before any rewrite, whether or not the query can be
      // visualized.
      properties.put(Driver.ORIGINAL_HEADER, enhancer.getOriginalHeader());
      if (canViz.getFirst()) {
        Enhancement enhancement = enhancer.enhance();
        properties.put(Driver.ENHANCEMENT, enhancement);
        // Only a visualizable query is rewritten; otherwise the query text runs as given, and
        // canViz.getFirst() passes false on to the result set.
        query = Driver.ALLOW_REFERENCING_ALL_PROPS + enhancement.getQuery();
      }
      // The statement stays open until the result is formatted and is closed afterwards.
      try (PgxPreparedStatement statement = pgxGraph.preparePgql(query)) {
        for (Parameter<?> parameter : parameters) {
          parameter.bind(statement);
        }
        PgqlResultSet resultSet = statement.executeQuery();
        EnhancedResultSet result = driver.getEnhancedResultSet(resultSet, null, pgxGraph.getName(), canViz.getFirst(),
            driver.isDirectedSupported(), driver.supportsMultipleIterations(), properties);
        return gvtFormatter.format(result, properties);
      }
    } catch (PgqlException | ExecutionException | InterruptedException | JsonProcessingException e) {
      throw new VisualQueryException(String.format("Error occurs while visualizing the query: %s", e.getMessage()), e);
    }
  }
}
