package oracle.pgx.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Optional;

import oracle.pgx.common.Progress;

/**
 * Default implementation for {@link FutureProgress}. Provides only a coarse-grained indication whether progress has
 * started or is complete.
 */
public class DefaultFutureProgress extends FutureProgress {

  /**
   * The default state for a {@link DefaultFutureProgress}.
   */
  public enum State {

    /**
     * Represents the progress state where the task is processing, pending or paused.
     */
    STARTING,

    /**
     * Represents the progress state where progress is completed.
     */
    DONE
  }

  /**
   * Creates a new DefaultFutureProgress.
   *
   * @param progress
   *     the progress status
   */
  @JsonCreator
  public DefaultFutureProgress(@JsonProperty("state") Progress progress) {
    // The JSON property is named "state", not "progress".
    super(FutureProgressType.DEFAULT_FUTURE_PROGRESS, progress);
  }

  /**
   * Derived from the state, so it is kept out of the JSON form.
   */
  @JsonIgnore
  public String getProgress() {
    // PROCESSING, PENDING and PAUSED report STARTING. SUCCEEDED, FAILED, ABORTED and any other
    // constant report DONE, so DONE does not imply success.
    switch (this.getState()) {
      case PROCESSING:
      case PENDING:
      case PAUSED:
        return State.STARTING.toString();
      default:
        return State.DONE.toString();
    }
  }

  @Override
  public Optional<GraphLoadingProgress> asGraphLoadingProgress() {
    // This view is always empty for the default progress.
    return Optional.empty();
  }
}
