package oracle.pgx.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Optional;

import oracle.pgx.common.Progress;

/**
 * Represents the progress of an algorithm execution.
 */
public class AlgorithmProgress extends FutureProgress {
  /**
   * Stays at the value given to the constructor; the class has no setters.
   */
  private long numberOfStepsCompleted;
  /**
   * Boxed, so a null estimate is accepted and returned unchanged by the getter.
   */
  private Long numberOfStepsEstimatedForCompletion;

  /**
   * Creates a new AlgorithmProgress.
   *
   * @param numberOfStepsCompleted
   *     the number of steps completed
   * @param numberOfStepsEstimatedForCompletion
   *     the number of steps required for completion
   * @param progress
   *     the progress status
   */
  public AlgorithmProgress(
      @JsonProperty("numberOfStepsCompleted") long numberOfStepsCompleted,
      @JsonProperty("numberOfStepsEstimatedForCompletion") Long numberOfStepsEstimatedForCompletion,
      @JsonProperty("progress") Progress progress) {
    // The type tag is fixed here, so the progress kind always matches the subclass.
    super(FutureProgressType.ALGORITHM_PROGRESS, progress);
    this.numberOfStepsCompleted = numberOfStepsCompleted;
    this.numberOfStepsEstimatedForCompletion = numberOfStepsEstimatedForCompletion;
  }

  @Override
  public Optional<GraphLoadingProgress> asGraphLoadingProgress() {
    // Algorithm progress is never a graph-loading progress, so this view is always empty.
    return Optional.empty();
  }

  @Override
  public Optional<AlgorithmProgress> asAlgorithmExecutionProgress() {
    // Returns this object itself as the algorithm-progress view.
    return Optional.of(this);
  }

  /**
   * Gets the estimated number of steps required for completion.
   * @return the number of steps
   */
  public Long getNumberOfStepsEstimatedForCompletion() {
    return numberOfStepsEstimatedForCompletion;
  }

  /**
   * Get the actual number of steps completed.
   *
   * @return the number of steps completed
   */
  public long getNumberOfStepsCompleted() {
    return this.numberOfStepsCompleted;
  }
}
