/*
 * Pairs a backend result type with its JSON payload and renders both as one percent-prefixed
 * string, or a fixed success message when either part is missing.
 */
package oracle.pgx.graphviz.formatter;

/**
 * Encapsulates results of calls to the backend.
 */
public class Result {
    private final ResultType type;
    private final String json;

    public Result(ResultType type, String json) {
        this.type = type;
        this.json = json;
    }

    public String getJson() {
        return json;
    }

    public ResultType getType() {
        return type;
    }

    @Override
    public String toString() {
        // A null type or payload still counts as success, just with nothing to show.
        if (type == null || json == null) {
            return "%text <small><i>Successful execution: No result returned.</i></small>";
        }

        String typeStr = type.toString().toLowerCase();

        // The type's lowercased name follows '%', then a space and the JSON.
        return '%' + typeStr + ' ' + json;
    }
}
