/*
 * Fluent builder for FlashbackConfig. Each setter stores one value and returns the builder, so
 * calls can be chained in any order, and build passes every stored value to the constructor.
 * Nothing is validated, so unset strings, the property list and the degree stay null.
 */
package oracle.pgx.api.internal.synchronizer;

import java.util.List;

public final class FlashbackConfigBuilder {

    /**
     * Because this is primitive, an unset start SCN builds as 0 rather than null; the same holds
     * for endScn.
     */
    private long startScn;
    /**
     * This value is handed to FlashbackConfig as its lastScn.
     */
    private long endScn;
    private String graphName;
    private String username;
    private String tableName;
    private String keyColumn;
    private String sourceColumn;
    private String destinationColumn;
    private String schema;
    private List<FlashbackPropertyConfig> properties;
    private Integer dop;

    public FlashbackConfigBuilder setStartScn(long startScn) {
        this.startScn = startScn;
        return this;
    }

    public FlashbackConfigBuilder setEndScn(long endScn) {
        this.endScn = endScn;
        return this;
    }

    public FlashbackConfigBuilder setTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }

    public FlashbackConfigBuilder setGraphName(String graphName) {
        this.graphName = graphName;
        return this;
    }

    public FlashbackConfigBuilder setUsername(String username) {
        this.username = username;
        return this;
    }

    public FlashbackConfigBuilder setDop(Integer dop) {
        this.dop = dop;
        return this;
    }

    public FlashbackConfigBuilder setProperties(List<FlashbackPropertyConfig> properties) {
        this.properties = properties;
        return this;
    }

    public FlashbackConfigBuilder setSourceColumn(String sourceColumn) {
        this.sourceColumn = sourceColumn;
        return this;
    }

    public FlashbackConfigBuilder setDestinationColumn(String destinationColumn) {
        this.destinationColumn = destinationColumn;
        return this;
    }

    public FlashbackConfigBuilder setKeyColumn(String keyColumn) {
        this.keyColumn = keyColumn;
        return this;
    }

    public FlashbackConfigBuilder setSchema(String schema) {
        this.schema = schema;
        return this;
    }

    /**
     * build can be called more than once. Each call returns a new config that shares the same
     * property list instance.
     */
    public FlashbackConfig build() {
        return new FlashbackConfig(startScn, endScn, graphName, username, dop, tableName, properties, keyColumn,
                        sourceColumn, destinationColumn, schema);
    }
}
