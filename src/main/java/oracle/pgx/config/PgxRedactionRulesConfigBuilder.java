/*
 * Collects Field-to-value entries in a mutable map through chained setters and turns them into a
 * PgxRedactionRulesConfig by writing the map as JSON and parsing it back in strict mode.
 * Validation and default filling therefore happen only at build time. A builder can be reused or
 * copied, because building only reads its map.
 */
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

/**
 * <p><b>Use {@link #buildPgxRedactionRulesConfig(Consumer) buildPgxRedactionRulesConfig()}
 * to build an immutable {@link PgxRedactionRulesConfig}.</b></p>
 *
 * Builder for {@link PgxRedactionRulesConfig PgxRedactionRules}.
 */
public final class PgxRedactionRulesConfigBuilder {

  /**
   * Builds a new immutable {@link PgxRedactionRulesConfig} via a {@link PgxRedactionRulesConfigBuilder}
   *
   * @param builderSetup lambda consuming a {@link PgxRedactionRulesConfigBuilder}
   * @return an immutable {@link PgxRedactionRulesConfig}
   */
  public static PgxRedactionRulesConfig buildPgxRedactionRulesConfig(Consumer<PgxRedactionRulesConfigBuilder> builderSetup) {
    final PgxRedactionRulesConfigBuilder builder = new PgxRedactionRulesConfigBuilder();
    builderSetup.accept(builder);
    return builder.build();
  }

  private final Map<PgxRedactionRulesConfig.Field, Object> values = new HashMap<>();

  public PgxRedactionRulesConfigBuilder() {
  }

  public PgxRedactionRulesConfigBuilder(Map<PgxRedactionRulesConfig.Field, Object> values) {
    putAll(values);
  }

  /**
   * Takes only the config's non-default values, so fields that were defaulted are left for the
   * parser to default again when this builder builds.
   */
  public PgxRedactionRulesConfigBuilder(PgxRedactionRulesConfig config) {
    putAll(config);
  }

  /**
   * Copies the other builder's entries into this builder's own map; the values themselves are
   * shared, not copied.
   */
  public PgxRedactionRulesConfigBuilder(PgxRedactionRulesConfigBuilder builder) {
    putAll(builder.values);
  }

  public PgxRedactionRulesConfigBuilder putAll(Map<PgxRedactionRulesConfig.Field, Object> values) {
    this.values.putAll(values);
    return this;
  }

  public PgxRedactionRulesConfigBuilder putAll(PgxRedactionRulesConfig config) {
    putAll(config.getValuesWithoutDefaults());
    return this;
  }

  /**
   * Removes all values.
   *
   * @return the current builder instance
   */
  public PgxRedactionRulesConfigBuilder clear() {
    this.values.clear();
    return this;
  }

  /**
   * Round-trips the values through JSON and parses them with strict set to true. parentPath is
   * passed on to the parser and may be null, as build() does. IOException is rethrown as IOError,
   * an Error that callers catching Exception will not catch.
   */
  public PgxRedactionRulesConfig build(String parentPath) {
    try {
      return PgxRedactionRulesConfig.parse(toInputStream(), true, parentPath);
    } catch (IOException e) {
      throw new IOError(e);
    }
  }

  public PgxRedactionRulesConfig build() {
    return build(null);
  }

  /**
   * Renders the current map as JSON through ConfigJsonUtil; a write failure becomes IOError.
   */
  public InputStream toInputStream() {
    try {
      return ConfigJsonUtil.toJsonInputStream(this.values);
    } catch (IOException e) {
      throw new IOError(e);
    }
  }

  /**
   * Returns an <b>unmodifiable</b> version of the values map.
   */
  public Map<PgxRedactionRulesConfig.Field, Object> getValues() { return Collections.unmodifiableMap(values); };

  @Override
  public String toString() {
    return "PgxRedactionRulesConfigBuilder" + values;
  }

  /**
   * Varargs setters store the array itself and list setters store the list itself, without
   * copying, so later changes to the argument show up in the next build. Each setter replaces any
   * earlier value for its field.
   */
  public PgxRedactionRulesConfigBuilder setRedactionRules(Object... redactionRules) {
    values.put(PgxRedactionRulesConfig.Field.REDACTION_RULES, redactionRules);
    return this;
  }

  public PgxRedactionRulesConfigBuilder setRedactionRules(List<?> redactionRules) {
    values.put(PgxRedactionRulesConfig.Field.REDACTION_RULES, redactionRules);
    return this;
  }

  public PgxRedactionRulesConfigBuilder setRuleName(String ruleName) {
    values.put(PgxRedactionRulesConfig.Field.RULE_NAME, ruleName);
    return this;
  }

  public PgxRedactionRulesConfigBuilder setRedactVertex(String redactVertex) {
    values.put(PgxRedactionRulesConfig.Field.REDACT_VERTEX, redactVertex);
    return this;
  }

  public PgxRedactionRulesConfigBuilder setShowFrontierVertex(FrontierRedactedVerticesConfig showFrontierVertex) {
    values.put(PgxRedactionRulesConfig.Field.SHOW_FRONTIER_VERTEX, showFrontierVertex);
    return this;
  }

  /**
   * Runs the nested builder setup immediately and stores the built FrontierRedactedVerticesConfig,
   * so the nested config is built at this call rather than at build().
   */
  public PgxRedactionRulesConfigBuilder setShowFrontierVertex(Consumer<FrontierRedactedVerticesConfigBuilder> showFrontierVertexBuilderSetup) {
    final FrontierRedactedVerticesConfigBuilder builder = new FrontierRedactedVerticesConfigBuilder();
    showFrontierVertexBuilderSetup.accept(builder);
    setShowFrontierVertex(builder.build());
    return this;
  }

  public PgxRedactionRulesConfigBuilder setRedactEdge(String redactEdge) {
    values.put(PgxRedactionRulesConfig.Field.REDACT_EDGE, redactEdge);
    return this;
  }

  public PgxRedactionRulesConfigBuilder setRedactVertexProperties(Object... redactVertexProperties) {
    values.put(PgxRedactionRulesConfig.Field.REDACT_VERTEX_PROPERTIES, redactVertexProperties);
    return this;
  }

  public PgxRedactionRulesConfigBuilder setRedactEdgeProperties(Object... redactEdgeProperties) {
    values.put(PgxRedactionRulesConfig.Field.REDACT_EDGE_PROPERTIES, redactEdgeProperties);
    return this;
  }

  public PgxRedactionRulesConfigBuilder setRedactVertexProperties(List<?> redactVertexProperties) {
    values.put(PgxRedactionRulesConfig.Field.REDACT_VERTEX_PROPERTIES, redactVertexProperties);
    return this;
  }

  public PgxRedactionRulesConfigBuilder setRedactEdgeProperties(List<?> redactEdgeProperties) {
    values.put(PgxRedactionRulesConfig.Field.REDACT_EDGE_PROPERTIES, redactEdgeProperties);
    return this;
  }

  public PgxRedactionRulesConfigBuilder setLabel(String label) {
    values.put(PgxRedactionRulesConfig.Field.LABEL, label);
    return this;
  }

  /**
   * Stored as a String[], which Jackson writes as a JSON array at build time, in line with the
   * PROPERTIES field's array flag.
   */
  public PgxRedactionRulesConfigBuilder setProperties(String... properties) {
    values.put(PgxRedactionRulesConfig.Field.PROPERTIES, properties);
    return this;
  }

  public PgxRedactionRulesConfigBuilder setRuleTrigger(String ruleTrigger) {
    values.put(PgxRedactionRulesConfig.Field.RULE_TRIGGER, ruleTrigger);
    return this;
  }

  public PgxRedactionRulesConfigBuilder setWithVisibleProperties(String... withVisibleProperties) {
    values.put(PgxRedactionRulesConfig.Field.WITH_VISIBLE_PROPERTIES, withVisibleProperties);
    return this;
  }

}
