/*
 * Carries prepared-statement handles across the wire. marshal copies the proxy's id, bind variable
 * count, graph id, statement type and create-graph config into a PreparedStatementResponse, adds
 * the session context and writes it as JSON. unmarshal reads that response back and asks the
 * factory to build a remote proxy in the same session. The session context and factory are fixed
 * at construction and shared by both directions.
 */
package oracle.pgx.common.marshalers;

import java.io.IOException;

import oracle.pgx.api.SessionContext;
import oracle.pgx.api.internal.PreparedStatementProxy;
import oracle.pgx.common.pojo.PreparedStatementResponse;
import oracle.pgx.common.util.JsonUtil;
import oracle.pgx.common.util.RemotePreparedStatementProxyFactory;

public class PreparedStatementMarshaler implements Marshaler<PreparedStatementProxy> {

    private final SessionContext sessionContext;

    private final RemotePreparedStatementProxyFactory factory;

    /**
     * Sets no factory, yet unmarshal calls the factory, so use the two-argument form wherever
     * responses are read.
     */
    public PreparedStatementMarshaler(SessionContext sessionContext) {
        this(sessionContext, null);
    }

    public PreparedStatementMarshaler(SessionContext sessionContext, RemotePreparedStatementProxyFactory factory) {
        this.sessionContext = sessionContext;
        this.factory = factory;
    }

    @Override
    public String marshal(PreparedStatementProxy proxy) throws IOException {
        PreparedStatementResponse response =
                new PreparedStatementResponse(  sessionContext,
                                                proxy.getId(),
                                                proxy.getBindVariableCount(),
                                                proxy.getGraphId(),
                                                proxy.getStatementType(),
                                                proxy.getCreatePropertyGraphConfig());
        return JsonUtil.toJson(response);
    }

    @Override
    public PreparedStatementProxy unmarshal(String content) throws IOException {
        PreparedStatementResponse response = JsonUtil.readTopLevelJson(
                content,
                PreparedStatementResponse.class
        );
        // The new proxy gets the session context held by this marshaler, not one taken from the
        // response.
        return factory.createRemotePreparedStatementProxy(
                sessionContext,
                response.preparedStatementId,
                response.bindVariableCount,
                response.graphId,
                response.statementType,
                response.graphConfig
        );
    }
}
