package oracle.pgx.common.pojo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import oracle.pgql.lang.ir.StatementType;
import oracle.pgx.api.SessionContext;
import oracle.pgx.common.PgxId;
import oracle.pgx.config.GraphConfig;

/**
 * The engine's answer describing a prepared PGQL statement.
 */
public class PreparedStatementResponse {
  /** the session the statement belongs to */
  public String sessionId;
  public String preparedStatementId;
  public int bindVariableCount;
  public PgxId graphId;
  public StatementType statementType;
  /** the config of the graph a CREATE PROPERTY GRAPH statement creates, else null */
  @JsonSerialize(using = ObfuscatedGraphConfigSerializer.class)
  @JsonDeserialize(using = ObfuscatedGraphConfigDeserializer.class)
  public GraphConfig graphConfig;

  /**
   * Used by deserialization.
   */
  public PreparedStatementResponse() {
  }

  public PreparedStatementResponse(SessionContext sessionContext, String preparedStatementId, int bindVariableCount,
      PgxId graphId, StatementType statementType, GraphConfig graphConfig) {
    this.sessionId = sessionContext == null ? null : sessionContext.getSessionId();
    this.preparedStatementId = preparedStatementId;
    this.bindVariableCount = bindVariableCount;
    this.graphId = graphId;
    this.statementType = statementType;
    this.graphConfig = graphConfig;
  }
}
