/*
 * A value key for a graph: an optional schema plus a graph name. Two instances are equal when both
 * parts match, and a null schema matches only another null schema.
 */
package oracle.pgx.graphviz.driver;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.Objects;

public class GraphName {
    private final String schema;
    private final String graphName;

    /**
     * Builds a key with no schema; it is equal only to other keys whose schema is also null.
     */
    public GraphName(String graphName) {
        this.schema = null;
        this.graphName = graphName;
    }

    /**
     * The property annotations let Jackson build instances from JSON fields named schema and
     * graphName.
     */
    public GraphName(@JsonProperty("schema") String schema, @JsonProperty("graphName") String graphName) {
        this.schema = schema;
        this.graphName = graphName;
    }

    @Nullable
    public String getSchema() {
        return schema;
    }

    public String getGraphName() {
        return graphName;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof GraphName)) {
            return false;
        } else {
            GraphName graphName = (GraphName) o;
            return Objects.equals(this.schema, graphName.schema) && Objects.equals(this.graphName, graphName.graphName);
        }
    }

    /**
     * Hashes the same two fields that equals compares, so equal keys hash alike in hash-based
     * collections.
     */
    public int hashCode() {
        return Objects.hash(this.schema, this.graphName);
    }

    public String toString() {
        return "{ schema='" + this.getSchema() + "', graphName='" + this.getGraphName() + "'}";
    }
}
