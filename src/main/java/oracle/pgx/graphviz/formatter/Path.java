package oracle.pgx.graphviz.formatter;

import jakarta.annotation.Nonnull;

/**
 * Interface defining a graph path
 */
public interface Path {

  /**
   * Returns the destination vertex id for the path
   *
   * @return the destination vertex id
   */
  @Nonnull
  Object getDest();

  /**
   * Returns the source vertex id for the path
   *
   * @return the source vertex id
   */
  @Nonnull
  Object getSrc();

}
