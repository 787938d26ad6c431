package oracle.pgx.common;

/**
 * Represents the state of a task
 */
public enum Progress {
  /**
   * Indicates that the tasks has successfully terminated.
   */
  SUCCEEDED,
  /**
   * Indicates that the task has been terminated with a failure.
   */
  FAILED,
  /**
   * Indicates that the task is currently executed.
   */
  PROCESSING,
  /**
   * Indicates that the task has not yet started but is queued and will start in the future.
   */
  PENDING,
  /**
   * Indicates that the task was aborted.
   */
  ABORTED,
  /**
   * Indicates that the task was halted and waits for new resources.
   */
  PAUSED
}
