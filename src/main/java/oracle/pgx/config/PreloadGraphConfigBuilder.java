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
 * Helper for building a {@link PreloadGraphConfig} object. The same builder can be used to create
 * multiple {@code PreloadGraphConfig} objects.
 */
public final class PreloadGraphConfigBuilder {

    /**
     * Holds only values set explicitly. Defaults are not stored here; they are filled in when
     * build parses these values. A later put for the same field replaces the earlier one.
     */
    private final Map<PreloadGraphConfig.Field, Object> values = new HashMap<>();

    /**
     * Builds a {@link PreloadGraphConfig} using a given setup method.
     * <p>
     * This is a convenience method for creating a new {@link PreloadGraphConfigBuilder} and then
     * calling {@link #build()} on the {@code PreloadGraphConfigBuilder} object.
     *
     * @param builderSetup the setup method
     * @return the built {@code PreloadGraphConfig}
     */
    public static PreloadGraphConfig buildPreloadGraphConfig(Consumer<PreloadGraphConfigBuilder> builderSetup) {
        PreloadGraphConfigBuilder builder = new PreloadGraphConfigBuilder();
        // The setup runs to completion before build. If it throws, the exception propagates and no
        // config is produced.
        builderSetup.accept(builder);
        return builder.build();
    }

    /**
     * Creates a new, empty builder.
     */
    public PreloadGraphConfigBuilder() {
        // nothing to do
    }

    /**
     * Creates a new builder and puts in it the given values.
     *
     * @param values the config values to put in the builder
     */
    public PreloadGraphConfigBuilder(Map<PreloadGraphConfig.Field, Object> values) {
        putAll(values);
    }

    /**
     * Creates a new builder and puts in it the given config.
     *
     * @param config the config to copy in the builder
     */
    public PreloadGraphConfigBuilder(PreloadGraphConfig config) {
        putAll(config);
    }

    /**
     * Creates a new builder and puts in it the config built in the given builder.
     * <p>
     * This is a shallow copy, the configs built in the two builders will share attribute values.
     *
     * @param builder the builder to copy
     */
    public PreloadGraphConfigBuilder(PreloadGraphConfigBuilder builder) {
        // Copies the other builder's own map rather than its unmodifiable view. The value objects
        // themselves are not copied.
        putAll(builder.values);
    }

    /**
     * Puts the given values in this builder, overriding any existing value.
     *
     * @param values the values to put in the builder
     * @return this builder
     */
    public PreloadGraphConfigBuilder putAll(Map<PreloadGraphConfig.Field, Object> values) {
        this.values.putAll(values);
        return this;
    }

    /**
     * Puts the given config in this builder, overriding any existing value.
     * <p>
     * If the given config was created by calling {@link #build(String)} on this builder object, the
     * created config will be equal to this config.
     *
     * @param config the config to put in the builder
     * @return this builder
     */
    public PreloadGraphConfigBuilder putAll(PreloadGraphConfig config) {
        // Only explicitly set values are copied. Values taken from defaults stay out, so the
        // rebuilt config marks the same fields as defaults.
        putAll(config.getValuesWithoutDefaults());
        return this;
    }

    /**
     * Removes all the config values this builder contains.
     *
     * @return this builder
     */
    public PreloadGraphConfigBuilder clear() {
        values.clear();
        return this;
    }

    /**
     * Builds a {@link PreloadGraphConfig} with the values in this builder, using the given parent
     * path to resolve any relative paths in the created configs.
     *
     * @param parentPath the parent path used to resolve relative paths
     * @return the built {@code PreloadGraphConfig}
     */
    public PreloadGraphConfig build(String parentPath) {
        try {
            // Every build serializes the current values to JSON and parses them again in strict
            // mode. The result reflects the builder's state at this call. Typing and defaults come
            // from this parse, not from the setters.
            return PreloadGraphConfig.parse(toInputStream(), /* strict */ true, parentPath);
        } catch (IOException e) {
            // Wrapped in the unchecked IOError so that build declares no checked exception.
            throw new IOError(e);
        }
    }

    /**
     * Builds a {@link PreloadGraphConfig} with the values in this builder.
     * <p>
     * The parent path must be specified by calling {@link #build(String)} most of the time, so
     * relative paths can be correctly resolved.
     *
     * @return the built {@code PreloadGraphConfig}
     */
    public PreloadGraphConfig build() {
        // No parent path is given, so relative paths are left to the parser's handling of a null
        // parent.
        return build(null);
    }

    /**
     * Generates a Json stream representation of this config.
     *
     * @return the stream containing the representation created
     */
    public InputStream toInputStream() {
        try {
            return ConfigJsonUtil.toJsonInputStream(values);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    /**
     * Returns a map view of the config values in this builder.
     *
     * @return a map view of the config values
     */
    public Map<PreloadGraphConfig.Field, Object> getValues() {
        // This read-only view is backed by the live map, so later setter calls show through it.
        return Collections.unmodifiableMap(values);
    }

    @Override
    public String toString() {
        return "PreloadGraphConfigBuilder" + values;
    }

    /**
     * Set the path of the graph to preload.
     *
     * @param path
     *     the path of the graph to preload
     * @return this builder
     * @see PreloadGraphConfig#getPath()
     */
    public PreloadGraphConfigBuilder setPath(String path) {
        values.put(PreloadGraphConfig.Field.PATH, path);
        return this;
    }

    /**
     * Set the name of the graph to preload.
     *
     * @param name
     *     the name of the graph to preload
     * @return this builder
     * @see PreloadGraphConfig#getName()
     */
    public PreloadGraphConfigBuilder setName(String name) {
        values.put(PreloadGraphConfig.Field.NAME, name);
        return this;
    }

    /**
     * Set a boolean flag, indicating whether this graph is to be preloaded at server initialization
     * or not.
     *
     * @param loadAtServerInitialization
     *     true if graph is to be preloaded at server initialization, false otherwise
     * @return this builder
     * @see PreloadGraphConfig#getLoadAtServerInitialization()
     */
    public PreloadGraphConfigBuilder setLoadAtServerInitialization(boolean loadAtServerInitialization) {
        values.put(PreloadGraphConfig.Field.LOAD_AT_SERVER_INITIALIZATION, loadAtServerInitialization);
        return this;
    }

    /**
     * Set a boolean flag, indicating whether the graph is to be published or not.
     *
     * @param publish
     *     true if the graph is to be published, false otherwise
     * @return this builder
     * @see PreloadGraphConfig#getPublish()
     */
    public PreloadGraphConfigBuilder setPublish(boolean publish) {
        values.put(PreloadGraphConfig.Field.PUBLISH, publish);
        return this;
    }

    /**
     * Set a boolean flag, indicating whether the published graph is with snapshots or not.
     *
     * @param publishWithSnapshots
     *     true if the published graph is with snapshots, false otherwise
     * @return this builder
     * @see PreloadGraphConfig#getPublishWithSnapshots()
     */
    public PreloadGraphConfigBuilder setPublishWithSnapshots(boolean publishWithSnapshots) {
        values.put(PreloadGraphConfig.Field.PUBLISH_WITH_SNAPSHOTS, publishWithSnapshots);
        return this;
    }
}
