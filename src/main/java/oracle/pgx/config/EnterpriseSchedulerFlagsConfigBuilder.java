/*
 * Collects Enterprise Scheduler flag values in a mutable map keyed by
 * EnterpriseSchedulerFlagsConfig.Field and turns them into a config object by writing the map out
 * as JSON and parsing it back with strict mode on. Setters and both putAll overloads overwrite
 * entries, and the copy constructors seed the map from a raw map, a finished config or another
 * builder. Because build goes through toInputStream and EnterpriseSchedulerFlagsConfig.parse,
 * hand-set values pass the same parsing path as a JSON configuration file, and the builder itself
 * can be reused or changed after building.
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

/**
 * Provides functionality to construct a new Enterprise Scheduler Flags configuration.
 */
public final class EnterpriseSchedulerFlagsConfigBuilder {

    /**
     * Holds only values that were put or copied in; a later put for the same field replaces the
     * earlier value.
     */
    private final Map<EnterpriseSchedulerFlagsConfig.Field, Object> values = new HashMap<>();

    /**
     * Creates a fresh builder, lets the caller's consumer fill it, then calls build() with no
     * parent path; an exception thrown by the consumer leaves nothing built.
     */
    public static EnterpriseSchedulerFlagsConfig buildEnterpriseSchedulerFlagsConfig(
            Consumer<EnterpriseSchedulerFlagsConfigBuilder> builderSetup) {
        EnterpriseSchedulerFlagsConfigBuilder builder = new EnterpriseSchedulerFlagsConfigBuilder();
        builderSetup.accept(builder);
        return builder.build();
    }

    public EnterpriseSchedulerFlagsConfigBuilder() {
    }

    /**
     * Copies the entries, so later changes to the caller's map do not reach this builder; a null
     * map makes HashMap.putAll throw NullPointerException.
     */
    public EnterpriseSchedulerFlagsConfigBuilder(Map<EnterpriseSchedulerFlagsConfig.Field, Object> values) {
        putAll(values);
    }

    /**
     * Takes only the values the source config did not get from defaults, so the rebuilt config
     * works out its defaults again rather than pinning them as explicit values.
     */
    public EnterpriseSchedulerFlagsConfigBuilder(EnterpriseSchedulerFlagsConfig config) {
        putAll(config);
    }

    public EnterpriseSchedulerFlagsConfigBuilder(EnterpriseSchedulerFlagsConfigBuilder builder) {
        // Reads the other builder's private map directly; after copying, the two builders change
        // independently.
        putAll(builder.values);
    }

    public EnterpriseSchedulerFlagsConfigBuilder putAll(Map<EnterpriseSchedulerFlagsConfig.Field, Object> values) {
        this.values.putAll(values);
        return this;
    }

    public EnterpriseSchedulerFlagsConfigBuilder putAll(EnterpriseSchedulerFlagsConfig config) {
        // Uses getValuesWithoutDefaults, the same filtered view that the config serializes as
        // JSON.
        putAll(config.getValuesWithoutDefaults());
        return this;
    }

    /**
     * Returns this so a reset can be chained with new setter calls.
     */
    public EnterpriseSchedulerFlagsConfigBuilder clear() {
        values.clear();
        return this;
    }

    /**
     * Runs strict parsing on the serialized map; parentPath is passed through for error messages.
     * IOException is rewrapped as IOError, an unchecked Error, so callers see no checked
     * exception.
     */
    public EnterpriseSchedulerFlagsConfig build(String parentPath) {
        try {
            return EnterpriseSchedulerFlagsConfig.parse(toInputStream(), true, parentPath);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    public EnterpriseSchedulerFlagsConfig build() {
        // Passes null as the parent path.
        return build(null);
    }

    /**
     * Each call serializes the current map contents into a new stream, so values set after an
     * earlier call show up in the next one.
     */
    public InputStream toInputStream() {
        try {
            return ConfigJsonUtil.toJsonInputStream(values);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    public Map<EnterpriseSchedulerFlagsConfig.Field, Object> getValues() {
        // A read-only view rather than a copy, so later setter calls are visible through a map
        // returned earlier.
        return Collections.unmodifiableMap(values);
    }

    @Override
    public String toString() {
        // Field.toString returns the lower-case key, so one set flag prints as
        // EnterpriseSchedulerFlagsConfigBuilder{show_logging=true}.
        return EnterpriseSchedulerFlagsConfigBuilder.class.getSimpleName() + values;
    }

    // @formatter:off
    
    public EnterpriseSchedulerFlagsConfigBuilder setShowLogging(boolean showLogging) {
        // Boolean setters take a primitive, which is boxed on put, so null cannot be stored
        // through them; only the String setters and putAll can put a null.
        values.put(EnterpriseSchedulerFlagsConfig.Field.SHOW_LOGGING, showLogging);
        return this;
    }

    public EnterpriseSchedulerFlagsConfigBuilder setShowWarnings(boolean showWarnings) {
        values.put(EnterpriseSchedulerFlagsConfig.Field.SHOW_WARNINGS, showWarnings);
        return this;
    }

    public EnterpriseSchedulerFlagsConfigBuilder setShowEnvironment(boolean showEnvironment) {
        values.put(EnterpriseSchedulerFlagsConfig.Field.SHOW_ENVIRONMENT, showEnvironment);
        return this;
    }

    public EnterpriseSchedulerFlagsConfigBuilder setShowProfiling(boolean showProfiling) {
        values.put(EnterpriseSchedulerFlagsConfig.Field.SHOW_PROFILING, showProfiling);
        return this;
    }

    public EnterpriseSchedulerFlagsConfigBuilder setShowSchedulerState(boolean showSchedulerState) {
        values.put(EnterpriseSchedulerFlagsConfig.Field.SHOW_SCHEDULER_STATE, showSchedulerState);
        return this;
    }

    public EnterpriseSchedulerFlagsConfigBuilder setShowAllocations(boolean showAllocations) {
        values.put(EnterpriseSchedulerFlagsConfig.Field.SHOW_ALLOCATIONS, showAllocations);
        return this;
    }

    public EnterpriseSchedulerFlagsConfigBuilder setLogToStderr(boolean logToStderr) {
        values.put(EnterpriseSchedulerFlagsConfig.Field.LOG_TO_STDERR, logToStderr);
        return this;
    }

    public EnterpriseSchedulerFlagsConfigBuilder setShowDebug(boolean showDebug) {
        values.put(EnterpriseSchedulerFlagsConfig.Field.SHOW_DEBUG, showDebug);
        return this;
    }

    public EnterpriseSchedulerFlagsConfigBuilder setUseOpenmpThreadPool(boolean useOpenmpThreadPool) {
        values.put(EnterpriseSchedulerFlagsConfig.Field.USE_OPENMP_THREAD_POOL, useOpenmpThreadPool);
        return this;
    }

    public EnterpriseSchedulerFlagsConfigBuilder setOverrideCoresPerSocket(int overrideCoresPerSocket) {
        // The int is boxed to Integer, matching the Integer type declared for this field, so the
        // config getter's cast succeeds after the round trip.
        values.put(EnterpriseSchedulerFlagsConfig.Field.OVERRIDE_CORES_PER_SOCKET, overrideCoresPerSocket);
        return this;
    }

    public EnterpriseSchedulerFlagsConfigBuilder setOverrideMemoryPlacement(boolean overrideMemoryPlacement) {
        values.put(EnterpriseSchedulerFlagsConfig.Field.OVERRIDE_MEMORY_PLACEMENT, overrideMemoryPlacement);
        return this;
    }

    public EnterpriseSchedulerFlagsConfigBuilder setMarkLoopForProfiling(String markLoopForProfiling) {
        // Stores the string as given, including null or empty.
        values.put(EnterpriseSchedulerFlagsConfig.Field.MARK_LOOP_FOR_PROFILING, markLoopForProfiling);
        return this;
    }

    public EnterpriseSchedulerFlagsConfigBuilder setSelectPerformanceCounters(String selectPerformanceCounters) {
        values.put(EnterpriseSchedulerFlagsConfig.Field.SELECT_PERFORMANCE_COUNTERS, selectPerformanceCounters);
        return this;
    }

    public EnterpriseSchedulerFlagsConfigBuilder setSelectRegionPerformanceCounters(
            String selectRegionPerformanceCounters) {
        values.put(EnterpriseSchedulerFlagsConfig.Field.SELECT_REGION_PERFORMANCE_COUNTERS,
                selectRegionPerformanceCounters);
        return this;
    }

    public EnterpriseSchedulerFlagsConfigBuilder setSelectPerformanceCountersLibrary(int selectPerformanceCountersLibrary) {
        // This field and the other three counter settings that take an int have a factory default
        // of 0 in the config; calling the setter stores the value explicitly even when it equals
        // 0.
        values.put(EnterpriseSchedulerFlagsConfig.Field.SELECT_PERFORMANCE_COUNTERS_LIBRARY,
                selectPerformanceCountersLibrary);
        return this;
    }

    public EnterpriseSchedulerFlagsConfigBuilder setSelectPerformanceCountersPcmShowCodes(
            int selectPerformanceCountersPcmShowCodes) {
        values.put(EnterpriseSchedulerFlagsConfig.Field.SELECT_PERFORMANCE_COUNTERS_PCM_SHOW_CODES,
                selectPerformanceCountersPcmShowCodes);
        return this;
    }

    public EnterpriseSchedulerFlagsConfigBuilder setSelectPerformanceCountersJobRegions(
            int selectPerformanceCountersJobRegions) {
        values.put(EnterpriseSchedulerFlagsConfig.Field.SELECT_PERFORMANCE_COUNTERS_JOB_REGIONS,
                selectPerformanceCountersJobRegions);
        return this;
    }

    public EnterpriseSchedulerFlagsConfigBuilder setSelectPerformanceCountersShowStats(
            int selectPerformanceCountersShowStats) {
        values.put(EnterpriseSchedulerFlagsConfig.Field.SELECT_PERFORMANCE_COUNTERS_SHOW_STATS,
                selectPerformanceCountersShowStats);
        return this;
    }

    public EnterpriseSchedulerFlagsConfigBuilder setShowDeterministicOutput(boolean showDeterministicOutput) {
        values.put(EnterpriseSchedulerFlagsConfig.Field.SHOW_DETERMINISTIC_OUTPUT, showDeterministicOutput);
        return this;
    }

    public EnterpriseSchedulerFlagsConfigBuilder setSpinOnExit(boolean spinOnExit) {
        values.put(EnterpriseSchedulerFlagsConfig.Field.SPIN_ON_EXIT, spinOnExit);
        return this;
    }

    public EnterpriseSchedulerFlagsConfigBuilder setEnableDebugSignal(boolean enableDebugSignal) {
        values.put(EnterpriseSchedulerFlagsConfig.Field.ENABLE_DEBUG_SIGNAL, enableDebugSignal);
        return this;
    }

    public EnterpriseSchedulerFlagsConfigBuilder setFixThreadsUsedFromMain(boolean fixThreadsUsedFromMain) {
        // Last setter; like the others it returns this so calls can be chained before build.
        values.put(EnterpriseSchedulerFlagsConfig.Field.FIX_THREADS_USED_FROM_MAIN, fixThreadsUsedFromMain);
        return this;
    }    
    
    // @formatter:on    
    
}
