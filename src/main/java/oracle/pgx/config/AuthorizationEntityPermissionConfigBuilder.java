/*
 * Collects AuthorizationEntityPermissionConfig field values in a mutable map and turns them into a
 * config by writing the map out as JSON and parsing it back strictly. Setters and putAll calls may
 * come in any order, and a later write to the same field replaces the earlier one. Each build call
 * parses the current map anew, so build can be called repeatedly. The static helper runs a
 * caller-supplied setup on a fresh builder and builds with no parent path.
 */
package oracle.pgx.config;

import java.io.IOError;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import oracle.pgx.common.util.ConfigJsonUtil;

public final class AuthorizationEntityPermissionConfigBuilder {

    /**
     * Holds only what was explicitly put. Defaults are not stored here; they are supplied when
     * build parses the JSON.
     */
    private final Map<AuthorizationEntityPermissionConfig.Field, Object> values = new HashMap<>();

    public static AuthorizationEntityPermissionConfig buildAuthorizationEntityPermissionConfig(Consumer<AuthorizationEntityPermissionConfigBuilder> builderSetup) {
        AuthorizationEntityPermissionConfigBuilder builder = new AuthorizationEntityPermissionConfigBuilder();
        builderSetup.accept(builder);
        return builder.build();
    }

    public AuthorizationEntityPermissionConfigBuilder() {
    }

    public AuthorizationEntityPermissionConfigBuilder(Map<AuthorizationEntityPermissionConfig.Field, Object> values) {
        putAll(values);
    }

    public AuthorizationEntityPermissionConfigBuilder(AuthorizationEntityPermissionConfig config) {
        putAll(config);
    }

    public AuthorizationEntityPermissionConfigBuilder(AuthorizationEntityPermissionConfigBuilder builder) {
        this.putAll(builder.values);
    }

    public AuthorizationEntityPermissionConfigBuilder putAll(Map<AuthorizationEntityPermissionConfig.Field, Object> values) {
        this.values.putAll(values);
        return this;
    }

    /**
     * Copies only the non-default values. Fields that took a default in the given config are
     * defaulted again at build time rather than pinned to that value.
     */
    public AuthorizationEntityPermissionConfigBuilder putAll(AuthorizationEntityPermissionConfig config) {
        this.putAll(config.getValuesWithoutDefaults());
        return this;
    }

    public AuthorizationEntityPermissionConfigBuilder clear() {
        this.values.clear();
        return this;
    }

    /**
     * Going through JSON and the strict parse means builder content meets the same validation as
     * file input. An IOException becomes an unchecked IOError.
     */
    public AuthorizationEntityPermissionConfig build(String parentPath) {
        try {
            return AuthorizationEntityPermissionConfig.parse(toInputStream(), true, parentPath);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    public AuthorizationEntityPermissionConfig build() {
        return build(null);
    }

    public InputStream toInputStream() {
        try {
            return ConfigJsonUtil.toJsonInputStream(values);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    /**
     * The view is read-only but live, so later setter or putAll calls show through it.
     */
    public Map<AuthorizationEntityPermissionConfig.Field, Object> getValues() {
        return Collections.unmodifiableMap(values);
    }

    @Override
    public String toString() {
        return "AuthorizationEntityPermissionConfigBuilder" + values;
    }

    public AuthorizationEntityPermissionConfigBuilder setFileLocation(String fileLocation) {
        this.values.put(AuthorizationEntityPermissionConfig.Field.FILE_LOCATION, fileLocation);
        return this;
    }

    public AuthorizationEntityPermissionConfigBuilder setPreloadedGraph(String preloadedGraph) {
        this.values.put(AuthorizationEntityPermissionConfig.Field.PRELOADED_GRAPH, preloadedGraph);
        return this;
    }

    public AuthorizationEntityPermissionConfigBuilder setGrant(PgxConfigPermission grant) {
        this.values.put(AuthorizationEntityPermissionConfig.Field.GRANT, grant);
        return this;
    }


}
