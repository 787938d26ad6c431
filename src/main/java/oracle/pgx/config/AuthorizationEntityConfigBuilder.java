/*
 * Collects authorization entity values in a mutable map keyed by field, then builds an
 * AuthorizationEntityConfig by writing the map as JSON and parsing it back in strict mode. Setters
 * and putAll overwrite entries and return the builder for chaining. Each build call parses the
 * current values afresh.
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

public final class AuthorizationEntityConfigBuilder {

  /**
   * The consumer sets values on a fresh builder, which is then built with no parent path.
   */
  public static AuthorizationEntityConfig buildAuthorizationEntityConfig(
      Consumer<AuthorizationEntityConfigBuilder> builderSetup) {
    AuthorizationEntityConfigBuilder builder = new AuthorizationEntityConfigBuilder();
    builderSetup.accept(builder);
    return builder.build();
  }

  /**
   * Holds only values set explicitly; defaults are filled in when build parses.
   */
  private final Map<AuthorizationEntityConfig.Field, Object> values = new HashMap<>();

  public AuthorizationEntityConfigBuilder() {
  }

  public AuthorizationEntityConfigBuilder(Map<AuthorizationEntityConfig.Field, Object> values) {
    putAll(values);
  }

  /**
   * Copies only the source's non-default values, so defaults are applied again at build.
   */
  public AuthorizationEntityConfigBuilder(AuthorizationEntityConfig config) {
    putAll(config);
  }

  public AuthorizationEntityConfigBuilder(AuthorizationEntityConfigBuilder builder) {
    // Copies entries into this builder's own map, so later puts on either builder leave the
    // other's map unchanged.
    putAll(builder.values);
  }

  public AuthorizationEntityConfigBuilder putAll(Map<AuthorizationEntityConfig.Field, Object> values) {
    this.values.putAll(values);
    return this;
  }

  public AuthorizationEntityConfigBuilder putAll(AuthorizationEntityConfig config) {
    putAll(config.getValuesWithoutDefaults());
    return this;
  }

  public AuthorizationEntityConfigBuilder clear() {
    values.clear();
    return this;
  }

  /**
   * Going through JSON sends builder values through the same strict parse as a file, where only
   * the listed field keys are allowed. IOException is rethrown as IOError.
   */
  public AuthorizationEntityConfig build(String parentPath) {
    try {
      return AuthorizationEntityConfig.parse(toInputStream(), true, parentPath);
    } catch (IOException e) {
      throw new IOError(e);
    }
  }

  public AuthorizationEntityConfig build() {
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
   * Read-only view that still shows later changes made through the setters.
   */
  public Map<AuthorizationEntityConfig.Field, Object> getValues() {
    return Collections.unmodifiableMap(values);
  }

  @Override
  public String toString() {
    return "AuthorizationEntityConfigBuilder" + values;
  }

  public AuthorizationEntityConfigBuilder setPgxUser(String pgxUser) {
    values.put(AuthorizationEntityConfig.Field.PGX_USER, pgxUser);
    return this;
  }

  public AuthorizationEntityConfigBuilder setPgxRole(String pgxRole) {
    values.put(AuthorizationEntityConfig.Field.PGX_ROLE, pgxRole);
    return this;
  }

  public AuthorizationEntityConfigBuilder setPgxPermissions(Object... pgxPermissions) {
    // Stores the array itself; it reaches the parser only through the JSON written by
    // toInputStream.
    values.put(AuthorizationEntityConfig.Field.PGX_PERMISSIONS, pgxPermissions);
    return this;
  }

  public AuthorizationEntityConfigBuilder setMaxDataMemorySize(String maxDataMemorySize) {
    values.put(AuthorizationEntityConfig.Field.MAX_DATA_MEMORY_SIZE, maxDataMemorySize);
    return this;
  }

  public AuthorizationEntityConfigBuilder setMaxDataMemoryRatio(double maxDataMemoryRatio) {
    // The primitive is boxed to Double, the type declared for this field.
    values.put(AuthorizationEntityConfig.Field.MAX_DATA_MEMORY_RATIO, maxDataMemoryRatio);
    return this;
  }

  public AuthorizationEntityConfigBuilder setPgxPermissions(List<?> pgxPermissions) {
    values.put(AuthorizationEntityConfig.Field.PGX_PERMISSIONS, pgxPermissions);
    return this;
  }
}
