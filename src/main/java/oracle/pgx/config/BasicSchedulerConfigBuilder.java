/*
 * Accumulates scheduler worker counts in a mutable map and produces a BasicSchedulerConfig by
 * serializing the map to JSON and parsing it back strictly. Values set here therefore go through
 * the same checks and default filling as a config file. Fields never set stay out of the map and
 * take their defaults on build, and setting a field twice keeps the last value.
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

public final class BasicSchedulerConfigBuilder {

    private final Map<BasicSchedulerConfig.Field, Object> values = new HashMap<>();

    /**
     * Runs the caller's setup on a fresh builder, then builds with a null parent path.
     */
    public static BasicSchedulerConfig buildBasicSchedulerConfig(Consumer<BasicSchedulerConfigBuilder> builderSetup) {
        BasicSchedulerConfigBuilder builder = new BasicSchedulerConfigBuilder();
        builderSetup.accept(builder);
        return builder.build();
    }

    public BasicSchedulerConfigBuilder() {
    }

    public BasicSchedulerConfigBuilder(Map<BasicSchedulerConfig.Field, Object> values) {
        putAll(values);
    }

    public BasicSchedulerConfigBuilder(BasicSchedulerConfig config) {
        putAll(config);
    }

    public BasicSchedulerConfigBuilder(BasicSchedulerConfigBuilder builder) {
        this.putAll(builder.values);
    }

    public BasicSchedulerConfigBuilder putAll(Map<BasicSchedulerConfig.Field, Object> values) {
        this.values.putAll(values);
        return this;
    }

    /**
     * Copies only the non-default values from the config. For example, a config with only
     * num_workers_io given in input contributes that one entry.
     */
    public BasicSchedulerConfigBuilder putAll(BasicSchedulerConfig config) {
        this.putAll(config.getValuesWithoutDefaults());
        return this;
    }

    public BasicSchedulerConfigBuilder clear() {
        this.values.clear();
        return this;
    }

    /**
     * An IOException from the JSON round trip is rethrown as an unchecked IOError.
     */
    public BasicSchedulerConfig build(String parentPath) {
        try {
            return BasicSchedulerConfig.parse(toInputStream(), true, parentPath);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    public BasicSchedulerConfig build() {
        return build(null);
    }

    public InputStream toInputStream() {
        try {
            return ConfigJsonUtil.toJsonInputStream(values);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    public Map<BasicSchedulerConfig.Field, Object> getValues() {
        return Collections.unmodifiableMap(values);
    }

    @Override
    public String toString() {
        return "BasicSchedulerConfigBuilder" + values;
    }

    /**
     * The int is boxed to Integer, matching the Field type. No range check happens here, so zero
     * or negative counts reach build unchanged.
     */
    public BasicSchedulerConfigBuilder setNumWorkersAnalysis(int numWorkersAnalysis) {
        this.values.put(BasicSchedulerConfig.Field.NUM_WORKERS_ANALYSIS, numWorkersAnalysis);
        return this;
    }

    public BasicSchedulerConfigBuilder setNumWorkersFastTrackAnalysis(int numWorkersFastTrackAnalysis) {
        this.values.put(BasicSchedulerConfig.Field.NUM_WORKERS_FAST_TRACK_ANALYSIS, numWorkersFastTrackAnalysis);
        return this;
    }

    public BasicSchedulerConfigBuilder setNumWorkersIo(int numWorkersIo) {
        this.values.put(BasicSchedulerConfig.Field.NUM_WORKERS_IO, numWorkersIo);
        return this;
    }


}
