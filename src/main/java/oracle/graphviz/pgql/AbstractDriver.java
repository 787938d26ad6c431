/*
 * Base class for drivers that run PGQL queries through a query enhancer taken from the call
 * properties, either directly or on a shared fixed thread pool. execute delegates to that
 * enhancer, and executeAsync, executeBatch and executeBatchAsync all build on execute.
 * executeBatch turns each result's JSON into the matching network, table or text model and gathers
 * the outcomes with a success and failure summary. getEnhancedResultSet wraps a raw result set for
 * visual or table-only display.
 */
package oracle.graphviz.pgql;

import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import oracle.datastudio.graphviz.gvt.GvtFormatter;
import oracle.graphviz.pgql.exception.GraphVisualizationExecutionException;
import oracle.gvt.models.ErrorDetail;
import oracle.gvt.models.QueryBatchSummary;
import oracle.gvt.models.QueryResult;
import oracle.gvt.models.QueryResultStatus;
import oracle.gvt.models.QueryResults;
import oracle.gvt.models.ResultGraphAndTable;
import oracle.gvt.models.ResultNetwork;
import oracle.gvt.models.ResultTable;
import oracle.gvt.models.ResultText;
import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.ResultSet;
import oracle.pgx.graphviz.driver.Driver;
import oracle.pgx.graphviz.formatter.EnhancedResultSet;
import oracle.pgx.graphviz.formatter.Result;
import oracle.pgx.graphviz.formatter.ResultType;
import oracle.pgx.graphviz.library.QueryEnhancer;
import oracle.pgx.graphviz.library.TableOnlyResultSet;
import oracle.pgx.graphviz.library.VisualResultSet;
import oracle.pgx.graphviz.library.enhancer.Enhancement;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractDriver implements Driver {

  /**
   * One mapper is shared by all instances and only reads JSON into result models in executeBatch.
   */
  protected static ObjectMapper mapper = new ObjectMapper();
  protected static final Logger LOG = LoggerFactory.getLogger(AbstractDriver.class);

  private static final String THREAD_NAMING_PATTERN = "graphviz-execution-%d";
  private static final int DEFAULT_NUMBER_OF_THREADS = 64;

  private final ExecutorService executorService;

  public AbstractDriver(Map<String, Object> properties) {
    // Daemon threads keep idle pool workers from holding the JVM open at shutdown.
    BasicThreadFactory threadFactory = new BasicThreadFactory.Builder().namingPattern(THREAD_NAMING_PATTERN)
        .daemon(true)
        .build();
    int threadPoolSize = DEFAULT_NUMBER_OF_THREADS;
    // The value must be a String holding an integer: another type fails the cast, and text such as
    // "abc" makes Integer.valueOf throw, so the driver is not built.
    String threadPoolSizeString = (String) properties.get("graphviz.driver.thread_pool_size");
    if (!StringUtils.isEmpty(threadPoolSizeString)) {
      threadPoolSize = Integer.valueOf(threadPoolSizeString);
    }
    this.executorService = Executors.newFixedThreadPool(threadPoolSize, threadFactory);
  }

  /**
   * The properties are not read here, so any thread pool size setting is ignored and the caller
   * owns the given executor.
   */
  public AbstractDriver(Map<String, Object> properties, ExecutorService executorService) {
    this.executorService = executorService;
  }

  protected ExecutorService getExecutorService() {
    return executorService;
  }

  private QueryEnhancer<Result> getEnhancerFromProperties(Map<String, Object> props) {
    // The stored object is cast without checking; if no enhancer is set, this returns null and
    // execute fails when it calls it.
    return (QueryEnhancer<Result>) props.get("query_enhancer");
  }

  @Override
  @Nonnull
  public EnhancedResultSet getEnhancedResultSet(
      ResultSet rs,
      @Nullable String schema,
      String graphName,
      boolean canViz,
      boolean isDirectedSupported,
      boolean supportsMultipleIterations,
      Map<String, Object> properties)
      throws PgqlException {
    // A null map becomes an empty one, so the header and enhancement lookups below yield null
    // instead of throwing.
    Map<String, Object> props = properties != null ? properties : Collections.emptyMap();
    List<String> header = (List<String>) props.get("original_header");
    // Only a visualizable result gets the enhancement; otherwise the rows are kept as a plain
    // table.
    if (canViz) {
      Enhancement enhancement = (Enhancement) props.get("enhancement");
      return new VisualResultSet(rs, enhancement, graphName, schema, header, isDirectedSupported,
          supportsMultipleIterations);
    } else {
      return new TableOnlyResultSet(rs, graphName, schema, header, supportsMultipleIterations);
    }
  }

  @Override
  public Optional<Result> execute(String query, @Nullable String schema, String graphName, Map<String, Object> props)
      throws PgqlException, SQLException, IOException {
    QueryEnhancer<Result> enhancer = getEnhancerFromProperties(props);
    return enhancer.execute(query, schema, graphName, props);
  }

  @Override
  public Future<Optional<Result>> executeAsync(String query, @Nullable String schema, String graphName,
      Map<String, Object> props)
      throws PgqlException, SQLException, IOException {

    // The supplier cannot throw checked exceptions, so failures are rethrown unchecked and the
    // returned future completes with that failure.
    Future<Optional<Result>> queryExecution = CompletableFuture.supplyAsync(() -> {
      try {
        return execute(query, schema, graphName, props);
      } catch (IOException | PgqlException | SQLException ex) {
        throw new GraphVisualizationExecutionException(ex);
      }
    }, executorService);

    return queryExecution;
  }

  /**
   * Default implementation for executing batches of PGQL queries.
   */
  @Override
  public QueryResults executeBatch(List<String> statements, @Nonnull String graphName, @Nullable String schema,
      Map<String, Object> props) {

    int failed = 0;
    QueryResults results = new QueryResults();
    QueryBatchSummary summary = new QueryBatchSummary();
    summary.setTotal(statements.size());

    // Statements run one after another on the calling thread; a failure is recorded and the loop
    // continues with the next statement.
    for (String statement : statements) {
      QueryResult result = new QueryResult();
      // Defaults to true, so network results carry their table unless the caller turns it off.
      boolean includeTable = GvtFormatter.getBooleanPropertyOrDefault(props, "includeTable", true);
      result.setTimeStarted(new Date());
      try {
        // An empty Optional makes get throw, which the catch below records as a failed statement.
        Result queryResult = execute(statement, schema, graphName, props).get();
        String json = queryResult.getJson();
        LOG.info("JSON from query execution: {}", json);
        // For example, a NETWORK result with includeTable false goes to the second branch and is
        // read as a network only.
        if (ResultType.NETWORK == queryResult.getType() && includeTable) {
          ResultGraphAndTable graphAndTable = mapper.readValue(json, ResultGraphAndTable.class);
          result.setData(graphAndTable);
        } else if (ResultType.NETWORK == queryResult.getType() && !includeTable) {
          ResultNetwork network = mapper.readValue(json, ResultNetwork.class);
          result.setData(network);
        } else if (ResultType.TABLE == queryResult.getType()) {
          ResultTable table = mapper.readValue(json, ResultTable.class);
          result.setData(table);
        } else { // TEXT
          ResultText text = new ResultText();
          text.setText(json);
          result.setData(text);
        }
        result.setStatus(QueryResultStatus.SUCCEEDED);
        results.addItemsItem(result);
      } catch (Exception e) {
        ErrorDetail detail = new ErrorDetail();
        detail.setCode("ERR_DURING_QUERY_EXECUTION");
        detail.setMessage(e.getMessage());
        result.setError(detail);
        result.setStatus(QueryResultStatus.FAILED);
        results.addItemsItem(result);
        failed++;
      }
      // The result was already added to the list, so setting the end time and statement here still
      // shows in the returned results.
      result.setTimeEnded(new Date());
      result.setStatement(statement);
    }

    summary.setFailed(failed);
    summary.setSucceeded(summary.getTotal() - failed);
    // For example, 5 statements with 2 failures give 3 succeeded and a partial success flag of
    // true; the flag is also true when every statement failed.
    summary.setIsPartialSuccess(summary.getFailed() != 0);
    results.setSummary(summary);

    return results;
  }

  @Override
  public Future<QueryResults> executeBatchAsync(
      List<String> statements, @Nonnull String graphName, @Nullable String schema, Map<String, Object> props) {

    // The whole batch runs as one task on the pool, and executeBatch records per-statement errors
    // instead of throwing them.
    Future<QueryResults> queryExecution = CompletableFuture
        .supplyAsync(() -> executeBatch(statements, graphName, schema, props), executorService);

    return queryExecution;
  }

}
