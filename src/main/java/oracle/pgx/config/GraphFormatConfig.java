package oracle.pgx.config;

import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ErrorMessages;

/**
 * Helper class for handling serialization formats in the graph config.
 *
 * This class does not store any information but just provides helpers for dealing with configurable
 * properties of the graph config.
 */
public class GraphFormatConfig {
  /**
   * Only the five temporal property types have default formats. Any other type throws
   * IllegalArgumentException.
   */
  public static List<DateTimeFormatter> getDefaultFormats(CommonLoadableConfig loadableConfig,
      PropertyType type) {
    switch (type) {
      case LOCAL_DATE:
        return loadableConfig.createLocalDateFormat();
      case TIME:
        return loadableConfig.createTimeFormat();
      case TIMESTAMP:
        return loadableConfig.createTimestampFormat();
      case TIME_WITH_TIMEZONE:
        return loadableConfig.createTimeWithTimezoneFormat();
      case TIMESTAMP_WITH_TIMEZONE:
        return loadableConfig.createTimestampWithTimezoneFormat();
      default:
        throw new IllegalArgumentException(
            ErrorMessages.getMessage("NOT_A_TEMPORAL_TYPE", type.toString()));
    }
  }

  /**
   * Compiles each configured pattern string in its original order. DateTimeFormatter.ofPattern
   * throws IllegalArgumentException on an invalid pattern, so one bad entry fails the whole call.
   */
  public static List<DateTimeFormatter> getFormats(GraphPropertyConfig graphPropertyConfig) {
    return graphPropertyConfig.getFormat().stream().map(DateTimeFormatter::ofPattern)
        .collect(Collectors.toList());
  }
}
