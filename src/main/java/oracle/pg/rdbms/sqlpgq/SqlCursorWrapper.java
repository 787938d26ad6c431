package oracle.pg.rdbms.sqlpgq;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import oracle.datastudio.graphviz.gvt.GvtFormatter;
import oracle.datastudio.graphviz.gvt.json.ResultGraph;
import oracle.pgx.graphviz.driver.AbstractCursorWrapper;
import oracle.pgx.graphviz.formatter.Result;
import oracle.pgx.graphviz.formatter.ResultType;
import oracle.pgx.graphviz.formatter.Table;
import oracle.pgx.graphviz.formatter.TableException;

import org.apache.commons.io.IOUtils;

/**
 * Pages over a SQL/PGQ query that stays open in the database. The table pages come from the JDBC
 * result set of the query, the graph pages from a second run of it held as a DBMS_SQL cursor that
 * the visualization function reads. The two page independently: the table position is the number
 * of rows read from the result set, the cursor position the number of rows the graph pages used.
 */
public class SqlCursorWrapper extends AbstractCursorWrapper {

  private static final ObjectMapper mapper = new ObjectMapper();

  private static final String CLOSE_CURSOR =
      "DECLARE c INTEGER := ?; BEGIN IF DBMS_SQL.IS_OPEN(c) THEN DBMS_SQL.CLOSE_CURSOR(c); END IF; END;";

  /**
   * The visualization function's text with a block calling it: placeholder 1 is the CLOB result,
   * 2 to 4 the cursor number, start and size.
   */
  private final String visualizeQuery;
  private final Connection connection;
  private Table resultTable;
  private Iterator<List<Object>> rows;
  private int resultSetRow;
  private Integer cursorId;
  private boolean hasOneRowPerStep;

  /**
   * @param connection the connection the query runs on; the wrapper closes it in {@link #close()}
   * @throws IOException if the visualization function's text cannot be read
   */
  public SqlCursorWrapper(String connectionId, Connection connection) throws IOException {
    super(connectionId);
    this.connection = connection;
    try (InputStream in = getClass().getResourceAsStream("/cust_sqlgraph_json.sql")) {
      this.visualizeQuery = IOUtils.toString(in,
          StandardCharsets.UTF_8) + " BEGIN ? := ORA_SQLGRAPH_TO_JSON(?, ?, ?); END;";
    }
  }

  public void setResultTable(Table resultTable) {
    this.resultTable = resultTable;
    this.rows = resultTable.getRows().iterator();
  }

  /**
   * @param cursorId the DBMS_SQL cursor number of the query, valid only in this connection's session
   */
  public void setCursorId(Integer cursorId) {
    this.cursorId = cursorId;
  }

  public void setHasOneRowPerStep(boolean hasOneRowPerStep) {
    this.hasOneRowPerStep = hasOneRowPerStep;
  }

  @Override
  public String getSchema() throws SQLException {
    return connection.getSchema();
  }

  @Override
  public int getResultSetRow() {
    return resultSetRow;
  }

  @Override
  public boolean isResultSetClosed() throws SQLException {
    return resultTable == null || resultTable.isResultSetClosed();
  }

  @Override
  public boolean isConnectionClosed() throws SQLException {
    return connection == null || connection.isClosed();
  }

  /**
   * Closes the result set and the DBMS_SQL cursor, then the connection, and marks both pagings
   * done.
   */
  @Override
  public void close() throws SQLException {
    try {
      if (resultTable != null) {
        resultTable.closeResultSet();
      }
      if (cursorId != null && !connection.isClosed()) {
        try (CallableStatement cs = connection.prepareCall(CLOSE_CURSOR)) {
          cs.setLong(1, cursorId);
          cs.execute();
        }
      }
    } catch (TableException e) {
      throw new SQLException(e);
    } finally {
      connection.close();
      setIsResultSetDone(true);
      setIsCursorDone(true);
      setCursorPosition(-1);
    }
  }

  private boolean hasTable() {
    return resultTable != null && resultTable.getHeader().size() > 0;
  }

  @Override
  public Optional<Result> getTableHeaderResult() throws JsonProcessingException {
    if (!hasTable()) {
      return Optional.of(new Result(ResultType.TEXT, SqlPgqDriver.EXECUTION_SUCCESS_MESSAGE));
    }
    Map<String, Object> ret = new HashMap<>();
    ret.put("tableHeader", String.join("\t", resultTable.getHeader()));
    return Optional.of(new Result(ResultType.TABLE, mapper.writeValueAsString(ret)));
  }

  @Override
  public Optional<Result> getTableDataResult(Map<String, Object> properties) throws JsonProcessingException {
    if (isResultSetDone()) {
      return Optional.of(new Result(ResultType.TEXT, CURSOR_ERROR_MESSAGE));
    }
    String rowsText = nextRows(properties);
    if (rowsText.isEmpty()) {
      return Optional.of(new Result(ResultType.TEXT, SqlPgqDriver.EXECUTION_SUCCESS_MESSAGE));
    }
    Map<String, Object> ret = new HashMap<>();
    ret.put("tableResult", rowsText);
    return Optional.of(new Result(ResultType.TABLE, mapper.writeValueAsString(ret)));
  }

  /**
   * Skips "start" rows (default 0) of the result set and reads the next "size" rows (default
   * 100) as tab-separated lines. The result set is done once it has no more rows.
   */
  private String nextRows(Map<String, Object> properties) {
    if (!hasTable()) {
      setIsResultSetDone(true);
      return "";
    }
    int size = Integer.parseInt(properties.getOrDefault("size", 100).toString());
    int start = Integer.parseInt(properties.getOrDefault("start", 0).toString());
    for (int i = 0; i < start && rows.hasNext(); i++) {
      rows.next();
      resultSetRow++;
    }
    List<String> lines = new ArrayList<>();
    while (lines.size() < size && rows.hasNext()) {
      lines.add(rows.next().stream().map(GvtFormatter::toStringValue).collect(Collectors.joining("\t")));
      resultSetRow++;
    }
    if (!rows.hasNext()) {
      setIsResultSetDone(true);
    }
    return String.join("\n", lines);
  }

  /**
   * Reads the next graph page from the DBMS_SQL cursor: "start" rows (default 0) are skipped, then
   * up to "size" rows (default 100; Integer.MAX_VALUE for all) become vertices and edges. The
   * database's error codes are mapped as {@link SqlPgqDriver#execute} maps them; a result the
   * function cannot visualize gives the success text, as a result without a graph does.
   */
  @Override
  public Optional<Result> getGraphResult(Map<String, Object> properties) throws SQLException, JsonProcessingException {
    if (cursorId == null) {
      return Optional.of(new Result(ResultType.TEXT, SqlPgqDriver.EXECUTION_SUCCESS_MESSAGE));
    }
    if (isCursorDone()) {
      return Optional.of(new Result(ResultType.TEXT, CURSOR_ERROR_MESSAGE));
    }
    int size = Integer.parseInt(properties.getOrDefault("size", 100).toString());
    int start = Integer.parseInt(properties.getOrDefault("start", 0).toString());
    String graphJson;
    try (CallableStatement cs = connection.prepareCall(visualizeQuery)) {
      cs.registerOutParameter(1, Types.CLOB);
      cs.setLong(2, cursorId);
      cs.setInt(3, start);
      if (size == Integer.MAX_VALUE) {
        cs.setNull(4, Types.INTEGER);
      } else {
        cs.setInt(4, size);
      }
      cs.execute();
      graphJson = cs.getString(1);
    } catch (SQLException e) {
      if (e.getErrorCode() == SqlPgqDriver.ORA_CODE_NON_VISUALIZABLE_RESULT) {
        if (e.getMessage().contains("not found in graph")) {
          if (hasOneRowPerStep) {
            throw new IllegalStateException(SqlPgqDriver.ONE_ROW_PER_STEP_ERROR_MESSAGE);
          }
          throw e;
        }
        // The function raises this code otherwise only when the rows hold no vertex or edge ids.
        setIsCursorDone(true);
        return Optional.of(new Result(ResultType.TEXT, SqlPgqDriver.EXECUTION_SUCCESS_MESSAGE));
      } else if (e.getErrorCode() == SqlPgqDriver.ORA_CODE_FUNCTION_NOT_INSTALLED) {
        throw new IllegalArgumentException("This feature is only supported on database version 23.4 or newer");
      } else if (e.getErrorCode() == SqlPgqDriver.ORA_CODE_NO_DATA_FOUND) {
        throw new IllegalStateException("The result is empty.");
      }
      throw e;
    }
    if (graphJson == null) {
      throw new SQLException("The visualization function returned no graph");
    }
    ResultGraph resultGraph = mapper.readValue(graphJson, ResultGraph.class);
    setCursorPosition(Math.max(0, getCursorPosition()) + resultGraph.numResults);
    if (Boolean.TRUE.equals(resultGraph.isLastResultSet)) {
      setIsCursorDone(true);
    }
    return Optional.of(new Result(ResultType.NETWORK, graphJson));
  }

  /**
   * The next table page with its header line and, unless "includeNetwork" is false, the next graph
   * page, with the graph's owner and name. A query without result columns gives the success text.
   */
  @Override
  public Optional<Result> getResult(Map<String, Object> properties) throws JsonProcessingException, SQLException {
    if (!hasTable()) {
      return Optional.of(new Result(ResultType.TEXT, SqlPgqDriver.EXECUTION_SUCCESS_MESSAGE));
    }
    boolean visualize = Boolean.parseBoolean(properties.getOrDefault("includeNetwork", true).toString());
    Map<String, Object> ret = new HashMap<>();
    ret.put("table", isResultSetDone() ? CURSOR_ERROR_MESSAGE
        : String.join("\t", resultTable.getHeader()) + "\n" + nextRows(properties));
    ret.put("schema", getSchema());
    ret.put("name", null);
    ret.put("resultSetId", UUID.randomUUID().toString());
    ResultType resultType = ResultType.TABLE;
    if (visualize) {
      Optional<Result> graphResult = getGraphResult(properties);
      if (graphResult.get().getType() == ResultType.NETWORK) {
        ResultGraph resultGraph = mapper.readValue(graphResult.get().getJson(), ResultGraph.class);
        ret.put("graph", resultGraph);
        ret.put("schema", resultGraph.graphOwner);
        ret.put("name", resultGraph.graphName);
        resultType = ResultType.NETWORK;
      }
    }
    return Optional.of(new Result(resultType, mapper.writeValueAsString(ret)));
  }
}
