package oracle.pgx.common.pojo.admin;

/**
 * What the engine knows about a session: where it was created from and its timeouts.
 */
public class SessionInfo {
  public String sessionId;
  /** the description the session was created with */
  public String source;
  /** idle timeout in milliseconds, null if the engine's default applies */
  public Long idleTimeoutMs;
  /** task timeout in milliseconds, null if the engine's default applies */
  public Long taskTimeoutMs;

  /**
   * Used by deserialization.
   */
  public SessionInfo() {
  }

  public SessionInfo(String sessionId, String source, Long idleTimeoutMs, Long taskTimeoutMs) {
    this.sessionId = sessionId;
    this.source = source;
    this.idleTimeoutMs = idleTimeoutMs;
    this.taskTimeoutMs = taskTimeoutMs;
  }
}
