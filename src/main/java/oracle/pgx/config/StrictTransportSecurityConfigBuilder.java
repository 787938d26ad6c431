package oracle.pgx.config;

import java.io.IOError;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import oracle.pgx.common.util.ConfigJsonUtil;
import oracle.pgx.config.StrictTransportSecurityConfig.Field;

/**
 * A mutable builder that is not synchronized. build() serializes the collected values to JSON and
 * parses them again, so they are checked the same way as a config file.
 */
public final class StrictTransportSecurityConfigBuilder {

  private final Map<Field, Object> values = new HashMap<>();

  /**
   * Creates a new {@link StrictTransportSecurityConfigBuilder}, configures it through the provided
   * {@code builderSetup} and builds the new configuration object.
   *
   * @param builderSetup
   *          the setup logic for the builder
   * @return the new {@link StrictTransportSecurityConfig}
   */
  public static StrictTransportSecurityConfig buildStrictTransportSecurityConfig(
      Consumer<StrictTransportSecurityConfigBuilder> builderSetup
  ) {
    StrictTransportSecurityConfigBuilder builder = new StrictTransportSecurityConfigBuilder();
    builderSetup.accept(builder);
    return builder.build();
  }

  public StrictTransportSecurityConfigBuilder() {

  }

  public StrictTransportSecurityConfigBuilder(Map<Field, Object> values) {
    putAll(values);
  }

  public StrictTransportSecurityConfigBuilder(StrictTransportSecurityConfig config) {
    putAll(config);
  }

  public StrictTransportSecurityConfigBuilder(StrictTransportSecurityConfigBuilder builder) {
    putAll(builder.values);
  }

  public StrictTransportSecurityConfigBuilder putAll(Map<Field, Object> values) {
    this.values.putAll(values);
    return this;
  }

  public StrictTransportSecurityConfigBuilder putAll(StrictTransportSecurityConfig config) {
    // Only non-default values are copied, so fields that were defaulted in the source stay
    // defaulted in the built config.
    putAll(config.getValuesWithoutDefaults());
    return this;
  }

  public StrictTransportSecurityConfigBuilder clear() {
    this.values.clear();
    return this;
  }

  public StrictTransportSecurityConfig build(String parentPath) {
    try {
      // The parse is strict, so any key that is not a Field makes it fail.
      return StrictTransportSecurityConfig.parse(this.toInputStream(), true, parentPath);
    } catch (IOException e) {
      // The IOException is rethrown as IOError, an Error, so callers are not forced to catch it.
      throw new IOError(e);
    }
  }

  public StrictTransportSecurityConfig build() {
    // A null parentPath adds no prefix to parse error messages.
    return build(null);
  }

  public InputStream toInputStream() {
    try {
      return ConfigJsonUtil.toJsonInputStream(this.values);
    } catch (IOException e) {
      throw new IOError(e);
    }
  }

  public Map<Field, Object> getValues() {
    // This is a read-only view, so later setter calls show through it.
    return Collections.unmodifiableMap(this.values);
  }

  @Override
  public String toString() {
    return "StrictTransportSecurityConfigBuilder" + this.values;
  }

  /**
   * The number of seconds a web browser should remember that a site is only to be accessed using
   * HTTPS.
   */
  public StrictTransportSecurityConfigBuilder setMaxAgeSeconds(int maxAgeSeconds) {
    this.values.put(Field.MAX_AGE_SECONDS, maxAgeSeconds);
    return this;
  }

  /**
   * <code>true</code> if this rule applies to all of the site's subdomains as well, false
   * otherwise.
   */
  public StrictTransportSecurityConfigBuilder setIncludeSubDomains(boolean includeSubDomains) {
    this.values.put(Field.INCLUDE_SUB_DOMAINS, includeSubDomains);
    return this;
  }

  /**
   * <code>true</code> if the site should be added to the browser's HTTP Strict Transport Security
   * (HSTS) preload list, false otherwise.
   */
  public StrictTransportSecurityConfigBuilder setPreload(boolean preload) {
    this.values.put(Field.PRELOAD, preload);
    return this;
  }

}
