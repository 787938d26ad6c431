package oracle.pgx.api.expansion;

import java.util.function.Function;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.beta.annotation.BetaApi;
import oracle.pgx.api.expansion.internal.GraphExpansionConfig;
import oracle.pgx.api.subgraph.internal.KeystoreLookup;
import oracle.pgx.config.PartitionedGraphConfig;

/**
 * Chooses how a graph is expanded. Returned by {@link PgxGraph#expandGraph()}.
 */
@BetaApi
public class GraphExpander {

  private final PartitionedGraphConfig graphConfig;
  private final PgxSession session;
  private final Function<GraphExpansionConfig, PgxFuture<PgxGraph>> expansionFunction;
  private final KeystoreLookup keystoreLookup;

  public GraphExpander(PartitionedGraphConfig graphConfig, PgxSession session,
      Function<GraphExpansionConfig, PgxFuture<PgxGraph>> expansionFunction, KeystoreLookup keystoreLookup) {
    this.graphConfig = graphConfig;
    this.session = session;
    this.expansionFunction = expansionFunction;
    this.keystoreLookup = keystoreLookup;
  }

  /**
   * @return an expander that adds the results of PGQL queries on a database graph (PG view or SQL property graph)
   */
  public PgqlViewGraphExpander withPgql() {
    return new PgqlViewGraphExpander(graphConfig, session, expansionFunction, keystoreLookup);
  }
}
