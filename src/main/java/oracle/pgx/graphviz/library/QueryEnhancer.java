package oracle.pgx.graphviz.library;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;
import java.util.Optional;

import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.ir.GraphQuery;
import oracle.pgql.lang.ir.SchemaQualifiedName;
import oracle.pgx.graphviz.driver.Driver;
import oracle.pgx.graphviz.formatter.EnhancedResultSet;
import oracle.pgx.graphviz.formatter.Formatter;
import oracle.pgx.graphviz.formatter.Graph;
import oracle.pgx.graphviz.formatter.Table;
import oracle.pgx.graphviz.library.enhancer.Enhancer;

/**
 * Runs one PGQL statement through a driver and formats its result. The caller creates it and
 * hands it to the driver under {@link Driver#QUERY_ENHANCER}.
 *
 * @param <T> the formatted result
 */
public class QueryEnhancer<T> {

  @Nonnull
  private final Driver driver;

  @Nonnull
  private final Formatter<T> formatter;

  public QueryEnhancer(@Nonnull Driver driver, @Nonnull Formatter<T> formatter) {
    this.driver = driver;
    this.formatter = formatter;
  }

  /**
   * Runs the statement. A SELECT query gets an {@link Enhancer} under {@link Driver#ENHANCER} and
   * is run by {@link Driver#query}; other statements go to the driver's modify, create or drop, and
   * their answer becomes a text result. Without a graph name, the graph of the query's ON clause is
   * used.
   */
  @Nonnull
  public Optional<T> execute(@Nonnull String query, @Nullable String schema, @Nullable String graphName,
      @Nonnull Map<String, Object> properties) throws PgqlException, SQLException, IOException {
    GraphQuery graphQuery = QueryEnhancerUtils.parseQuery(query, schema, graphName);
    SchemaQualifiedName queryGraphName = graphQuery.getGraphName();
    if (graphName == null && queryGraphName != null) {
      graphName = queryGraphName.getName();
      if (schema == null) {
        schema = queryGraphName.getSchemaName();
      }
    }

    EnhancedResultSet result;
    switch (graphQuery.getQueryType()) {
      case SELECT:
        Enhancer enhancer = new Enhancer(graphQuery, driver.getGraph(schema, graphName, properties),
            driver.isDirectedSupported());
        properties.put(Driver.ENHANCER, enhancer);
        result = driver.query(query, graphName, schema, properties);
        break;
      case CREATE_PROPERTY_GRAPH:
        result = new TextResultSet(driver.create(query, properties), graphName, schema);
        break;
      case DROP_PROPERTY_GRAPH:
        result = new TextResultSet(driver.drop(query, properties), graphName, schema);
        break;
      default:
        result = new TextResultSet(driver.modify(query, graphName, properties), graphName, schema);
        break;
    }
    return Optional.of(formatter.format(result, properties));
  }

  /**
   * The text answer of a statement that returns no rows.
   */
  private static class TextResultSet implements EnhancedResultSet {

    private final String text;

    private final String graphName;

    private final String schema;

    private TextResultSet(String text, String graphName, String schema) {
      this.text = text;
      this.graphName = graphName;
      this.schema = schema;
    }

    @Override
    public boolean isText() {
      return true;
    }

    @Override
    public String getTextResult() {
      return text;
    }

    @Override
    public Graph createGraphRepresentation(int start, int size) {
      return null;
    }

    @Override
    public Graph createGraphRepresentation() {
      return null;
    }

    @Override
    public Table createTableRepresentation() {
      throw new UnsupportedOperationException();
    }

    @Override
    public String getGraphName() {
      return graphName;
    }

    @Override
    public String getGraphSchemaName() {
      return schema;
    }

    @Override
    public boolean hasGraph() {
      return false;
    }

    @Override
    public long getNumResults() {
      return 0;
    }

    @Override
    public String getResultSetId() {
      return null;
    }
  }
}
