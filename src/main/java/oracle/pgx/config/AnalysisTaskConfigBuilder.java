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
 * Builder class to create an analysis task configuration.
 */
public final class AnalysisTaskConfigBuilder {

  /**
   * Holds only explicitly set values. Defaults and validation come from the parser when build
   * runs.
   */
  private final Map<AnalysisTaskConfig.Field, Object> values = new HashMap<>();

  /**
   * Create and build a {@link AnalysisTaskConfig}.
   *
   * <pre>{@code
   * AnalysisTaskConfig config = AnalysisTaskConfigBuilder.buildAnalysisTaskConfig(builder -> {
   *   builder.setMaxThreads(8);
   *   ...
   * });
   * }</pre>
   *
   * @param builderSetup
   *          lambda operating on the builder to configure it
   * @return built analysis task config
   */
  public static AnalysisTaskConfig buildAnalysisTaskConfig(Consumer<AnalysisTaskConfigBuilder> builderSetup) {
    AnalysisTaskConfigBuilder builder = new AnalysisTaskConfigBuilder();
    builderSetup.accept(builder);
    return builder.build();
  }

  public AnalysisTaskConfigBuilder() {
  }

  /**
   * Create a builder and initialize it with an existing set of key-value pairs.
   *
   * @param values
   *          the initial set of key-value settings
   */
  public AnalysisTaskConfigBuilder(Map<AnalysisTaskConfig.Field, Object> values) {
    // Later puts overwrite earlier values for the same field.
    putAll(values);
  }

  /**
   * Create a builder and initialize it with values from a config object.
   *
   * @param config
   *          the config object
   */
  public AnalysisTaskConfigBuilder(AnalysisTaskConfig config) {
    // Copies only non-default values, so defaults are resolved again at build time.
    putAll(config);
  }

  public AnalysisTaskConfigBuilder(AnalysisTaskConfigBuilder builder) {
    // Copies the entries into this builder's own map, so adding or removing fields in either
    // builder leaves the other unchanged.
    putAll(builder.values);
  }

  /**
   * Put a set of key-value based configuration values into the builder.
   *
   * @param values
   *          values to use (will overwrite existing values!)
   * @return <code>this</code> to continue building
   */
  public AnalysisTaskConfigBuilder putAll(Map<AnalysisTaskConfig.Field, Object> values) {
    this.values.putAll(values);
    return this;

  }

  /**
   * Put all values from an existing config object. The original config object is untouched.
   *
   * @param config
   *          config to get values from
   * @return <code>this</code> to continue building
   */
  public AnalysisTaskConfigBuilder putAll(AnalysisTaskConfig config) {
    putAll(config.getValuesWithoutDefaults());
    return this;
  }

  public AnalysisTaskConfigBuilder clear() {
    values.clear();
    return this;
  }

  /**
   * Create a config object based on the values configured in this builder.
   *
   * @param parentPath
   *          parent path
   * @return the config object
   */
  public AnalysisTaskConfig build(String parentPath) {
    // the values are serialized to JSON and parsed back into a config object
    try {
      // Always parsed in strict mode. A setter value of the wrong kind fails here rather than at
      // set time.
      return AnalysisTaskConfig.parse(toInputStream(), true, parentPath);
    } catch (IOException e) {
      // Since our input stream is based on an in-memory encoding
      // of the key-value pairs, an IOException is likely a bug
      throw new IOError(e);
    }
  }

  /**
   * Create a config object based on the values configured in this builder without any parent path.
   *
   * @return the config object
   */
  public AnalysisTaskConfig build() {
    // Uses a null parent path.
    return build(null);
  }

  public InputStream toInputStream() {
    try {
      // Serialization failures are rethrown as IOError, as in build.
      return ConfigJsonUtil.toJsonInputStream(values);
    } catch (IOException e) {
      throw new IOError(e);
    }
  }

  /**
   * Get the current set of configuration values.
   *
   * @return the set of configuration values
   */
  public Map<AnalysisTaskConfig.Field, Object> getValues() {
    // A read-only view that still reflects later changes made through this builder.
    return Collections.unmodifiableMap(values);
  }

  @Override
  public String toString() {
    return "AnalysisTaskConfigBuilder" + values;
  }

  /**
   * Sets the weight of the task.
   *
   * @param weight
   *          The weight of the task.
   */
  public AnalysisTaskConfigBuilder setWeight(int weight) {
    // The int is autoboxed to Integer, matching the field's declared type.
    values.put(AnalysisTaskConfig.Field.WEIGHT, weight);
    return this;
  }

  /**
   * Sets the priority of the task.
   *
   * @param priority
   *          The new priority of the task.
   */
  public AnalysisTaskConfigBuilder setPriority(TaskPriority priority) {
    values.put(AnalysisTaskConfig.Field.PRIORITY, priority);
    return this;
  }

  /**
   * Limits the maximum number of threads to be used for a single algorithm execution.
   *
   * @param maxThreads
   *          The maximum number of threads.
   */
  public AnalysisTaskConfigBuilder setMaxThreads(int maxThreads) {
    values.put(AnalysisTaskConfig.Field.MAX_THREADS, maxThreads);
    return this;
  }

}
