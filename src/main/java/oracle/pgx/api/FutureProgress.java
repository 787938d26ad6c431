package oracle.pgx.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Optional;

import oracle.pgx.common.Progress;

/**
 * The progress of an asynchronous engine task, as far as the engine reports it.
 */
public abstract class FutureProgress {

  /**
   * The kinds of progress report.
   */
  public enum FutureProgressType {
    ALGORITHM_PROGRESS,
    DEFAULT_FUTURE_PROGRESS,
    GRAPH_LOADING_PROGRESS
  }

  private final FutureProgressType futureProgressType;
  private final Progress state;

  protected FutureProgress(FutureProgressType futureProgressType, Progress state) {
    this.futureProgressType = futureProgressType;
    this.state = state;
  }

  @JsonProperty("futureProgressType")
  public FutureProgressType getFutureProgressType() {
    return futureProgressType;
  }

  /**
   * @return the state of the task
   */
  @JsonProperty("state")
  public Progress getState() {
    return state;
  }

  /**
   * @return this report as a graph loading progress, if it is one
   */
  public abstract Optional<GraphLoadingProgress> asGraphLoadingProgress();

  /**
   * @return this report as an algorithm execution progress, if it is one
   */
  public Optional<AlgorithmProgress> asAlgorithmExecutionProgress() {
    return Optional.empty();
  }
}
