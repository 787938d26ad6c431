/*
 * Validates and exposes a config's data memory limits, each pairing a size string with a ratio.
 * Subclasses supply the ten getters and hasDefaultValue; a ratio counts as set only when its field
 * does not hold the default. getMaxDataMemoryLimit and validateMaxDataMemoryLimit map a
 * DataMemoryLimitType to its size, ratio and set flag, and validate checks each global limit type
 * this way.
 */
package oracle.pgx.config;

public abstract class AbstractDataMemoryLimitsConfig extends AbstractConfig {

    /**
     * Public here, widening the protected base method; it runs the parent checks before the limit
     * checks.
     */
    @Override
    public void validate() {
        super.validate();
        validateDataMemoryLimits();
    }

    public abstract String getMaxTotalDataMemorySize();

    public abstract Double getMaxTotalDataMemoryRatio();

    public abstract String getMaxTotalPrivateDataMemorySize();

    public abstract Double getMaxTotalPrivateDataMemoryRatio();

    public abstract String getMaxTotalSharedDataMemorySize();

    public abstract Double getMaxTotalSharedDataMemoryRatio();

    public abstract String getMaxPerUserDataMemorySize();

    public abstract Double getMaxPerUserDataMemoryRatio();

    public abstract String getMaxPerSessionDataMemorySize();

    public abstract Double getMaxPerSessionDataMemoryRatio();

    public abstract boolean hasDefaultValue(DataMemoryLimitsConfig.Field field);

    /**
     * Set means hasDefaultValue is false for the ratio field; the size fields have no such flag
     * here.
     */
    public boolean isMaxTotalDataMemoryRatioSet() {
        return !hasDefaultValue(DataMemoryLimitsConfig.Field.MAX_TOTAL_DATA_MEMORY_RATIO);
    }

    public boolean isMaxTotalPrivateDataMemoryRatioSet() {
        return !hasDefaultValue(DataMemoryLimitsConfig.Field.MAX_TOTAL_PRIVATE_DATA_MEMORY_RATIO);
    }

    public boolean isMaxTotalSharedDataMemoryRatioSet() {
        return !hasDefaultValue(DataMemoryLimitsConfig.Field.MAX_TOTAL_SHARED_DATA_MEMORY_RATIO);
    }

    public boolean isMaxPerUserDataMemoryRatioSet() {
        return !hasDefaultValue(DataMemoryLimitsConfig.Field.MAX_PER_USER_DATA_MEMORY_RATIO);
    }

    public boolean isMaxPerSessionDataMemoryRatioSet() {
        return !hasDefaultValue(DataMemoryLimitsConfig.Field.MAX_PER_SESSION_DATA_MEMORY_RATIO);
    }

    /**
     * Builds the limit from the size, the ratio and the ratio's set flag. Any type outside the
     * five cases throws IllegalArgumentException.
     */
    public DataMemoryLimit getMaxDataMemoryLimit(DataMemoryLimitType limit) {
        switch (limit) {
            case MAX_TOTAL_DATA_MEMORY:
                return new DataMemoryLimit(limit, getMaxTotalDataMemorySize(), getMaxTotalDataMemoryRatio(), isMaxTotalDataMemoryRatioSet());
            case MAX_TOTAL_PRIVATE_DATA_MEMORY:
                return new DataMemoryLimit(limit, getMaxTotalPrivateDataMemorySize(), getMaxTotalPrivateDataMemoryRatio(), isMaxTotalPrivateDataMemoryRatioSet());
            case MAX_TOTAL_SHARED_DATA_MEMORY:
                return new DataMemoryLimit(limit, getMaxTotalSharedDataMemorySize(), getMaxTotalSharedDataMemoryRatio(), isMaxTotalSharedDataMemoryRatioSet());
            case MAX_PER_USER_DATA_MEMORY:
                return new DataMemoryLimit(limit, getMaxPerUserDataMemorySize(), getMaxPerUserDataMemoryRatio(), isMaxPerUserDataMemoryRatioSet());
            case MAX_PER_SESSION_DATA_MEMORY:
                return new DataMemoryLimit(limit, getMaxPerSessionDataMemorySize(), getMaxPerSessionDataMemoryRatio(), isMaxPerSessionDataMemoryRatioSet());
            default:
                throw new IllegalArgumentException("cannot parse limit field type " + limit.toString());
        }
    }

    /**
     * Same mapping as getMaxDataMemoryLimit, but it only calls DataMemoryLimit.validateInput and
     * builds no object.
     */
    public void validateMaxDataMemoryLimit(DataMemoryLimitType limit) {
        switch (limit) {
            case MAX_TOTAL_DATA_MEMORY:
                DataMemoryLimit.validateInput(limit, getMaxTotalDataMemorySize(), getMaxTotalDataMemoryRatio(), isMaxTotalDataMemoryRatioSet());
                break;
            case MAX_TOTAL_PRIVATE_DATA_MEMORY:
                DataMemoryLimit.validateInput(limit, getMaxTotalPrivateDataMemorySize(), getMaxTotalPrivateDataMemoryRatio(), isMaxTotalPrivateDataMemoryRatioSet());
                break;
            case MAX_TOTAL_SHARED_DATA_MEMORY:
                DataMemoryLimit.validateInput(limit, getMaxTotalSharedDataMemorySize(), getMaxTotalSharedDataMemoryRatio(), isMaxTotalSharedDataMemoryRatioSet());
                break;
            case MAX_PER_USER_DATA_MEMORY:
                DataMemoryLimit.validateInput(limit, getMaxPerUserDataMemorySize(), getMaxPerUserDataMemoryRatio(), isMaxPerUserDataMemoryRatioSet());
                break;
            case MAX_PER_SESSION_DATA_MEMORY:
                DataMemoryLimit.validateInput(limit, getMaxPerSessionDataMemorySize(), getMaxPerSessionDataMemoryRatio(), isMaxPerSessionDataMemoryRatioSet());
                break;
            default:
                throw new IllegalArgumentException("cannot parse limit field type " + limit.toString());
        }
    }

    private void validateDataMemoryLimits() {
        // Only the types from getGlobalLimitTypes are checked; one of them outside the five cases
        // makes validateMaxDataMemoryLimit throw.
        for (DataMemoryLimitType limitType : DataMemoryLimitType.getGlobalLimitTypes()) {
            validateMaxDataMemoryLimit(limitType);
        }
    }

}
