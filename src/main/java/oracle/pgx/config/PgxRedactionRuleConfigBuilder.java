package oracle.pgx.config;

import java.io.IOError;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import oracle.pgx.common.util.ConfigJsonUtil;
import oracle.pgx.config.PgxRedactionRuleConfig.Field;

/**
 * Setters only record raw values in a map. Validation happens in build(), which serializes the map
 * to JSON and re-parses it with the config's strict parser, so bad values fail there and not in
 * the setter that stored them.
 */
public final class PgxRedactionRuleConfigBuilder {
    /**
     * Each Field holds one value. Setting a field twice keeps the last value, including across the
     * array and List overloads of the same setter.
     */
    private final Map<Field, Object> values = new HashMap<>();

    /**
     * Runs the setup against a fresh builder, then builds with a null parent path.
     */
    public static PgxRedactionRuleConfig buildPgxRedactionRuleConfig(Consumer<PgxRedactionRuleConfigBuilder> builderSetup) {
        PgxRedactionRuleConfigBuilder builder = new PgxRedactionRuleConfigBuilder();
        builderSetup.accept(builder);
        return builder.build();
    }

    public PgxRedactionRuleConfigBuilder() { }

    /**
     * Copies the entries into this builder's own map. Later puts on the passed map do not reach
     * the builder, but array or list values are shared, not copied.
     */
    public PgxRedactionRuleConfigBuilder(Map<Field, Object> values) {
        putAll(values);
    }

    /**
     * Only explicitly set values are taken. Fields left at their defaults are absent and get their
     * defaults again when this builder is built.
     */
    public PgxRedactionRuleConfigBuilder(PgxRedactionRuleConfig config) {
        putAll(config);
    }

    /**
     * The two builders then have separate maps, but mutable values such as arrays are still shared
     * between them.
     */
    public PgxRedactionRuleConfigBuilder(PgxRedactionRuleConfigBuilder builder) {
        putAll(builder.values);
    }

    /**
     * Existing keys are overwritten by the incoming entries.
     */
    public PgxRedactionRuleConfigBuilder putAll(Map<Field, Object> values) {
        this.values.putAll(values);
        return this;
    }

    public PgxRedactionRuleConfigBuilder putAll(PgxRedactionRuleConfig config) {
        putAll(config.getValuesWithoutDefaults());
        return this;
    }

    public PgxRedactionRuleConfigBuilder clear() {
        values.clear();
        return this;
    }

    /**
     * Strict parsing is requested, so unknown or malformed entries make the build fail. The
     * IOException is rethrown as IOError, which is an Error, so a catch of Exception will not
     * intercept it.
     */
    public PgxRedactionRuleConfig build(String parentPath) {
        try {
            return PgxRedactionRuleConfig.parse(toInputStream(), true, parentPath);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    public PgxRedactionRuleConfig build() {
        return build(null);
    }

    /**
     * The stream holds a JSON snapshot of the map taken at call time. Later setter calls do not
     * change it.
     */
    public InputStream toInputStream() {
        try {
            return ConfigJsonUtil.toJsonInputStream(values);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    /**
     * Read-only view, not a copy, so it reflects setter calls made after it was obtained.
     */
    public Map<Field, Object> getValues() {
        return Collections.unmodifiableMap(values);
    }

    @Override
    public String toString() {
        // Prints every raw value in the map as stored.
        return "PgxRedactionRuleConfigBuilder" + values;
    }

    /**
     * Sets the name to give to the redaction rule.
     * <p>
     * The rule name is used to refer to the rule in the JSON config file.
     * This setter is mandatory and there is no default rule name.
     *
     * @param ruleName  the name to give to the redaction rule.
     *                  Please read the notes on valid identifiers in graph names in {@link GraphConfig}.
     * @return the same builder instance
     */
    public PgxRedactionRuleConfigBuilder setRuleName(String ruleName) {
        // A null argument is stored as an entry with a null value; it does not remove the key. A
        // missing rule name is only detected when build() parses the JSON.
        values.put(Field.RULE_NAME, ruleName);
        return this;
    }

    /**
     * Sets the name of the graph vertex to redact.
     * If not specified, no vertices will be redacted.
     * <p>
     * Please read the notes on valid identifiers in graph names in {@link GraphConfig}.
     *
     * @param redactVertex  the name of the vertex type that will be redacted.
     * @return the same builder instance
     */
    public PgxRedactionRuleConfigBuilder setRedactVertex(String redactVertex) {
        values.put(Field.REDACT_VERTEX, redactVertex);
        return this;
    }

    /**
     * Sets the configuration for vertices one hop away from redacted vertices.
     * If not specified, adjacent vertices will be redacted.
     *
     * @param showFrontierVertex  the frontier redacted vertices config.
     * @return the same builder instance
     */
    public PgxRedactionRuleConfigBuilder setShowFrontierVertex(FrontierRedactedVerticesConfig showFrontierVertex) {
        values.put(Field.SHOW_FRONTIER_VERTEX, showFrontierVertex);
        return this;
    }

    /**
     * Sets the configuration for vertices one hop away from redacted vertices.
     * If not specified, adjacent vertices will be redacted.
     *
     * @param showFrontierVertexBuilderSetup  function to apply to the frontier redacted vertices config builder.
     * @return the same builder instance
     */
    public PgxRedactionRuleConfigBuilder setShowFrontierVertex(Consumer<FrontierRedactedVerticesConfigBuilder> showFrontierVertexBuilderSetup) {
        // The nested config is built right away, so errors in it are thrown from this call and not
        // from the outer build().
        FrontierRedactedVerticesConfigBuilder builder = new FrontierRedactedVerticesConfigBuilder();
        showFrontierVertexBuilderSetup.accept(builder);
        return setShowFrontierVertex(builder.build());
    }

    /**
     * Sets the name of the graph edge to redact.
     * If not specified, no edges will be removed.
     * <p>
     * Please read the notes on valid identifiers in graph names in {@link GraphConfig}.
     *
     * @param redactEdge  the name of the edge type that will be removed.
     * @return the same builder instance
     */
    public PgxRedactionRuleConfigBuilder setRedactEdge(String redactEdge) {
        values.put(Field.REDACT_EDGE, redactEdge);
        return this;
    }

    /**
     * Sets the names of the vertex properties to redact.
     * If not specified, no vertex properties will be redacted.
     * <p>
     * Please read the notes on valid identifiers in graph names in {@link GraphConfig}.
     *
     * @param redactVertexProperties  the names of the vertex properties that will be redacted.
     * @return the same builder instance
     */
    public PgxRedactionRuleConfigBuilder setRedactVertexProperties(Object... redactVertexProperties) {
        // The varargs array is stored without copying. Changing the caller's array before build()
        // changes what gets serialized.
        values.put(Field.REDACT_VERTEX_PROPERTIES, redactVertexProperties);
        return this;
    }

    /**
     * Sets the names of the edge properties to redact.
     * If not specified, no edge properties will be redacted.
     *
     * @param redactEdgeProperties  the names of the edge properties that will be redacted.
     * @return the same builder instance
     */
    public PgxRedactionRuleConfigBuilder setRedactEdgeProperties(Object... redactEdgeProperties) {
        values.put(Field.REDACT_EDGE_PROPERTIES, redactEdgeProperties);
        return this;
    }

    /**
     * Sets the names of the vertex properties to redact.
     * If not specified, no vertex properties will be redacted.
     * <p>
     * Please read the notes on valid identifiers in graph names in {@link GraphConfig}.
     *
     * @param redactVertexProperties  the names of the vertex properties that will be redacted.
     * @return the same builder instance
     */
    public PgxRedactionRuleConfigBuilder setRedactVertexProperties(List<?> redactVertexProperties) {
        // Uses the same key as the array overload, so whichever was called last wins.
        values.put(Field.REDACT_VERTEX_PROPERTIES, redactVertexProperties);
        return this;
    }

    /**
     * Sets the names of the edge properties to redact.
     * If not specified, no edge properties will be redacted.
     *
     * @param redactEdgeProperties  the names of the edge properties that will be redacted.
     * @return the same builder instance
     */
    public PgxRedactionRuleConfigBuilder setRedactEdgeProperties(List<?> redactEdgeProperties) {
        values.put(Field.REDACT_EDGE_PROPERTIES, redactEdgeProperties);
        return this;
    }

    /**
     * Sets the name of the graph element to redact. If this redaction rule applys to vertex, this is the vertex table
     * name in the original property graph that is to be redacted. If this redaction rule applies to edge, this is the edge
     * table name in the original property graph that is to be redacted.
     * This field is will be matched against the {@value oracle.pgx.common.GraphMetadata.GraphElementTable.KEY_TABLE_NAME}
     * or the {@value oracle.pgx.common.GraphMetadata.GraphElementTable.KEY_LABEL} field in {@value oracle.pgx.common.GraphMetadata.KEY_VERTEX_TABLES}
     * or {@value oracle.pgx.common.GraphMetadata.KEY_EDGE_TABLES} fields of the original property graph metadata
     * This field is applicable if the {@value KEY_REDACT_VERTEX} or {@value KEY_REDACT_EDGE} field is set
     *
     * @param label the name of the vertex to be redacted
     * @return the same builder instance
     */
    public PgxRedactionRuleConfigBuilder setLabel(String label) {
        values.put(Field.LABEL, label);
        return this;
    }

    /**
     * Sets the property columns within the vertex or edge table identified by the {@value KEY_LABEL} field that will be redacted.
     * This field is applicable if the {@value KEY_LABEL} field is set
     *
     * @param properties the property columns to be redacted
     * @return the same builder instance
     */
    public PgxRedactionRuleConfigBuilder setProperties(String... properties) {
        // The array is stored without copying, as in the other varargs setters.
        values.put(Field.PROPERTIES, properties);
        return this;
    }

    /**
     * Sets the rule trigger.
     * <p>
     * There are three possible trigger events:
     * <ul>
     *   <li><b>always</b>: the rule is always triggered</li>
     *   <li><b>role</b>: the rule is triggered for users having the {@value KEY_RULE_TRIGGER_ROLE} role</li>
     *   <li><b>admin</b>: the rule is triggered for pgx admins</li>
     * </ul>
     * If none of the rules is true for the current logged in user, the redaction rule is not applied.
     * </p>
     *
     * @param ruleTrigger the trigger condition. Always if this filed is missed.
     * @return the same builder instance
     */
    public PgxRedactionRuleConfigBuilder setRuleTrigger(String ruleTrigger) {
        // The trigger string is not checked here. Any check on its value happens in the parser
        // during build().
        values.put(Field.RULE_TRIGGER, ruleTrigger);
        return this;
    }

    /**
     * The list of properties that the requesting user is allowed to see.
     * <p>
     * In case the user has multiple roles, the visibility is applied based on matching roles name with
     * property names or every role name with label of element table name.
     * </p>
     * @param visibleProps The list of properties the user can access
     * @return the same builder instance
     */
    public PgxRedactionRuleConfigBuilder setWithVisibleProperties(String... visibleProps) {
        values.put(Field.WITH_VISIBLE_PROPERTIES, visibleProps);
        return this;
    }

}
