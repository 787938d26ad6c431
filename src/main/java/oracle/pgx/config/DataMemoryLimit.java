/*
 * Holds one memory limit as either an absolute byte count or a ratio of a parent limit, with
 * Long.MAX_VALUE in absoluteLimit meaning no absolute value is set. The String constructors parse
 * and validate their input, and toBytes returns the absolute count when one is set or else scales
 * the parent limit by ratioLimit.
 */
package oracle.pgx.config;

import java.math.BigDecimal;
import java.math.RoundingMode;

import oracle.pgx.common.MemoryValue;
import oracle.pgx.common.util.ErrorMessages;

/**
 * This class represents the different possible configurations of a memory limit in PGX, where the available options are:
 * <ul>
 * <li>A ratio relative to another limit, e.g., a system limit or a server instance limit. This ratio must be in the range <code>[0, 1]</code>.
 * <li>An absolute value, e.g. in GB.
 * </ul>
 *
 */
public final class DataMemoryLimit {
    private final DataMemoryLimitType limitType;
    public final long absoluteLimit;
    public double ratioLimit = 0.0;

    public DataMemoryLimit(
        DataMemoryLimitType limitType,
        String absoluteLimit,
        Double ratioLimit,
        boolean isRatioSet
    ) {
        // The two-argument constructor runs first and parses the absolute string; validateInput
        // then adds the ratio range check and the both-set check.
        this(limitType, absoluteLimit);
        validateInput(limitType, absoluteLimit, ratioLimit, isRatioSet);
        this.ratioLimit = ratioLimit;
    }

     public DataMemoryLimit(
        DataMemoryLimitType limitType,
        String absoluteLimit
    ) {
        this.limitType = limitType;
        if (absoluteLimit == null) {
            // A null string maps to the Long.MAX_VALUE marker, which isAbsoluteLimitSet reads as
            // unset.
            this.absoluteLimit = Long.MAX_VALUE;
        } else {
            validateInput(limitType, absoluteLimit);
            this.absoluteLimit = MemoryValue.byteCountFromString(absoluteLimit);
        }
    }

    /**
     * ratioLimit stays 0.0 here, so passing Long.MAX_VALUE makes toBytes return 0.
     */
    public DataMemoryLimit(
        DataMemoryLimitType limitType,
        long absoluteLimit
    ) {
        this.limitType = limitType;
        this.absoluteLimit = absoluteLimit;
    }

    public static void validateInput(DataMemoryLimitType limitType, String absoluteLimit, Double ratioLimit, boolean isRatioSet) {
        validateInput(limitType, absoluteLimit);
        if (ratioLimit.isNaN() || ratioLimit < 0.0 || ratioLimit > 1.0) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_RATIO_MEMORY_LIMIT", limitType));
        }
        // A ratio paired with an absolute string fails only when isRatioSet is true, so a default
        // ratio alongside a size is accepted.
        if (absoluteLimit != null && isRatioSet) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("MEMORY_LIMITS_BOTH_SPECIFIED", limitType));
        }
    }

    /* package private */ static void validateInput(DataMemoryLimitType limitType, String absoluteLimit) {
        // A parsed count of Long.MAX_VALUE is rejected because it would equal the unset marker.
        if (absoluteLimit != null && MemoryValue.byteCountFromString(absoluteLimit) == Long.MAX_VALUE) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_ABSOLUTE_MEMORY_LIMIT", limitType));
        }
    }

    public boolean isAbsoluteLimitSet() {
        return absoluteLimit != Long.MAX_VALUE;
    }

    public DataMemoryLimitType getType() {
        return limitType;
    }

    public long toBytes(long parentLimitBytes) {
        if (isAbsoluteLimitSet()) {
            return absoluteLimit;
        } else {
            return parseRelativeMemorySizeToBytes(ratioLimit, parentLimitBytes);
        }
    }

    private static long parseRelativeMemorySizeToBytes(Double ratioLimit, long parentLimitBytes) {
        // The ratio is truncated to four decimals: 0.56789 becomes 0.5678, and a 10000-byte parent
        // gives 5678 bytes, with any fraction dropped by longValue.
        BigDecimal ratio = BigDecimal.valueOf(ratioLimit).setScale(4, RoundingMode.DOWN);
        return BigDecimal.valueOf(parentLimitBytes).multiply(ratio).longValue();
    }
}
