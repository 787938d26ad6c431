package oracle.pgx.config;

import java.io.IOError;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ConfigJsonUtil;

/**
 * Builder for {@link UdfFunctionArgumentConfig} objects.
 *
 */
public final class UdfFunctionArgumentConfigBuilder {

    /**
     * Holds only explicitly set values; defaults are applied when the config is parsed in build.
     */
    private final Map<UdfFunctionArgumentConfig.Field, Object> values = new HashMap<>();

    /**
     * Builds a {@link UdfFunctionArgumentConfig} object by calling the provided {@code builderSetup} {@link Consumer}.
     *
     * @param builderSetup consumer that configures the builder
     * @return a new {@link UdfFunctionArgumentConfig} object
     */
    public static UdfFunctionArgumentConfig buildUdfFunctionArgumentConfig(
            Consumer<UdfFunctionArgumentConfigBuilder> builderSetup) {
        UdfFunctionArgumentConfigBuilder builder = new UdfFunctionArgumentConfigBuilder();
        // The consumer configures a fresh builder, and the config is built right after it returns.
        builderSetup.accept(builder);
        return builder.build();
    }

    /**
     * Constructs an empty builder.
     */
    public UdfFunctionArgumentConfigBuilder() {}

    /**
     * Constructs the builder with settings from a values hash map
     * 
     * @param values values
     */
    public UdfFunctionArgumentConfigBuilder(Map<UdfFunctionArgumentConfig.Field, Object> values) {
        putAll(values);
    }

    /**
     * Constructs the builder with settings from a {@link UdfFunctionArgumentConfig}.
     * 
     * @param config config object
     */
    public UdfFunctionArgumentConfigBuilder(UdfFunctionArgumentConfig config) {
        putAll(config);
    }

    /**
     * Constructs the builder with settings copied from another builder.
     * 
     * @param builder builder object
     */
    public UdfFunctionArgumentConfigBuilder(UdfFunctionArgumentConfigBuilder builder) {
        // Copies the entries into this builder's own map, so later puts on either builder do not
        // affect the other. The values themselves are shared.
        putAll(builder.values);
    }

    /**
     * Puts all values from the provided {@code values} map to this builder.
     *
     * @param values values to add
     * @return this builder object
     */
    public UdfFunctionArgumentConfigBuilder putAll(Map<UdfFunctionArgumentConfig.Field, Object> values) {
        this.values.putAll(values);
        return this;
    }

    /**
     * Puts all values from the provided config object to this builder.
     * 
     * @param config config to add
     * @return this builder object
     * @throws NullPointerException if {@code config} is {@code null}
     */
    public UdfFunctionArgumentConfigBuilder putAll(UdfFunctionArgumentConfig config) {
        // Defaults are excluded so they are derived again on build instead of being pinned as
        // explicit values.
        putAll(config.getValuesWithoutDefaults());
        return this;
    }

    /**
     * Removes all values from this builder.
     *
     * @return this builder object
     */
    public UdfFunctionArgumentConfigBuilder clear() {
        values.clear();
        return this;
    }

    /**
     * Builds a {@link UdfFunctionArgumentConfig} from the values of this builder.
     *
     * @param parentPath path to the parent config
     * @return a new {@link UdfFunctionArgumentConfig} object
     */
    public UdfFunctionArgumentConfig build(String parentPath) {
        try {
            // The values make a round trip through JSON and are parsed strictly, so a missing
            // required name or type is rejected here.
            return UdfFunctionArgumentConfig.parse(toInputStream(), true, parentPath);
        } catch (IOException e) {
            // Rethrown as an Error because build declares no checked exception.
            throw new IOError(e);
        }
    }

    /**
     * Builds a {@link UdfFunctionArgumentConfig} from the values of this builder.
     *
     * @return a new {@link UdfFunctionArgumentConfig} object
     */
    public UdfFunctionArgumentConfig build() {
        // A null parent path is accepted; it only adds detail to error messages.
        return build(null);
    }

    /**
     * Returns a {@link InputStream} containing the raw JSON representation of the {@link UdfFunctionArgumentConfig}.
     *
     * @return JSON input stream
     */
    public InputStream toInputStream() {
        try {
            return ConfigJsonUtil.toJsonInputStream(values);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    /**
     * Returns the values.
     *
     * @return an unmodifiable map containing the values
     */
    public Map<UdfFunctionArgumentConfig.Field, Object> getValues() {
        // A read-only view, so later setter calls show through it.
        return Collections.unmodifiableMap(values);
    }

    @Override
    public String toString() {
        return "UdfFunctionArgumentConfigBuilder" + values;
    }

    ////////
    //////// Config setters
    ////////

    /**
     * Mandatory: Sets the name of the argument.
     * 
     * <p>
     * Required by {@link UdfFunctionArgumentConfig.Field#NAME}.
     *
     * @param name the name of the argument
     * @return this builder object
     */
    public UdfFunctionArgumentConfigBuilder setName(String name) {
        values.put(UdfFunctionArgumentConfig.Field.NAME, name);
        return this;
    }

    /**
     * Mandatory: Sets the type of the argument.
     * 
     * <p>
     * Required by {@link UdfFunctionArgumentConfig.Field#TYPE}.
     *
     * @param type the type of the argument
     * @return this builder object
     */
    public UdfFunctionArgumentConfigBuilder setType(PropertyType type) {
        values.put(UdfFunctionArgumentConfig.Field.TYPE, type);
        return this;
    }
}
