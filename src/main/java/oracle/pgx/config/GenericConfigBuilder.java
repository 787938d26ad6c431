package oracle.pgx.config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A builder for building a {@link oracle.pgx.config.AbstractConfig} implementation.
 *
 * @param <C>
 *     the type of this builder's corresponding {@code AbstractConfig} class
 * @param <F>
 *     the enum that defines this builders possible value keys
 */
public class GenericConfigBuilder<C extends AbstractConfig, F extends Enum<F> & ConfigField> {
    /**
     * Keys are the strings from toKey, such as retain_edge_id, not enum constants, so this map is
     * already in the raw form that parsers read.
     */
    private final Map<String, Object> values;

    private final ConfigParser<C> parser;

    /**
     * Constructs a new builder that uses the given parser to return built instances.
     *
     * @param parser
     *     the parser that returns the config instances.
     */
    public GenericConfigBuilder(ConfigParser<C> parser, Class<F> enumValues) {
        this(parser);
    }

    /**
     * Constructs a new builder that uses the given parser to return built instances.
     *
     * @param parser
     *     the parser that returns the config instances.
     */
    public GenericConfigBuilder(ConfigParser<C> parser) {
        this.parser = parser;
        this.values = new HashMap<>();
    }

    /**
     * Constructs a new builder that uses the given parser to return built instances.
     *
     * @param parser
     *     the parser that returns the config instances.
     * @param initialValues
     *     the initial values this builder should hold.
     */
    public GenericConfigBuilder(ConfigParser<C> parser, Map<String, Object> initialValues) {
        this.parser = parser;
        // The given map is kept, not copied. put and clear therefore change the caller's map too,
        // and if that map is read-only they throw.
        this.values = initialValues;
    }

    /**
     * Puts a new value into this builder.
     *
     * @param field
     *     the config value
     * @param value
     *     the value
     * @return this builder
     */
    public GenericConfigBuilder<C, F> put(F field, Object value) {
        this.values.put(field.toKey(), value);
        return this;
    }

    /**
     * Puts all values into this builder.
     *
     * @param values
     *     the values to put.
     * @return this builder
     */
    public GenericConfigBuilder<C, F> putAll(Map<? extends F, Object> values) {
        // This goes through put so that every key is turned into its string form.
        values.forEach((key, value) -> put(key, value));
        return this;
    }

    /**
     * Clears the builder.
     *
     * @return this builder
     */
    public GenericConfigBuilder<C, F> clear() {
        this.values.clear();
        return this;
    }

    /**
     * Builds a new instance of {@code C} with the configured values.
     *
     * @return the built config
     */
    public C build(boolean strict, String parent) {
        // The parser receives this builder's own map, not a copy.
        return this.parser.parse(this.values, strict, parent);
    }

    /**
     * Builds a new instance of {@code C} with the configured values.
     * <p>
     * Equivalent to calling {@code build(true, null)}.
     *
     * @return the built config
     */
    public C build() {
        return build(true, null);
    }

    public Map<String, Object> getRawValues() {
        // This is a read-only view, so later put and clear calls show through it.
        return Collections.unmodifiableMap(this.values);
    }

    /**
     * Functional interface for a parser that builds config objects.
     *
     * @param <T>
     *     the return type of the parser
     */
    @FunctionalInterface
    public interface ConfigParser<T extends AbstractConfig> {
        /**
         * Parses the given raw config values into a config object of type {@code T}
         *
         * @param raw
         *     the raw config values
         * @param strict
         *     whether to enable strict mode
         * @param parentPath
         *     the parent path of the config file
         * @return the parsed config object
         */
        T parse(Map<String, Object> raw, boolean strict, String parentPath);
    }

}
