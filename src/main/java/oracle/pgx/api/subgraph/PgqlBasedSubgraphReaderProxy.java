/*
 * Wraps another PGQL-based reader and forwards the configuration setters, preparedPgqlQuery and
 * the load methods to it, so a call on the wrapper changes or loads the wrapped reader. Its own
 * inherited fields are not used on those paths. Only runDescribeGraphAsync is answered locally, by
 * throwing.
 */
package oracle.pgx.api.subgraph;

import java.util.Objects;
import java.util.concurrent.ExecutionException;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.config.GraphConfig;
import oracle.pgx.config.PartitionedGraphConfig;

class PgqlBasedSubgraphReaderProxy<R extends PgqlBasedSubgraphReader<R, P>, P extends PgqlBasedSubgraphReader<R, P> & PreparedPgqlQueryBuilder<P>> extends PgqlBasedSubgraphReader<R, P> {

  private final PgqlBasedSubgraphReader<R, P> backingInstance;

  PgqlBasedSubgraphReaderProxy(PgqlBasedSubgraphReader<R, P> backingInstance) {
    // Every superclass argument is null; none of them is read, because the methods that would use
    // them go to the backing reader.
    super(null, null, null, null, null, null);
    this.backingInstance = Objects.requireNonNull(backingInstance);
  }

  @Override
  public PgxGraph load(String graphName) throws ExecutionException, InterruptedException {
    return backingInstance.load(graphName);
  }

  @Override
  protected R getThis() {
    // Returns the backing reader's self type, so a chain continues on the parent reader: after
    // withArg(...), a call to jdbcUrl(...) returns the parent, not this proxy.
    return backingInstance.getThis();
  }

  @Override
  PgxFuture<GraphConfig> runDescribeGraphAsync() {
    // should never be called
    throw new UnsupportedOperationException();
  }

  @Override
  public R withConfig(PartitionedGraphConfig config) {
    return backingInstance.withConfig(config);
  }

  @Override
  public R dataSourceId(String dataSourceId) {
    return backingInstance.dataSourceId(dataSourceId);
  }

  @Override
  public R jdbcUrl(String jdbcUrl) {
    return backingInstance.jdbcUrl(jdbcUrl);
  }

  @Override
  public R username(String userName) {
    return backingInstance.username(userName);
  }

  @Override
  public R keystoreAlias(String keystoreAlias) {
    return backingInstance.keystoreAlias(keystoreAlias);
  }

  @Override
  public R password(String password) {
    return backingInstance.password(password);
  }

  @Override
  public R connections(int numConnections) {
    return backingInstance.connections(numConnections);
  }

  @Override
  public R escapeKeysWithPgxSpecialCharacters(boolean value) {
    return backingInstance.escapeKeysWithPgxSpecialCharacters(value);
  }

  @Override
  public R queryPgql(String query) {
    return backingInstance.queryPgql(query);
  }

  @Override
  public PgxFuture<PgxGraph> loadAsync(String graphName) {
    return backingInstance.loadAsync(graphName);
  }

  @Override
  public PgxFuture<PgxGraph> loadAsync() {
    return backingInstance.loadAsync();
  }

  @Override
  public P preparedPgqlQuery(String query) {
    // Each call creates a fresh prepared query on the backing reader; later withArg calls
    // configure that new query, not the one behind this proxy.
    return backingInstance.preparedPgqlQuery(query);
  }
}
