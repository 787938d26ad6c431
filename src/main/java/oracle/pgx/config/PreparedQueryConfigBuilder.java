/*
 * Gathers PreparedQueryConfig field values in a mutable map and builds a config by writing that
 * map as JSON and parsing it back with strict checking. The query and its argument list are set
 * through chained setters or copied in from a map, a config or another builder. The map survives
 * build, so the same builder can be reused or cleared.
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

public final class PreparedQueryConfigBuilder {

    private final Map<PreparedQueryConfig.Field, Object> values = new HashMap<>();

    public static PreparedQueryConfig buildPreparedQueryConfig(Consumer<PreparedQueryConfigBuilder> builderSetup) {
        PreparedQueryConfigBuilder builder = new PreparedQueryConfigBuilder();
        builderSetup.accept(builder);
        return builder.build();
    }

    public PreparedQueryConfigBuilder() {
        // nothing to do
    }

    public PreparedQueryConfigBuilder(Map<PreparedQueryConfig.Field, Object> values) {
        putAll(values);
    }

    public PreparedQueryConfigBuilder(PreparedQueryConfig config) {
        putAll(config);
    }

    public PreparedQueryConfigBuilder(PreparedQueryConfigBuilder builder) {
        // Shallow copy: the entries are copied, but both builders point at the same value objects,
        // such as an argument list.
        putAll(builder.values);
    }

    public PreparedQueryConfigBuilder putAll(Map<PreparedQueryConfig.Field, Object> values) {
        this.values.putAll(values);
        return this;
    }

    public PreparedQueryConfigBuilder putAll(PreparedQueryConfig config) {
        // Takes only the non-default values, so the parser applies defaults such as the empty
        // argument list again when the builder builds.
        putAll(config.getValuesWithoutDefaults());
        return this;
    }

    public PreparedQueryConfigBuilder clear() {
        values.clear();
        return this;
    }

    /**
     * Goes through JSON so the strict parser converts and validates the arguments. An IOException
     * from the stream becomes an IOError.
     */
    public PreparedQueryConfig build(String parentPath) {
        try {
            return PreparedQueryConfig.parse(toInputStream(), /* strict */ true,
                    parentPath);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    public PreparedQueryConfig build() {
        return build(null);
    }

    public InputStream toInputStream() {
        try {
            return ConfigJsonUtil.toJsonInputStream(values);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    public Map<PreparedQueryConfig.Field, Object> getValues() {
        return Collections.unmodifiableMap(values);
    }

    @Override
    public String toString() {
        return "PreparedQueryConfigBuilder" + values;
    }

    public PreparedQueryConfigBuilder setQuery(String query) {
        values.put(PreparedQueryConfig.Field.QUERY, query);
        return this;
    }

    /**
     * Stores the varargs array itself under ARGUMENTS, not a list. Turning it into the config's
     * list is left to serialization and the strict parse in build.
     */
    public PreparedQueryConfigBuilder setArguments(Object... arguments) {
        values.put(PreparedQueryConfig.Field.ARGUMENTS, arguments);
        return this;
    }

    /**
     * The builder itself checks nothing about the element types. The list is validated only as far
     * as the strict parse in build does.
     */
    public PreparedQueryConfigBuilder setArguments(List<?> arguments) {
        values.put(PreparedQueryConfig.Field.ARGUMENTS, arguments);
        return this;
    }


}
