package oracle.pgx.config;

import java.io.IOError;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import oracle.pgx.common.util.ConfigJsonUtil;

/**
 * A builder for {@link PropertiesRedactionRuleConfig} objects
 */
public final class PropertiesRedactionRuleConfigBuilder {

    /**
     * Build a rule redaction config.
     *
     * @param builderSetup
     *            consumer to set the rule redaction config builder
     * @return a rule redaction config
     */
    public static PropertiesRedactionRuleConfig buildPropertiesRedactionRuleConfig(
            Consumer<PropertiesRedactionRuleConfigBuilder> builderSetup) {
        // The setup callback fills a fresh builder, which is then built in strict mode with no
        // parent path.
        var builder = new PropertiesRedactionRuleConfigBuilder();
        builderSetup.accept(builder);
        return builder.build();
    }

    private final Map<PropertiesRedactionRuleConfig.Field, Object> values = new HashMap<>();

    /**
     * Initialize a new builder with a map containing the configuration of the rule redaction
     *
     * @param values
     *            the map containing the previous configuration of the rule redaction
     */
    public PropertiesRedactionRuleConfigBuilder(
            Map<PropertiesRedactionRuleConfig.Field, Object> values) {
        this();
        putAll(values);
    }

    /**
     * Initialize a new builder with the configuration of the rule redaction
     *
     * @param config
     *            the previous configuration of the rule redaction
     */
    public PropertiesRedactionRuleConfigBuilder(
            PropertiesRedactionRuleConfig config) {
        this();
        putAll(config);
    }

    /**
     * Initialize a new builder. The configuration of the rule redaction are empty
     */
    public PropertiesRedactionRuleConfigBuilder() {
    }

    /**
     * Clones the given builder.
     *
     * @param builder
     *            the builder whose configuration should be cloned into the new builder
     */
    public PropertiesRedactionRuleConfigBuilder(
            PropertiesRedactionRuleConfigBuilder builder) {
        // The map is copied shallowly, so later put or clear calls on either builder don't affect
        // the other. The value objects themselves are shared.
        this(builder.values);
    }

    /**
     * Add a map of configuration values to the builder.
     *
     * @param values
     *            a map of configuration values
     * @return the builder
     */
    public PropertiesRedactionRuleConfigBuilder putAll(Map<PropertiesRedactionRuleConfig.Field, Object> values) {
        this.values.putAll(values);
        return this;
    }

    /**
     * Add all values of the given rule redaction config to the builder. Note that existing values in the builder will
     * be overridden.
     *
     * @param config
     *            the configuration object whose values should be added to the builder
     * @return the builder
     */
    public PropertiesRedactionRuleConfigBuilder putAll(
            PropertiesRedactionRuleConfig config) {
        // Only non-default values are copied, so defaults are worked out again when this builder
        // is built.
        putAll(config.getValuesWithoutDefaults());
        return this;
    }

    /**
     * Removes all config fields from the builder
     *
     * @return this builder
     */
    public PropertiesRedactionRuleConfigBuilder clear() {
        this.values.clear();
        return this;
    }

    /**
     * Build a {@link PropertiesRedactionRuleConfig} using the configuration values in the builder
     *
     * @param parentPath
     *            parent path to use to resolve relative paths from the its configuration
     *
     * @return a {@link PropertiesRedactionRuleConfig} built from the values in this builder
     */
    public PropertiesRedactionRuleConfig build(String parentPath) {
        try {
            // Values are turned into JSON and parsed again in strict mode, so a bad value is
            // caught at build time, not when it is set.
            return PropertiesRedactionRuleConfig.parse(toInputStream(), true, parentPath);
        } catch (IOException e) {
            // A failing stream is wrapped as IOError, so callers don't need to handle a checked
            // exception.
            throw new IOError(e);
        }
    }

    /**
     * Build a {@link PropertiesRedactionRuleConfig} using the configuration values in the builder
     *
     * @return a {@link PropertiesRedactionRuleConfig} built from the values in this builder
     */
    public PropertiesRedactionRuleConfig build() {
        return build(null);
    }

    /**
     * @return Returns the underlying parameters as an input stream.
     */
    public InputStream toInputStream() {
        try {
            // Field keys are written through their @JsonValue, for example "rule_trigger".
            return ConfigJsonUtil.toJsonInputStream(values);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    /**
     * Gets an immutable view of the values from the builder
     *
     * @return the values
     */
    public Map<PropertiesRedactionRuleConfig.Field, Object> getValues() {
        // This is a read-only view, so later setter calls on the builder show through.
        return Collections.unmodifiableMap(values);
    }

    @Override
    public String toString() {
        return "PropertiesRedactionRuleConfigBuilder" + values.toString();
    }

    /**
     * Set the label.
     *
     * @param label
     *            the label
     * @return this builder
     */
    public PropertiesRedactionRuleConfigBuilder setLabel(String label) {
        values.put(PropertiesRedactionRuleConfig.Field.LABEL, label);
        return this;
    }

    /**
     * Set the properties.
     *
     * @param properties
     *            the properties
     * @return this builder
     */
    public PropertiesRedactionRuleConfigBuilder setProperties(String... properties) {
        // The array is stored as given. The JSON round trip in build turns it into the list the
        // parser expects.
        values.put(PropertiesRedactionRuleConfig.Field.PROPERTIES, properties);
        return this;
    }

    /**
     * Set the ruleTrigger. Default: "true"
     *
     * @param ruleTrigger
     *            the ruleTrigger
     * @return this builder
     */
    public PropertiesRedactionRuleConfigBuilder setRuleTrigger(String ruleTrigger) {
        values.put(PropertiesRedactionRuleConfig.Field.RULE_TRIGGER, ruleTrigger);
        return this;
    }
}
