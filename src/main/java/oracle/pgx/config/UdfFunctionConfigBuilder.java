package oracle.pgx.config;

import java.io.IOError;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ConfigJsonUtil;

/**
 * Mutable builder. Values are not checked when set; build() round-trips them through JSON and the
 * strict parser, which is where type conversion and validation happen.
 */
public final class UdfFunctionConfigBuilder {
  private final Map<UdfFunctionConfig.Field, Object> values = new HashMap<>();

  /**
   * Convenience method that creates a {@link UdfFunctionConfigBuilder UdfFunctionConfigBuilder} and
   * calls {@link UdfFunctionConfigBuilder#build UdfFunctionConfigBuilder#build} on it.
   *
   * @param builderSetup the consumer that can operate on the builder.
   * @return The finalized UdfFunctionConfig
   */
  public static UdfFunctionConfig buildUdfFunctionConfig(Consumer<UdfFunctionConfigBuilder> builderSetup) {
    UdfFunctionConfigBuilder builder = new UdfFunctionConfigBuilder();
    builderSetup.accept(builder);
    return builder.build();
  }

  /**
   * Builds a new UdfFunctionConfigBuilder with no config values.
   */
  public UdfFunctionConfigBuilder() {}


  /**
   * Builds a new UdfFunctionConfigBuilder with the given config values.
   *
   * @param values the config values
   */
  public UdfFunctionConfigBuilder(Map<UdfFunctionConfig.Field, Object> values) {
    // Entries are copied, so later changes to the given map do not reach this builder.
    putAll(values);
  }

  /**
   * Builds a new UdfFunctionConfigBuilder with values of specified config.
   *
   * @param config the config to copy values from
   */
  public UdfFunctionConfigBuilder(UdfFunctionConfig config) {
    putAll(config);
  }

  /**
   * Builds a new UdfFunctionConfigBuilder that contains all values of the specified builder.
   * Any additional changes to the specified builder after this call are not reflected in this builder.
   *
   * @param builder the UdfFunctionConfigBuilder whose values will be copied
   */
  public UdfFunctionConfigBuilder(UdfFunctionConfigBuilder builder) {
    putAll(builder.values);
  }

  /**
   * Sets the specified map values in the builder. Old values are replaced.
   *
   * @param values the config values
   * @return this builder
   */
  public UdfFunctionConfigBuilder putAll(Map<UdfFunctionConfig.Field, Object> values) {
    this.values.putAll(values);
    return this;
  }

  /**
   * Sets values of the specified config in the builder. Old values are replaced.
   *
   * @param config the config to copy values from
   * @return this builder
   */
  public UdfFunctionConfigBuilder putAll(UdfFunctionConfig config) {
    // Only explicit values are copied. Fields that were defaulted in the source config are derived
    // again at build time instead of being pinned.
    putAll(config.getValuesWithoutDefaults());
    return this;
  }

  /**
   * Removes all values from this builder.
   *
   * @return this builder
   */
  public UdfFunctionConfigBuilder clear() {
    values.clear();
    return this;
  }

  /**
   * @param parentPath used to resolve relative paths in the UdfFunctionConfig. Can be {@code null}.
   * @return a new UdfFunctionConfig built from the current values of this builder.
   */
  public UdfFunctionConfig build(String parentPath) {
    try {
      // Strict parsing, so a key the config does not know makes the build fail.
      return UdfFunctionConfig.parse(toInputStream(), true, parentPath);
    } catch (IOException e) {
      // Checked IOExceptions become IOError, so build() declares none.
      throw new IOError(e);
    }
  }

  /**
   * @return build(null)
   */
  public UdfFunctionConfig build() {
    return build(null);
  }

  public InputStream toInputStream() {
    try {
      // The map is keyed by Field, whose toKey() is its @JsonValue, so the JSON uses the same keys
      // the parser reads.
      return ConfigJsonUtil.toJsonInputStream(values);
    } catch (IOException e) {
      throw new IOError(e);
    }
  }

  /**
   * Returns an map view of the config values contained in this builder. The returned map cannot be modified.
   *
   * @return a map of config values
   */
  public Map<UdfFunctionConfig.Field, Object> getValues() {
    // Read-only view: it reflects later changes made through the builder but cannot be written
    // through.
    return Collections.unmodifiableMap(this.values);
  }

  @Override
  public String toString() {
    return "UdfFunctionConfigBuilder" + values;
  }

  public UdfFunctionConfigBuilder setNamespace(String namespace) {
    values.put(UdfFunctionConfig.Field.NAMESPACE, namespace);
    return this;
  }

  public UdfFunctionConfigBuilder setFunctionName(String functionName) {
    values.put(UdfFunctionConfig.Field.FUNCTION_NAME, functionName);
    return this;
  }

  public UdfFunctionConfigBuilder setLanguage(UdfLanguage language) {
    values.put(UdfFunctionConfig.Field.LANGUAGE, language);
    return this;
  }

  public UdfFunctionConfigBuilder setSourceLocation(String sourceLocation) {
    values.put(UdfFunctionConfig.Field.SOURCE_LOCATION, sourceLocation);
    return this;
  }

  public UdfFunctionConfigBuilder setSourceCode(String sourceCode) {
    values.put(UdfFunctionConfig.Field.SOURCE_CODE, sourceCode);
    return this;
  }

  public UdfFunctionConfigBuilder setImplementationReference(String implementationReference) {
    values.put(UdfFunctionConfig.Field.IMPLEMENTATION_REFERENCE, implementationReference);
    return this;
  }

  public UdfFunctionConfigBuilder setSourceFunctionName(String sourceFunctionName) {
    values.put(UdfFunctionConfig.Field.SOURCE_FUNCTION_NAME, sourceFunctionName);
    return this;
  }

  public UdfFunctionConfigBuilder setReturnType(PropertyType returnType) {
    values.put(UdfFunctionConfig.Field.RETURN_TYPE, returnType);
    return this;
  }

  public UdfFunctionConfigBuilder setArguments(Object... arguments) {
    // The varargs array is stored as-is and becomes a JSON array when the builder is serialised.
    values.put(UdfFunctionConfig.Field.ARGUMENTS, arguments);
    return this;
  }

  public UdfFunctionConfigBuilder setArguments(List<?> arguments) {
    values.put(UdfFunctionConfig.Field.ARGUMENTS, arguments);
    return this;
  }
}
