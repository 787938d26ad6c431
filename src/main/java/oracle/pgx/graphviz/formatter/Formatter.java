package oracle.pgx.graphviz.formatter;

import jakarta.annotation.Nonnull;

import java.io.IOException;
import java.util.Map;

/**
 * Interface defining a formatter
 */
public interface Formatter<T> {

  /**
   * Formats the underlying {@link EnhancedResultSet}
   *
   * @param resultSet the enhanced result set
   * @param resultFormatConfiguration the format configuration
   */
  T format(@Nonnull EnhancedResultSet resultSet, @Nonnull Map<String, Object> resultFormatConfiguration) throws
      IOException;
}
