/*
 * Wraps the id, bind-variable count, graph id, statement type and create-graph config of a
 * prepared PGQL statement, as reported by the engine, into a PreparedStatementProxy. Each getter
 * returns exactly the value given to the factory method. No remote call is made and no state is
 * shared.
 */
package oracle.pgx.common.util;

import oracle.pgql.lang.ir.StatementType;
import oracle.pgx.api.SessionContext;
import oracle.pgx.api.internal.PreparedStatementProxy;
import oracle.pgx.common.PgxId;
import oracle.pgx.config.GraphConfig;

/**
 * Makes the client side of a prepared PGQL statement from the engine's answer.
 */
public class RemotePreparedStatementProxyFactory {

  /**
   * Each call returns a new anonymous proxy. The values are neither checked nor transformed here.
   */
  public PreparedStatementProxy createRemotePreparedStatementProxy(SessionContext sessionContext, String id,
      int bindVariableCount, PgxId graphId, StatementType statementType, GraphConfig createPropertyGraphConfig) {
    return new PreparedStatementProxy() {
      @Override
      public String getId() {
        return id;
      }

      @Override
      public int getBindVariableCount() {
        return bindVariableCount;
      }

      @Override
      public PgxId getGraphId() {
        return graphId;
      }

      @Override
      public StatementType getStatementType() {
        return statementType;
      }

      @Override
      public GraphConfig getCreatePropertyGraphConfig() {
        return createPropertyGraphConfig;
      }
    };
  }
}
