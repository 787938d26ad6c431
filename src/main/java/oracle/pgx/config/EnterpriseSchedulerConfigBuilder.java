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
 * Builder class for {@link EnterpriseSchedulerConfig}.
 *
 * This class provides setter methods for all values of {@link EnterpriseSchedulerConfig}.
 * Nested analysis task configs can be set directly or through a lambda receiving an {@code AnalysisTaskConfigBuilder}.
 *
 * A builder can be created empty, from an existing {@link EnterpriseSchedulerConfig} object, from an existing builder
 * or from a map of values.
 * After all desired customizations are set, the <code>build</code> method will finalize the configuration object and return it.
 */
@SuppressWarnings("unused")
public final class EnterpriseSchedulerConfigBuilder {
    /**
     * Keyed by field, so setting the same field twice keeps only the last value. Fields never set
     * are absent and receive defaults at build time.
     */
    private final Map<EnterpriseSchedulerConfig.Field, Object> values = new HashMap<>();

    /**
     * Create a new {@link EnterpriseSchedulerConfig} via a {@code Consumer<EnterpriseSchedulerConfigBuilder>}.
     * &nbsp;&nbsp;&nbsp;&nbsp;
     * Example:<br>
     * <code>
     * EnterpriseSchedulerConfig schedulerCfg = buildEnterpriseSchedulerConfig(builder -> {<br>
     * &nbsp;&nbsp;&nbsp;&nbsp;
     * builder.setNumIoThreadsPerTask(4);<br>
     * });<br>
     * </code>
     * @param builderSetup a lambda function that receives the builder for further modification
     * @return a {@link EnterpriseSchedulerConfig} that reflects the provided customizations
     */
    public static EnterpriseSchedulerConfig buildEnterpriseSchedulerConfig(Consumer<EnterpriseSchedulerConfigBuilder> builderSetup) {
        // Each call starts from an empty builder, so unset fields get their defaults.
        EnterpriseSchedulerConfigBuilder builder = new EnterpriseSchedulerConfigBuilder();
        builderSetup.accept(builder);
        return builder.build();
    }

    /**
     * Creates a EnterpriseSchedulerConfigBuilder.
     */
    public EnterpriseSchedulerConfigBuilder() { }

    /**
     * Creates a EnterpriseSchedulerConfigBuilder whose values are a copy of the values parameter.
     *
     * @param values Data that will be copied to the builder.
     */
    public EnterpriseSchedulerConfigBuilder(Map<EnterpriseSchedulerConfig.Field, Object> values) {
        // The entries are copied into this builder's map. The nested AnalysisTaskConfig objects
        // are shared, not copied.
        putAll(values);
    }

    /**
     * Creates a EnterpriseSchedulerConfigBuilder whose values are a copy of the provided EnterpriseSchedulerConfig object.
     *
     * @param config an existing EnterpriseSchedulerConfig object that will be copied in the builder
     */
    public EnterpriseSchedulerConfigBuilder(EnterpriseSchedulerConfig config) {
        // Only non-default values are copied, so defaults are re-derived when this builder is
        // built.
        putAll(config);
    }

    /**
     * Creates a EnterpriseSchedulerConfigBuilder that is a copy of the provided builder.
     */
    public EnterpriseSchedulerConfigBuilder(EnterpriseSchedulerConfigBuilder builder) {
        // An independent copy of the other builder's map. Setters on either builder afterwards do
        // not affect the other.
        putAll(builder.values);
    }

    /**
     * Add all given configuration values to the builder.
     *
     * @param values unnested raw data.
     * @return the builder instance itself. Can be used for chaining.
     */
    public EnterpriseSchedulerConfigBuilder putAll(final Map<EnterpriseSchedulerConfig.Field, Object> values) {
        // Incoming entries replace existing ones with the same key.
        this.values.putAll(values);
        return this;
    }

    /**
     * Add all non-default values of an existing configuration object into this builder.
     *
     * @param config the configuration whose raw values to be stored.
     * @return the builder instance itself. Can be used for chaining.
     */
    public EnterpriseSchedulerConfigBuilder putAll(final EnterpriseSchedulerConfig config) {
        // Defaults of the source config are left out, so they are not written as explicit values.
        putAll(config.getValuesWithoutDefaults());
        return this;
    }

    /**
     * Remove any customization stored within the builder
     * @return the builder instance itself. Can be used for chaining.
     */
    public EnterpriseSchedulerConfigBuilder clear() {
        values.clear();
        return this;
    }

    /**
     * Build the configuration object from the internally stored customizations.
     *
     * @param parentPath path of the parent config, if the builder is used internally.
     * @return a new config object with all customizations.
     */
    public EnterpriseSchedulerConfig build(String parentPath) {
        try {
            // Values are serialized to JSON and parsed strictly. Invalid values surface here, not
            // in the setters.
            return EnterpriseSchedulerConfig.parse(toInputStream(), true, parentPath);
        } catch (IOException e) {
            // Wrapped in the unchecked IOError, so build() declares no IOException.
            throw new IOError(e);
        }
    }

    /**
     * Build the configuration object from the internally stored customizations.
     * @return a new config object with all customizations.
     */
    public EnterpriseSchedulerConfig build() {
        // A null parentPath is used when this config is not nested in a parent.
        return build(null);
    }

    /**
     * Converts the builder's internal customizations data into an {@code InputStream}
     *
     * @return an {@code InputStream} with the builder's internal customizations,
     *         under a JSON format.
     */
    public InputStream toInputStream() {
        try {
            return ConfigJsonUtil.toJsonInputStream(values);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    /**
     * Getter for the unmodifiable values map. Used to create a new {@code EnterpriseSchedulerConfigBuilder}
     * out of this builder's customizations.
     */
    public Map<EnterpriseSchedulerConfig.Field, Object> getValues() {
        // A live read-only view. It reflects later setter calls on this builder.
        return Collections.unmodifiableMap(values);
    }

    @Override
    public String toString() {
        return "EnterpriseSchedulerConfigBuilder" + values;
    }

    /**
     * Sets the number of I/O threads that will be used for a single task.
     * The default value is the number of CPUs.
     *
     * @param numIoThreadsPerTask Number of I/O threads for a single task.
     * @return the builder instance itself. Can be used for chaining.
     */
    public EnterpriseSchedulerConfigBuilder setNumIoThreadsPerTask(final int numIoThreadsPerTask) {
        // The int is boxed to Integer, matching the field's declared type. No range check happens
        // here.
        values.put(EnterpriseSchedulerConfig.Field.NUM_IO_THREADS_PER_TASK, numIoThreadsPerTask);
        return this;
    }

    /**
     * Sets the maximum number of concurrent I/O-tasks. Defaults to the number of CPUs.
     *
     * @param maxNumConcurrentIoTasks The maximum number of concurrent I/O-tasks overall.
     * @return the builder instance itself. Can be used for chaining.
     */
    public EnterpriseSchedulerConfigBuilder setMaxNumConcurrentIoTasks(final int maxNumConcurrentIoTasks) {
        values.put(EnterpriseSchedulerConfig.Field.MAX_NUM_CONCURRENT_IO_TASKS, maxNumConcurrentIoTasks);
        return this;
    }

    /**
     * Sets the config for analysis tasks.
     *
     * @param analysisTaskConfig the concrete {@code analysisTaskConfig} object.
     * @return the builder instance itself. Can be used for chaining.
     */
    public EnterpriseSchedulerConfigBuilder setAnalysisTaskConfig(final AnalysisTaskConfig analysisTaskConfig) {
        // Passing null here is a compile-time ambiguity with the Consumer overload, so a null must
        // be cast to AnalysisTaskConfig.
        values.put(EnterpriseSchedulerConfig.Field.ANALYSIS_TASK_CONFIG, analysisTaskConfig);
        return this;
    }

    /**
     * Sets the config for analysis tasks.
     *
     * @param analysisTaskConfigBuilderSetup a lambda method that receives a {@code AnalysisTaskConfigBuilder}
     *                                       that will create the new {@code analysisTaskConfig} object.
     * @return the builder instance itself. Can be used for chaining.
     */
    public EnterpriseSchedulerConfigBuilder setAnalysisTaskConfig(Consumer<AnalysisTaskConfigBuilder> analysisTaskConfigBuilderSetup) {
        // The nested config is built right away and stored as a finished object. Later changes to
        // this nested builder are not possible.
        final AnalysisTaskConfigBuilder builder = new AnalysisTaskConfigBuilder();
        analysisTaskConfigBuilderSetup.accept(builder);
        // Replaces any analysis task config set earlier, whether set directly or by a lambda.
        setAnalysisTaskConfig(builder.build());
        return this;
    }

    /**
     * Sets the config for fast analysis tasks.
     *
     * @param fastAnalysisTaskConfig the concrete {@code fastAnalysisTaskConfig} object.
     * @return the builder instance itself. Can be used for chaining.
     */
    public EnterpriseSchedulerConfigBuilder setFastAnalysisTaskConfig(final AnalysisTaskConfig fastAnalysisTaskConfig) {
        values.put(EnterpriseSchedulerConfig.Field.FAST_ANALYSIS_TASK_CONFIG, fastAnalysisTaskConfig);
        return this;
    }

    /**
     * Sets the config for fast analysis tasks.
     *
     * @param fastAnalysisTaskConfigBuilderSetup a lambda method that receives a {@code AnalysisTaskConfigBuilder}
     *                                       that will create the new {@code fastAnalysisTaskConfig} object.
     * @return the builder instance itself. Can be used for chaining.
     */
    public EnterpriseSchedulerConfigBuilder setFastAnalysisTaskConfig(Consumer<AnalysisTaskConfigBuilder> fastAnalysisTaskConfigBuilderSetup) {
        // Uses the same builder type as the normal analysis task config. Only the field it is
        // stored under differs.
        final AnalysisTaskConfigBuilder builder = new AnalysisTaskConfigBuilder();
        fastAnalysisTaskConfigBuilderSetup.accept(builder);
        setFastAnalysisTaskConfig(builder.build());
        return this;
    }
}
