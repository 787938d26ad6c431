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
* Utility class used to create {@link ContentSecurityPolicyConfig} instances, without raw JSON Strings.
* <p>
* This class provides chaining methods to set values on fields, calling {@link #build} finally returns
* the built ContentSecurityPolicyConfig
*/
public final class ContentSecurityPolicyConfigBuilder {


    /**
     * Holds only fields set on this builder. Fields left out are resolved to their defaults when
     * build parses the generated JSON.
     */
    private final Map<ContentSecurityPolicyConfig.Field, Object> values = new HashMap<>();


    /**
    * Build a {@link ContentSecurityPolicyConfig} with the specified parameters.
    * <p>
    * The ContentSecurityPolicyConfig is built by calling {@link #build(String)} with a null {@code parentPath}.
    *
    * @param builderSetup the builder instance
    * @return the resulting {@link ContentSecurityPolicyConfig}
    */
    public static ContentSecurityPolicyConfig buildContentSecurityPolicyConfig(Consumer<ContentSecurityPolicyConfigBuilder> builderSetup) {
        ContentSecurityPolicyConfigBuilder builder = new ContentSecurityPolicyConfigBuilder();
        // The setup always runs on a fresh builder, so no values carry over between calls.
        builderSetup.accept(builder);
        return builder.build();
    }

    public ContentSecurityPolicyConfigBuilder() {
        // do nothing
    }

    public ContentSecurityPolicyConfigBuilder(Map<ContentSecurityPolicyConfig.Field, Object> values) {
        putAll(values);
    }

    public ContentSecurityPolicyConfigBuilder(ContentSecurityPolicyConfig config) {
        putAll(config);
    }

    public ContentSecurityPolicyConfigBuilder(ContentSecurityPolicyConfigBuilder builder) {
        // Copies the other builder's entries into this builder's own map, so later setter calls on
        // either builder stay separate.
        putAll(builder.values);
    }


    /**
    * Adds values to the builder. Existing values are overriden by the new ones.
    *
    * @param values the map of values to add to the builder
    * @return this builder
    */
    public ContentSecurityPolicyConfigBuilder putAll(Map<ContentSecurityPolicyConfig.Field, Object> values) {
        this.values.putAll(values);
        return this;
    }

     /**
    * Adds values to the builder from the parameter {@code config}. Existing values are overriden by the new ones.
    *
    * @param config the ContentSecurityPolicyConfig to copy the values from
    * @return this builder
    */
    public ContentSecurityPolicyConfigBuilder putAll(ContentSecurityPolicyConfig config) {
        // Only non-default values are copied, so defaults stay unset here and are resolved again
        // on build.
        putAll(config.getValuesWithoutDefaults());
        return this;
    }

    /**
     * Clear all values from the builder. It has no effects on existing ContentSecurityPolicyConfigs
     *
     * @return this builder
     */
    public ContentSecurityPolicyConfigBuilder clear() {
        values.clear();
        return this;
    }

    /**
    *
    * Build a {@link ContentSecurityPolicyConfig} based on the parameters of this builder.
    *
    * @param parentPath the parent path to prepend to all relative paths
    * @return the built ContentSecurityPolicyConfig
    */
    public ContentSecurityPolicyConfig build(String parentPath) {
        try {
            // Round-trips the values through JSON in strict mode, so builder values pass the same
            // parsing and checks as stream input.
            return ContentSecurityPolicyConfig.parse(toInputStream(), true, parentPath);
        } catch (IOException e) {
            // Wrapped as an Error so build declares no checked exception.
            throw new IOError(e);
        }
    }

    /**
    * Build a {@link ContentSecurityPolicyConfig} based on the parameters of this builder without a parent path.
    *
    * @return the built ContentSecurityPolicyConfig
    */
    public ContentSecurityPolicyConfig build() {
        return build(null);
    }

    /**
     * Converts the parameters of this builder to an InputStream from a JSON version of its values.
     *
     * @return the converted InputStream
     */
    public InputStream toInputStream() {
        try {
            return ConfigJsonUtil.toJsonInputStream(values);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    public Map<ContentSecurityPolicyConfig.Field, Object> getValues() {
        // A read-only view that still reflects later setter calls on this builder.
        return Collections.unmodifiableMap(values);
    }


    @Override
    public String toString() {
        return "ContentSecurityPolicyConfigBuilder" + values;
    }


    /**
     * @see ContentSecurityPolicyConfig.Field#IMG_SRC
     */
    public ContentSecurityPolicyConfigBuilder setImgSrc(String imgSrc) {
        values.put(ContentSecurityPolicyConfig.Field.IMG_SRC, imgSrc);
        return this;
    }

}
