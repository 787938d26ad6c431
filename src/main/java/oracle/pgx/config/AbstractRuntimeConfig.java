package oracle.pgx.config;

import com.fasterxml.jackson.annotation.JsonValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.stream.Collectors;

import oracle.pgx.common.util.ConfigJsonUtil;
import oracle.pgx.common.util.ErrorMessages;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractRuntimeConfig extends AbstractConfig {
    private static final Logger LOG = LoggerFactory.getLogger(AbstractRuntimeConfig.class);


    /**
     * Returns the current runtime config object.
     *
     * @return the runtime configuration
     */
    public static RuntimeConfig getInstance() {
        LOG.info("initializing runtime with system properties (if any)");
        // Keys are upper-cased to match Field constant names. An unknown name makes valueOf throw
        // IllegalArgumentException, and two keys that differ only in case make toMap throw
        // IllegalStateException.
        Map<RuntimeConfig.Field, Object> map = extractSystemProperties();
        return getInstance(map);
    }


    private static Map<RuntimeConfig.Field, Object> extractSystemProperties() {
        return readConfigFromEnvironment(null, null, RuntimeConfig.getConfigFields()).entrySet()
                .stream()
                .collect(
                        Collectors.toMap(
                                e -> RuntimeConfig.Field.valueOf(e.getKey().toUpperCase()),
                                Map.Entry::getValue));
    }


    /**
     * Returns a RuntimeConfig object configured with the given key-value pairs
     * Any undefined keys or keys with null or missing values will have their defaults.
     * Strict validation is enabled.
     *
     * @param values
     *      The key-value pairs
     * @return
     *      A <code>RuntimeConfig</code> object configured with given key-value pairs
     */
    public static RuntimeConfig getInstance(Map<RuntimeConfig.Field, Object> values) {
        // The map goes through JSON so that it passes the same strict parser as file input. The
        // stream's IOException is rethrown as IllegalArgumentException.
        try (InputStream is = ConfigJsonUtil.toJsonInputStream(values)) {
            return getInstance(is);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Parses configuration parameters from the provided JSON {@link InputStream}. Performs strict validation of JSON.
     *
     * @param is stream containing serialized JSON
     * @return {@code RuntimeConfig} containing configuration parameters
     */
    public static RuntimeConfig getInstance(InputStream is) throws IOException {
        // The second argument enables strict validation.
        return RuntimeConfig.parse(is, true, null);
    }

    /**
     * Returns true if either the memory allocator or scheduler is set to an
     * enterprise-only strategy. Indicates that enterprise product functionality
     * is being used and the designated strategy is expected to load.
     *
     * @return true if either the memory allocator or scheduler is set to an
     * enterprise-only strategy
     */
    public boolean areWeEnterprise() {
        // Either strategy alone is enough to count as enterprise.
        return (getScheduler() == SchedulerStrategy.ENTERPRISE_SCHEDULER)
                || (getMemoryAllocator() == MemoryAllocationStrategy.ENTERPRISE_ALLOCATOR);
    }

    /**
     * Has no effect.
     */
    public static void reset() {
    }

    /**
     * Returns the runtime config parameters.
     *
     * @return parameters
     */
    @Override
    public abstract Map<RuntimeConfig.Field, Object> getValues();


    /**
     * Returns the runtime config parameters excluding the default values.
     *
     * @return parameters
     */
    @JsonValue
    public abstract Map<RuntimeConfig.Field, Object> getValuesWithoutDefaults();


    /**
     * Whether to use a enterprise library as memory provider
     *
     * @return which memory allocator to use
     */
    public abstract MemoryAllocationStrategy getMemoryAllocator();


    /**
     * Returns whether to use enterprise library schedulers or OStart.
     *
     * @return the scheduler implementation
     */
    public abstract SchedulerStrategy getScheduler();

    /**
     * The string pooling strategy to be used.
     *
     * @return the string pooling strategy to be used
     */
    public abstract StringPoolingStrategy getStringPoolingStrategy();

    /**
     * Whether to use string pools
     *
     * @return the mode in which the string pool must be used
     */
    public boolean isStringPoolEnabled() {
        return getStringPoolingStrategy() != StringPoolingStrategy.NONE;
    }

    @Override
    public void validate() {
        super.validate();

        validateMaxOnHeapRatioConfig();
    }

    private void validateMaxOnHeapRatioConfig() {
        // The stored value must be a non-null Double, or the cast and unboxing fail. Both bounds
        // are inclusive, so 0.0 and 1.0 are valid.
        double maxOnHeapMemoryUsageRatio = (double) getValues().get(RuntimeConfig.Field.MAX_ON_HEAP_MEMORY_USAGE_RATIO);

        if (maxOnHeapMemoryUsageRatio > 1d || maxOnHeapMemoryUsageRatio < 0d) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_MAX_ON_HEAP_MEMORY_USAGE_RATIO"));
        }
    }
}
