/*
 * Describes one open, pageable query cursor: where it stands, whether its table and graph paths
 * are exhausted, and how to fetch table, graph or combined results as typed Result values.
 * Position and done flags are exposed as setters, so implementations and callers can rewind or
 * mark the cursor finished.
 */
package oracle.pgx.graphviz.driver;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.sql.SQLException;
import java.util.Map;
import java.util.Optional;

import oracle.pgx.graphviz.formatter.Result;

public interface CursorWrapper {

    /**
     * The text that implementations return as a TEXT result when a page is requested after the
     * relevant path has already been marked done.
     */
    String CURSOR_ERROR_MESSAGE = "No additional results are available.";

    String getConnectionId();

    long getCursorPosition();

    void setCursorPosition(long cursorPosition);

    String getSchema() throws SQLException;

    int getResultSetRow() throws SQLException;

    boolean isResultSetDone();

    void setIsResultSetDone(boolean isResultSetDone);

    boolean isCursorDone();

    void setIsCursorDone(boolean isCursorDone);

    boolean isResultSetClosed() throws SQLException;

    boolean isConnectionClosed() throws SQLException;

    /**
     * Closes the cursor.
     */
    void close() throws SQLException;

    Optional<Result> getTableHeaderResult() throws JsonProcessingException;

    Optional<Result> getTableDataResult(Map<String, Object> properties) throws SQLException, JsonProcessingException;

    Optional<Result> getGraphResult(Map<String, Object> properties) throws SQLException, JsonProcessingException;

    Optional<Result> getResult(Map<String, Object> properties) throws JsonMappingException, JsonProcessingException, SQLException;

}
