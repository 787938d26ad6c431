/*
 * Converts raw property values into java.time objects. A value that already has the requested type
 * is returned as is. Otherwise its trimmed string form has its spaces replaced by 'T' and is
 * parsed with that type's ISO parser. A parse failure becomes a GmParseException. Each public
 * getAs method only chooses the target class and the parser for the shared helper.
 */
package oracle.pgx.common.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import oracle.pgx.common.GmParseException;

/**
 * Helpers for the temporal property types: formatters from patterns, and values from their ISO
 * string forms (e.g. "2020-01-31", "13:45:00", "2020-01-31T13:45:00", "13:45:00+01:00",
 * "2020-01-31T13:45:00+01:00"; a space may stand for the "T").
 */
public class TemporalTypeUtils {

  public static List<DateTimeFormatter> createDateTimeFormatterList(List<String> patterns) {
    // Patterns are compiled with DateTimeFormatter.ofPattern in list order. An invalid pattern
    // makes ofPattern throw IllegalArgumentException.
    return patterns.stream().map(DateTimeFormatter::ofPattern).collect(Collectors.toList());
  }

  public static LocalDate getAsLocalDate(Object value) throws GmParseException {
    return getAs(value, LocalDate.class, LocalDate::parse);
  }

  public static LocalTime getAsLocalTime(Object value) throws GmParseException {
    return getAs(value, LocalTime.class, LocalTime::parse);
  }

  public static LocalDateTime getAsLocalDateTime(Object value) throws GmParseException {
    return getAs(value, LocalDateTime.class, LocalDateTime::parse);
  }

  public static OffsetTime getAsOffsetTime(Object value) throws GmParseException {
    return getAs(value, OffsetTime.class, OffsetTime::parse);
  }

  public static OffsetDateTime getAsOffsetDateTime(Object value) throws GmParseException {
    return getAs(value, OffsetDateTime.class, OffsetDateTime::parse);
  }

  private static <T> T getAs(Object value, Class<T> type, Function<String, T> parser) throws GmParseException {
    if (type.isInstance(value)) {
      return type.cast(value);
    }
    // A null value fails here with a NullPointerException rather than a GmParseException.
    String text = value.toString().trim();
    try {
      // Every space is replaced, so "2020-01-31 13:45:00" becomes "2020-01-31T13:45:00" and then
      // parses as a LocalDateTime.
      return parser.apply(text.replace(' ', 'T'));
    } catch (DateTimeParseException e) {
      // The message quotes the trimmed text as it was before the space replacement.
      throw new GmParseException(ErrorMessages.getMessage("INVALID_TEMPORAL_VALUE", text, type.getSimpleName()));
    }
  }
}
