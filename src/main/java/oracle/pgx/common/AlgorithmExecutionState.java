package oracle.pgx.common;

import oracle.pgx.api.AlgorithmProgress;
import oracle.pgx.api.FutureProgress;
import oracle.pgx.api.internal.FutureProgressAccumulator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects step counts for a running algorithm and reports them as an AlgorithmProgress snapshot.
 */
public class AlgorithmExecutionState implements FutureProgressAccumulator {
  private static final Logger LOG = LoggerFactory.getLogger(AlgorithmExecutionState.class);

  private long currentNumberOfStepsCompleted = 0l;
  /**
   * Number of steps to estimate for completion. If the value is -1, there is no estimate available
   */
  private long numberOfStepsEstimatedForCompletion = -1;

  @Override
  public FutureProgress getFutureProgress() {
    AlgorithmProgress progress = new AlgorithmProgress(currentNumberOfStepsCompleted,
        numberOfStepsEstimatedForCompletion == -1 ? null : numberOfStepsEstimatedForCompletion,
        Progress.PROCESSING);

    return progress;
  }

  public void updateNumberOfStepsCompleted() {
    currentNumberOfStepsCompleted++;
  }

  public void updateNumberOfStepsCompleted(long val) {
    currentNumberOfStepsCompleted += val;
  }

  public long getCurrentNumberOfStepsCompleted() {
    return currentNumberOfStepsCompleted;
  }

  /**
   * Set the number of steps estimated for completion. This value is only updated if it is a) a
   * positive number b) smaller than any previous values set
   */
  public void setNumberOfStepsEstimatedForCompletion(long val) {
    // Zero as well as negative values are ignored and the previous estimate is kept.
    if (val <= 0) {
      LOG.warn(
          "Negative number of steps estimated for completion provided: {}",
          val);
      return;
    }

    if (numberOfStepsEstimatedForCompletion == -1) {
      numberOfStepsEstimatedForCompletion = val;
      return;
    }

    // The estimate can only shrink. For example, 100 then 120 keeps 100, and a later 80 replaces
    // it.
    if (val > numberOfStepsEstimatedForCompletion) {
      LOG.warn(
          "the new provided value for number of steps estimated for completion is bigger than the previous one" +
          "new value: {}, old value: {}",
          val, numberOfStepsEstimatedForCompletion);

      return;
    }

    numberOfStepsEstimatedForCompletion = val;
  }
}
