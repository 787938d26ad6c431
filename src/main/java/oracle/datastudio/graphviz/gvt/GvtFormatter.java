/*
 * Turns an EnhancedResultSet into a Result of type NETWORK, TEXT or TABLE, reading paging,
 * row-limit and include flags from a loosely typed property map. The three-argument format picks
 * the branch. A graph result with the network flag on becomes a JSON object holding the graph
 * built by the supplied ResultGraphCreator and, optionally, a tab-separated table. A text result
 * passes through unchanged. Anything else becomes JSON with the total count and the table.
 * formatTable and toStringValue render the table text, and the two-argument format supplies a
 * ResultGraph as the creator.
 */
package oracle.datastudio.graphviz.gvt;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import oracle.datastudio.graphviz.ResultGraphCreator;
import oracle.datastudio.graphviz.gvt.json.ResultGraph;
import oracle.pgx.graphviz.formatter.EnhancedResultSet;
import oracle.pgx.graphviz.formatter.Formatter;
import oracle.pgx.graphviz.formatter.Result;
import oracle.pgx.graphviz.formatter.ResultType;
import oracle.pgx.graphviz.formatter.Table;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GvtFormatter implements Formatter<Result> {

    private static final Logger LOG = LoggerFactory.getLogger(GvtFormatter.class);

    /**
     * @deprecated Use {@link #TABLE_MAX_RETURNED_ROWS_PROPERTY} instead.
     */
    @Deprecated
    public static final String MAX_NUM_RESULTS_PROPERTY = "pgx.maxResults";
    /**
     * Newer key for the table row cap; it is read only when the deprecated key above is absent,
     * unparsable or -1.
     */
    public static final String TABLE_MAX_RETURNED_ROWS_PROPERTY = "graphviz.formatter.table.maxRows";
    public static final String PAGINATE_START_PROPERTY = "start";
    public static final String PAGINATE_SIZE_PROPERTY = "size";
    public static final String INCLUDE_TABLE = "includeTable";
    public static final String INCLUDE_NETWORK = "includeNetwork";

    /**
     * Sentinel meaning the deprecated row-cap key gave no usable value, so format falls back to
     * the newer key.
     */
    public static final int MAX_NUM_RESULTS_NOT_PRESENT_DEFAULT = -1;
    public static final int TABLE_MAX_RETURNED_ROWS_PROPERTY_DEFAULT = 100;
    public static final int PAGINATE_START_DEFAULT = 0;
    public static final int PAGINATE_SIZE_DEFAULT = 100;
    public static final boolean INCLUDE_TABLE_DEFAULT = true;
    public static final boolean INCLUDE_NETWORK_DEFAULT = true;

    /**
     * One mapper is shared by every call; Jackson's ObjectMapper may be shared across threads for
     * serialization, and no configuration is changed here.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    /**
     * Accepts any value whose toString parses as a double, then truncates toward zero: "12.7"
     * gives 12 and an Integer 30 gives 30. A missing key falls back to the empty string, which
     * fails to parse, so the default is returned, as it is for text such as "abc".
     */
    private static int getIntPropertyOrDefault(Map<String, Object> properties, String key, int defaultValue) {
        int ret;
        try {
            ret = (int) Double.parseDouble(properties.getOrDefault(key, "").toString());
        } catch (NumberFormatException n) {
            ret = defaultValue;
        }
        return ret;
    }

    /**
     * A missing key yields the default, but a present value counts as true only if its text is
     * "true" ignoring case, so "yes" or "1" give false rather than the default.
     */
    public static boolean getBooleanPropertyOrDefault(@Nonnull Map<String, Object> properties, String key, boolean defaultValue){
        return Boolean.parseBoolean(properties.getOrDefault(key, defaultValue).toString());
    }

    /**
     * Produces a header line of tab-joined column names, then up to size rows after skipping start
     * rows, each row's cells escaped and tab-joined. For example, start 2 and size 3 over 10 rows
     * yields the header plus rows 3 to 5. Stream.skip and limit throw IllegalArgumentException on
     * negative values. When no rows are selected, the text is the header followed by a lone
     * newline.
     */
    @Nonnull
    private static String formatTable(@Nonnull EnhancedResultSet result, int start, int size) {
        Table rs = result.createTableRepresentation();
        return String.join("\t", rs.getHeader()) + "\n" + StreamSupport.stream(rs.getRows().spliterator(), false) //
                .skip(start).limit(size) //
                .map(cells -> cells.stream().map(GvtFormatter::toStringValue).collect(Collectors.joining("\t"))) //
                .collect(Collectors.joining("\n"));
    }

    /**
     * Transforms value to string.
     * Limitation: only escapes tabs and newlines
     *
     * @param value the given value
     * @return returns the string value
     */
    @Nonnull
    public static String toStringValue(@Nullable Object value) {

        if (value == null) {
            return "NULL";
        }

        String str = value.toString();
        // The regex matches a real newline and the replacement writes a backslash plus n, so
        // "a<newline>b" becomes the four characters a\nb. This keeps each cell on one line and
        // inside one column of the table text.
        str = str.replaceAll("\\n", "\\\\n");
        str = str.replaceAll("\\t", "\\\\t");

        return str;
    }

    /**
     * Special format method that takes an additional graphCreator parameter that is used to build the graph part of the result.
     * @param result EnhancedResultSet containing the result
     * @param properties extra properties for tuning the query result visualization
     * @param graphCreator creator that receives an EnhancedResultSet and returns the graph visualization object
     * @return Result containing the formatted result
     */
    @Nonnull
    public Result format(@Nonnull EnhancedResultSet result, @Nonnull Map<String, Object> properties, ResultGraphCreator graphCreator) throws JsonProcessingException {

        // The deprecated key takes precedence: if it parses to anything but -1 it caps the table
        // rows; otherwise the newer key, or its default of 100, does.
        int maxNumResults = getIntPropertyOrDefault(properties, MAX_NUM_RESULTS_PROPERTY, MAX_NUM_RESULTS_NOT_PRESENT_DEFAULT);

        if(maxNumResults == MAX_NUM_RESULTS_NOT_PRESENT_DEFAULT) {
            maxNumResults = getIntPropertyOrDefault(properties, TABLE_MAX_RETURNED_ROWS_PROPERTY, TABLE_MAX_RETURNED_ROWS_PROPERTY_DEFAULT);
        }

        // start pages both the graph and the table, while size pages only the graph; the table's
        // row count comes from maxNumResults instead.
        final int start = getIntPropertyOrDefault(properties,  PAGINATE_START_PROPERTY, PAGINATE_START_DEFAULT);
        final int size = getIntPropertyOrDefault(properties,  PAGINATE_SIZE_PROPERTY, PAGINATE_SIZE_DEFAULT);
        final boolean includeTable = getBooleanPropertyOrDefault(properties, INCLUDE_TABLE, INCLUDE_TABLE_DEFAULT);
        final boolean includeNetwork = getBooleanPropertyOrDefault(properties, INCLUDE_NETWORK, INCLUDE_NETWORK_DEFAULT);


        // A graph result with the network flag off falls through to the text check and, failing
        // that, to the plain table branch.
        if (result.hasGraph() && includeNetwork) {
            Map<String, Object> ret = new HashMap<>();
            // The creator receives the schema name in its graphOwner slot. Whatever it returns,
            // including null, is written by Jackson as the "graph" value using that object's own
            // annotations.
            ret.put("graph", graphCreator.fromEnhancedResultSet(result, start, size, result.getGraphSchemaName(), result.getGraphName()));
            ret.put("name", result.getGraphName());
            ret.put("schema", result.getGraphSchemaName());
            ret.put("resultSetId", result.getResultSetId());

            if(includeTable) {
                ret.put("table", formatTable(result, start, maxNumResults));
            }

            String json = mapper.writeValueAsString(ret);
            LOG.debug("%network = {}", json);

            return new Result(ResultType.NETWORK, json);
        } else if (result.isText()) {
            LOG.debug("%text = {}", result.getTextResult());
            return new Result(ResultType.TEXT, result.getTextResult());
        } else {
            // In this branch the table is included regardless of includeTable, alongside the
            // result's total count.
            final Map<String, Object> ret = new HashMap<>();
            ret.put("totalNumResults", result.getNumResults());
            ret.put("table", formatTable(result, start, maxNumResults));
            final String json = mapper.writeValueAsString(ret);
            LOG.debug("%table = {}", json);
            return new Result(ResultType.TABLE, json);
        }
    }

    @Override
    @Nonnull
    public Result format(@Nonnull EnhancedResultSet result, @Nonnull Map<String, Object> properties) throws JsonProcessingException {
        // A fresh, empty ResultGraph serves only as the creator; its fromEnhancedResultSet builds
        // and returns a separate instance.
        ResultGraph resultGraph = new ResultGraph();
        return format(result, properties, resultGraph);
    }


}
