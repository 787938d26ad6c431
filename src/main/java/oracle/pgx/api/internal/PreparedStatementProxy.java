package oracle.pgx.api.internal;

import oracle.pgql.lang.ir.StatementType;
import oracle.pgx.common.PgxId;
import oracle.pgx.config.GraphConfig;

/**
 * A prepared PGQL statement held by the engine.
 */
public interface PreparedStatementProxy {

    /** @return the id of the statement */
    String getId();

    /** @return the number of bind variables ({@code ?}) of the statement */
    int getBindVariableCount();

    /** @return the graph the statement refers to, null if it refers to none */
    PgxId getGraphId();

    /** @return the kind of the statement */
    StatementType getStatementType();

    /** @return the config of the graph a CREATE PROPERTY GRAPH statement creates, else null */
    GraphConfig getCreatePropertyGraphConfig();
}
