package oracle.pgx.config;

import java.util.List;
import java.util.stream.Stream;

/**
 * Abstract base class for configurations holding user defined functions.
 *
 * @see #getUdfsAsStream()
 */
public abstract class AbstractUdfConfig extends AbstractConfig {

  /**
   * Get the list of functions.
   *
   * @return a list of functions
   */
  public abstract List<UdfFunctionConfig> getUserDefinedFunctions();

  /**
   * Returns a stream of functions.
   *
   * @return stream of functions
   */
  public final Stream<UdfFunctionConfig> getUdfsAsStream() {
    // Builds a new stream over the subclass's list on each call, because a stream can be consumed
    // only once.
    return getUserDefinedFunctions().stream();
  }

}
