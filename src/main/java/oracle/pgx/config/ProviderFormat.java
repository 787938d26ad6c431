package oracle.pgx.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Supported graph provider formats.
 */
public enum ProviderFormat {
    /**
     * Binary file format
     */
    PGB,

    /**
     * Relational datasource
     */
    RDBMS,

    /**
     * Comma-separated values
     */
    CSV;

    /**
     * Only PGB and CSV are file based; RDBMS is not.
     */
    public boolean isFileFormat() {
        switch (this) {
            case PGB:
            case CSV:
                return true;
            default:
                return false;
        }
    }

    /**
     * CSV is the only text format.
     */
    public boolean isTextFormat() {
        switch (this) {
            case CSV:
                return true;
            default:
                return false;
        }
    }

    /**
     * @return true if the format supports vector properties
     */
    public boolean supportsVectorProperties() {
        switch (this) {
            case PGB:
            case CSV:
                return true;
            default:
                return false;
        }
    }

    /**
     * @return true if the format supports property columns
     */
    public boolean supportsPropertyColumn() {
        // All three formats are listed, so every current constant returns true.
        switch (this) {
            case PGB:
            case CSV:
            case RDBMS:
                return true;
            default:
                return false;
        }
    }

    /**
     * @return true if the format supports converting types
     */
    public boolean supportsPropertyConversion() {
        // Only RDBMS supports type conversion.
        switch (this) {
            case RDBMS:
                return true;
            default:
                return false;
        }
    }

    @JsonValue
    public String toKey() {
        // For example, RDBMS becomes "rdbms". parseFormat accepts this key again.
        return this.name().toLowerCase();
    }

    @Override
    public String toString() {
        return this.toKey();
    }

    /**
     * Parses a format identifier String into a constant of this enum type.
     *
     * @param input
     *            the String to parse into a value of this enum type
     * @return a constant of this enum type
     * @throws IllegalArgumentException
     *             if the String does not identify any value of this enum type
     */
    @JsonCreator
    public static ProviderFormat parseFormat(String input) {
        // Matching ignores case, so "Csv" gives CSV. Null input throws NullPointerException, and
        // an unknown name throws IllegalArgumentException.
        return ProviderFormat.valueOf(input.toUpperCase());
    }
}
