/*
 * Pages through an in-memory EnhancedResultSet and turns each page into a Result: tab-separated
 * table text, graph JSON, or both combined in one JSON object. Table and graph paging share the
 * inherited cursor position, so each read advances it by the number of rows actually consumed. The
 * table path marks the result set done and the graph path marks the cursor done, and once a flag
 * is set its path returns the no-more-results message. getResult reads the table first, then
 * rewinds the position so the graph starts from the same rows.
 */
package oracle.pgx.graphviz.driver;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import oracle.datastudio.graphviz.ResultGraphCreator;
import oracle.datastudio.graphviz.gvt.GvtFormatter;
import oracle.datastudio.graphviz.gvt.json.ResultGraph;
import oracle.pgx.graphviz.formatter.EnhancedResultSet;
import oracle.pgx.graphviz.formatter.Result;
import oracle.pgx.graphviz.formatter.ResultType;

public abstract class AbstractPgqlCursorWrapper extends AbstractCursorWrapper {

    /**
     * One mapper is shared by all instances; it is used for JSON serialization of the result maps
     * and graphs and for parsing them back.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    protected static final String EXECUTION_SUCCESS_MESSAGE = "The statement was executed successfully. No rows returned.";
    protected static final String EMPTY_TABLE_MESSAGE = "No rows returned.";


    private final ResultGraphCreator graphCreator;
    private final EnhancedResultSet enhancedResultSet;
    private final boolean hasGraph;
    private final String graphName;
    private final String schemaName;
    /**
     * Captured once at construction and used as the end bound for table paging; graph paging uses
     * the count reported by each built graph instead.
     */
    private final long totalResults;

    protected AbstractPgqlCursorWrapper(String connectionId, CursorContext context) {
        super(connectionId);
        this.enhancedResultSet = context.enhancedResultSet;
        this.hasGraph = context.hasGraph;
        this.graphName = context.graphName;
        this.schemaName = context.schemaName;
        this.graphCreator = new ResultGraph();
        this.totalResults = context.enhancedResultSet.getNumResults();
    }

    /**
     * Bundles the constructor inputs. The result set in it must be non-null, because the
     * constructor calls getNumResults on it.
     */
    protected static final class CursorContext {
        private final EnhancedResultSet enhancedResultSet;
        private final boolean hasGraph;
        private final String graphName;
        private final String schemaName;

        public CursorContext(EnhancedResultSet enhancedResultSet, boolean hasGraph, String graphName, String schemaName) {
            this.enhancedResultSet = enhancedResultSet;
            this.hasGraph = hasGraph;
            this.graphName = graphName;
            this.schemaName = schemaName;
        }
    }

    @Override
    public String getSchema() {
        return schemaName;
    }

    @Override
    public int getResultSetRow() {
        // Clamps the initial -1 position to 0 and narrows it to int, so positions above
        // Integer.MAX_VALUE would wrap.
        return (int) Math.max(0, getCursorPosition());
    }

    @Override
    public boolean isResultSetClosed() {
        // you can't close an in-memory result-set
        return this.isResultSetDone();
    }

    @Override
    public Optional<Result> getTableHeaderResult() throws JsonProcessingException {
        // A result with no header columns is treated as a statement with no rows, for example an
        // update, and reported as plain text rather than a table.
        if (!hasTable()) {
            return Optional.of(new Result(ResultType.TEXT, EXECUTION_SUCCESS_MESSAGE));
        }

        // Builds a JSON object whose tableHeader value holds the column names joined by tabs, for
        // example "a\tb" for columns a and b.
        String headerString = String.join("\t", enhancedResultSet.createTableRepresentation().getHeader());

        Map<String, Object> ret = new HashMap<>();

        ret.put("tableHeader", headerString);

        String json = mapper.writeValueAsString(ret);
        return Optional.of(new Result(ResultType.TABLE, json));
    }

    @Override
    public Optional<Result> getTableDataResult(Map<String, Object> properties) throws SQLException, JsonProcessingException {
        if (this.isResultSetDone()) {
            return Optional.of(new Result(ResultType.TEXT, CURSOR_ERROR_MESSAGE));
        }

        String tableResultString = getTableString(properties);
        // An empty page and a tableless result both come back as the same success text, so the
        // caller sees TEXT instead of an empty TABLE.
        if (tableResultString.equals(EXECUTION_SUCCESS_MESSAGE) || tableResultString.equals(EMPTY_TABLE_MESSAGE)) {
            return Optional.of(new Result(ResultType.TEXT, EXECUTION_SUCCESS_MESSAGE));
        } else {
            Map<String, Object> ret = new HashMap<>();
            ret.put("tableResult", tableResultString);
            String json = mapper.writeValueAsString(ret);
            return Optional.of(new Result(ResultType.TABLE, json));
        }
    }

    @Override
    public Optional<Result> getGraphResult(Map<String, Object> properties) throws SQLException, JsonProcessingException {
        if (!hasGraph) {
            return Optional.of(new Result(ResultType.TEXT, EXECUTION_SUCCESS_MESSAGE));
        }
        if (this.isCursorDone()) {
            return Optional.of(new Result(ResultType.TEXT, CURSOR_ERROR_MESSAGE));
        }

        int size = getSize(properties);
        int startOffset = getStart(properties);
        // Graph visualization assumes startOffset = 0 and does not support pagination via the 'start' offset right now.

        int start = (int) Math.max(0, getCursorPosition()) + startOffset;

        ResultGraph resultGraph = (ResultGraph) graphCreator.fromEnhancedResultSet(enhancedResultSet, start, size, schemaName, graphName);
        long numResults = resultGraph == null ? 0 : resultGraph.numResults;

        // Advances by at most size rows. With 250 results and size 100, successive calls move the
        // position 0→100→200→250, and the last step adds only min(100, 250-200)=50.
        setCursorPosition(Math.max(0, getCursorPosition()) + Math.min(size, Math.max(0, numResults - start)));
        // Compared against the graph's own numResults, which is 0 when no graph was built; the
        // position is then at least 0, so the cursor ends at once.
        boolean lastResult = getCursorPosition() >= numResults;

        if(resultGraph != null) {
            resultGraph.isLastResultSet = lastResult;
        }

        if (lastResult) {
            this.setIsCursorDone(true);
        }

        String json = mapper.writeValueAsString(resultGraph);

        return Optional.of(new Result(ResultType.NETWORK, json));
    }

    @Override
    public Optional<Result> getResult(Map<String, Object> properties) throws JsonProcessingException, SQLException {
        Map<String, Object> ret = new HashMap<>();
        // Visualization defaults to on; the value goes through toString, so both a Boolean and the
        // string "false" turn it off.
        boolean visualize = Boolean.parseBoolean(properties.getOrDefault("includeNetwork", true).toString());

        ResultType resultType = ResultType.TABLE;
        // Forces the table page to begin at the current position. This writes into the caller's
        // map, so that map must be mutable.
        properties.put("start", Integer.toString(0));
        long originalPosition = getCursorPosition();
        // This call advances the cursor and may set the result-set-done flag, even when the header
        // ends up being returned alone.
        Optional<Result> tableResult = getTableResult(properties);
        // Reset cursor position so we can iterate through the result-set again when getting the graph-result.
        // Graph visualization is not paginated right now (only the first 100 elements are included)
        if (visualize && hasGraph) {
            // Without this rewind the graph would start after the rows the table just consumed and
            // show a different slice.
            setCursorPosition(originalPosition);
        }

        ret.put("schema", schemaName);
        ret.put("name", graphName);
        // A fresh random id is generated on each call, so two calls over the same cursor never
        // share an id.
        ret.put("resultSetId", UUID.randomUUID().toString());
        ret.put("table", tableResult.isPresent() ? tableResult.get().getJson() : "");

        if (visualize && hasGraph) {
            Optional<Result> graphResult = getGraphResult(properties);
            Object graphResultAsObject = "";
            if (graphResult.isPresent()) {
                if (graphResult.get().getType() == ResultType.NETWORK) {
                    // The graph JSON is parsed back into an object so that it is nested as real
                    // JSON in the outer map instead of as an escaped string.
                    graphResultAsObject = mapper.readValue(graphResult.get().getJson(), ResultGraph.class);
                } else {
                    graphResultAsObject = graphResult.get().getJson();
                }
            }

            ret.put("graph", graphResultAsObject);
            resultType = ResultType.NETWORK;
        }

        String result = mapper.writeValueAsString(ret);
        return Optional.of(new Result(resultType, result));
    }

    protected boolean hasTable() {
        // Builds a full table representation on each call just to count header columns.
        return this.enhancedResultSet.createTableRepresentation().getHeader().size() > 0;
    }

    /**
     * Creates a string containing all requested records in tabular format
     *
     * @param properties - properties map may contain 'start' and/or 'size' parameters used for pagination.
     *                   'start' refers to the offset added to the current cursor position
     *                   'size' refers to the number of records in the table.
     * @return tabular representation of table result
     */
    protected String getTableString(Map<String, Object> properties) {
        if (!hasTable()) {
            return EXECUTION_SUCCESS_MESSAGE;
        }

        int size = getSize(properties);
        int startOffset = getStart(properties);

        int start = (int) Math.max(0, getCursorPosition()) + startOffset;

        // Skips start rows and keeps at most size. Each row's cells are formatted and joined with
        // tabs, and the rows are joined with newlines.
        String tableString = StreamSupport.stream(enhancedResultSet.createTableRepresentation().getRows().spliterator(), false)
                .skip(start)
                .limit(size)
                .map(cells -> cells.stream()
                        .map(GvtFormatter::toStringValue)
                        .collect(Collectors.joining("\t")))
                .collect(Collectors.joining("\n"));

        tableString = normalizeTableString(tableString);

        // The position stops at totalResults. With 250 rows, position 200 and size 100, it becomes
        // 200+min(100,50)=250, which sets the done flag.
        setCursorPosition(Math.max(0, getCursorPosition()) + Math.min(size, Math.max(0, this.totalResults - start)));

        if (getCursorPosition() >= this.totalResults) {
            setIsResultSetDone(true);
        }

        return tableString;
    }

    protected String normalizeTableString(String tableString) {
        // An empty page, for example a start past the last row, becomes the empty-table message,
        // which getTableDataResult then turns into the success text.
        if (tableString.isEmpty()) {
            return EMPTY_TABLE_MESSAGE;
        }
        return tableString;
    }

    protected int getSize(Map<String, Object> properties) {
        // Page size defaults to 100. Parsing goes through toString, so Integer and String values
        // both work, and a non-numeric value throws NumberFormatException.
        return Integer.parseInt(properties.getOrDefault("size", 100).toString());
    }

    protected int getStart(Map<String, Object> properties) {
        // The offset defaults to 0 and is added to the cursor position, not used as an absolute
        // row.
        return Integer.parseInt(properties.getOrDefault("start", 0).toString());
    }

    private Optional<Result> getTableResult(Map<String, Object> properties) throws JsonProcessingException, SQLException {
        Optional<Result> tableHeader = getTableHeaderResult();
        // Both parts are fetched before either is checked, so the data call always advances the
        // cursor.
        Optional<Result> tableData = getTableDataResult(properties);

        // A TEXT header means there is no table, so that message takes precedence over the data
        // result.
        if ((tableHeader.isPresent() && tableHeader.get().getType() == ResultType.TEXT)) {
            return tableHeader;
        }

        if (tableData.isPresent() && tableData.get().getType() == ResultType.TEXT) {
            return tableData;
        }

        String headerJsonStr = tableHeader.isPresent() ? tableHeader.get().getJson() : "";
        String dataJsonStr = tableData.isPresent() ? tableData.get().getJson() : "";

        Map<String, Object> tableHeaderMap = mapper.readValue(headerJsonStr, Map.class);
        String headerStr = (String) tableHeaderMap.get("tableHeader");
        // A newline separates the header from the rows only when the header is non-empty.
        headerStr = headerStr + (headerStr.equals("") ? "" : "\n");

        Map<String, Object> tableDataMap = mapper.readValue(dataJsonStr, Map.class);
        String dataStr = (String) tableDataMap.get("tableResult");

        // The combined table is plain text, the header line followed by the rows, not the JSON map
        // the two parts came from.
        return Optional.of(new Result(ResultType.TABLE, headerStr + dataStr));
    }

}
