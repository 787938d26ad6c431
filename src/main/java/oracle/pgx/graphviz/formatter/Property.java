package oracle.pgx.graphviz.formatter;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

/**
 * Interface defining a graph property
 */
public interface Property {

  /**
   * Returns the name of the property
   *
   * @return the name of the property
   */
  @Nonnull
  String getName();

  /**
   * Returns the value of the property
   *
   * @return the value of the property
   */
  @Nullable
  Object getValue();

  /**
   * Returns if the property is selected or not in a query
   *
   * @return true if the property is selected in a query, false otherwise
   */
  boolean isSelected();
}
