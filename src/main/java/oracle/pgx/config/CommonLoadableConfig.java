package oracle.pgx.config;

import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import oracle.pgx.common.util.TemporalTypeUtils;

/**
 * Configuration for loadable objects.
 *
 * @param <FormatType>  the type of the format of the loadable resource
 */
public interface CommonLoadableConfig<FormatType> {

    /**
     * Returns the format of the loadable resource.
     *
     * @return the format of the loadable resource
     */
    FormatType getFormat();

    /**
     * Returns the attributes of the loadable resource.
     *
     * @return the attributes of the loadable resource
     */
    Map getAttributes();

    /**
     * Returns the keystore alias.
     *
     * @return the keystore alias
     */
    String getKeystoreAlias();


    /**
     * Returns the configuration for error handling during load.
     *
     * @return the configuration for error handling during load
     */
    GraphErrorHandlingConfig getErrorHandling();

    /**
     * Returns the name.
     *
     * @return the name
     */
    String getName();

    /**
     * Returns the possible formats for dates.
     *
     * @return the possible formats for dates
     */
    List<String> getLocalDateFormat();

    /**
     * Returns the possible formats for times.
     *
     * @return the possible formats for times
     */
    List<String> getTimeFormat();

    /**
     * Returns the possible formats for timestamps.
     *
     * @return the possible formats for timestamps
     */
    List<String> getTimestampFormat();

    /**
     * Returns the possible formats for times with timezones.
     *
     * @return the possible formats for times with timezones
     */
    List<String> getTimeWithTimezoneFormat();

    /**
     * Returns the possible formats for timestamps with timezones.
     *
     * @return the possible formats for timestamps with timezones
     */
    List<String> getTimestampWithTimezoneFormat();

    /**
     * Returns the vector component delimiter used for parsing vector data.
     *
     * @return the vector component delimiter used for parsing vector data
     */
    Character getVectorComponentDelimiter();


    /**
     *   Create list of date time formatters from this config.
     *
     * @return list of date time formatters
     */
    default List<DateTimeFormatter> createLocalDateFormat() {
        // Builds a new formatter list from the configured date patterns on every call. Nothing is
        // cached here.
        return TemporalTypeUtils.createDateTimeFormatterList(getLocalDateFormat());
    }

    /**
     *   Create list of date time formatters from this config.
     *
     * @return list of date time formatters
     */
    default List<DateTimeFormatter> createTimeFormat() {
        // Same conversion as createLocalDateFormat, applied to the time patterns.
        return TemporalTypeUtils.createDateTimeFormatterList(getTimeFormat());
    }

    /**
     *   Create list of date time formatters from this config.
     *
     * @return list of date time formatters
     */
    default List<DateTimeFormatter> createTimestampFormat() {
        // Same conversion, applied to the timestamp patterns.
        return TemporalTypeUtils.createDateTimeFormatterList(getTimestampFormat());
    }

    /**
     *   Create list of date time formatters from this config.
     *
     * @return list of date time formatters
     */
    default List<DateTimeFormatter> createTimeWithTimezoneFormat() {
        // Same conversion, applied to the patterns for times with timezones.
        return TemporalTypeUtils.createDateTimeFormatterList(getTimeWithTimezoneFormat());
    }

    /**
     *   Create list of date time formatters from this config.
     *
     * @return list of date time formatters
     */
    default List<DateTimeFormatter> createTimestampWithTimezoneFormat() {
        // Same conversion, applied to the patterns for timestamps with timezones.
        return TemporalTypeUtils.createDateTimeFormatterList(getTimestampWithTimezoneFormat());
    }
}
