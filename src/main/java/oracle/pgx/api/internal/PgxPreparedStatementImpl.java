/*
 * Runs a prepared PGQL statement in the engine: setters store bind values by 1-based index in a
 * client map, and each execution checks that every index up to the statement's bind variable count
 * is set, then sends a copy of the map. When the engine replies, the previous result set is closed
 * and replaced, and a null reply means the statement returned no rows. Bound values stay in the
 * map between executions, so a rerun sends the same values unless some are set again.
 */
package oracle.pgx.api.internal;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.function.Supplier;

import oracle.pgql.lang.PgqlException;
import oracle.pgx.api.PgqlResultSet;
import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PgxPreparedStatement;
import oracle.pgx.api.PgxSession;
import oracle.pgx.common.util.ErrorMessages;

/**
 * A prepared PGQL statement held by the engine. Bind values are kept on the client and sent with each execution.
 */
public class PgxPreparedStatementImpl implements PgxPreparedStatement {

    private final Core core;
    private final PgxGraph graph;
    private final PreparedStatementProxy proxy;
    private final PgxSession session;
    private final Supplier<String> keystorePathSupplier;
    private final Supplier<char[]> keystorePasswordSupplier;
    /**
     * Keyed by 1-based parameter index; an index set twice keeps the last value.
     */
    private final Map<Integer, Object> bindValues = new HashMap<>();
    /**
     * Result of the latest execution that returned rows; null before the first execution or after
     * one that returned none.
     */
    private PgqlResultSet resultSet;

    public PgxPreparedStatementImpl(Core core, PgxGraph graph, PreparedStatementProxy proxy, PgxSession session,
            Supplier<String> keystorePathSupplier, Supplier<char[]> keystorePasswordSupplier) {
        this.core = core;
        this.graph = graph;
        this.proxy = proxy;
        this.session = session;
        this.keystorePathSupplier = keystorePathSupplier;
        this.keystorePasswordSupplier = keystorePasswordSupplier;
    }

    /**
     * Accepts only 1..getBindVariableCount(); with 2 variables, index 0 or 3 throws
     * IllegalArgumentException at once rather than at execution.
     */
    private void bind(int parameterIndex, Object value) {
        if (parameterIndex < 1 || parameterIndex > proxy.getBindVariableCount()) {
            throw new IllegalArgumentException(
                    ErrorMessages.getMessage("INVALID_BIND_VARIABLE_INDEX", parameterIndex,
                            proxy.getBindVariableCount()));
        }
        bindValues.put(parameterIndex, value);
    }

    @Override
    public void setBoolean(int parameterIndex, boolean x) {
        bind(parameterIndex, x);
    }

    @Override
    public void setInt(int parameterIndex, int x) {
        bind(parameterIndex, x);
    }

    @Override
    public void setLong(int parameterIndex, long x) {
        bind(parameterIndex, x);
    }

    @Override
    public void setFloat(int parameterIndex, float x) {
        bind(parameterIndex, x);
    }

    @Override
    public void setDouble(int parameterIndex, double x) {
        bind(parameterIndex, x);
    }

    @Override
    public void setString(int parameterIndex, String x) {
        bind(parameterIndex, x);
    }

    @Override
    public void setDate(int parameterIndex, LocalDate x) {
        bind(parameterIndex, x);
    }

    @Override
    public void setTimestamp(int parameterIndex, LocalDateTime x) {
        bind(parameterIndex, x);
    }

    @Override
    public void setArray(int parameterIndex, List<?> x) {
        // Copies the list so later changes by the caller do not alter the bound value.
        bind(parameterIndex, new ArrayList<>(x));
    }

    /**
     * A missing value fails the returned future instead of throwing, so callers see it on get() as
     * an ExecutionException; the map is copied so setters called afterwards do not change what was
     * sent.
     */
    private PgxFuture<PgqlResultSetProxy> run() {
        for (int i = 1; i <= proxy.getBindVariableCount(); i++) {
            if (!bindValues.containsKey(i)) {
                return PgxFuture.exceptionallyCompletedFuture(new IllegalStateException(
                        ErrorMessages.getMessage("BIND_VARIABLE_NOT_SET", i)));
            }
        }
        return core.executePreparedStatement(session.getSessionContext(), proxy.getId(), new HashMap<>(bindValues));
    }

    @Override
    public PgxFuture<Boolean> executeAsync() {
        // Closing the old result set inside the callback turns its failure into an
        // IllegalStateException that fails this future.
        return run().thenApply(resultSetProxy -> {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            resultSet = resultSetProxy == null ? null : new PgqlResultSetImpl(core, session, graph,
                    keystorePathSupplier, keystorePasswordSupplier, resultSetProxy);
            return resultSet != null;
        });
    }

    @Override
    public boolean execute() throws ExecutionException, InterruptedException {
        return executeAsync().get();
    }

    @Override
    public PgxFuture<PgqlResultSet> executeQueryAsync() {
        // A statement that returns no result set makes this future fail with
        // IllegalStateException.
        return executeAsync().thenApply(isQuery -> {
            if (!isQuery) {
                throw new IllegalStateException(ErrorMessages.getMessage("STATEMENT_IS_NOT_A_QUERY", proxy.getId()));
            }
            return resultSet;
        });
    }

    @Override
    public PgqlResultSet executeQuery() throws PgqlException {
        try {
            // Both wait failures, including a missing bind value, reach the caller wrapped in
            // PgqlException.
            return executeQueryAsync().get();
        } catch (ExecutionException | InterruptedException e) {
            throw new PgqlException(e);
        }
    }

    @Override
    public PgqlResultSet getResultSet() {
        return resultSet;
    }

    @Override
    public void close() {
        // Waits until the engine has dropped the statement; a failure surfaces from join.
        core.destroyPreparedStatement(session.getSessionContext(), proxy.getId()).join();
    }
}
