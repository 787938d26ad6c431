package oracle.pgx.common;

import com.fasterxml.jackson.annotation.JsonIgnore;

import oracle.pgx.config.LinkTemplate;

/**
 * Status for a future.
 */

public class AsyncStatus extends Self {
  /**
   * The future UUID and context are used only to build links and are not serialized.
   */
  @JsonIgnore
  private final String futureUuid;
  private String progress;
  private boolean completed;
  private Integer intervalToPoll;
  @JsonIgnore
  private final Context context;

  public enum Context {
    CONTROL, CLUSTER, CORE;

    @Override
    public String toString() {
      // Lower-case names are what the link templates receive; for example, CLUSTER gives
      // "cluster".
      return name().toLowerCase();
    }
  }

  /**
   * Creates an empty status without future UUID and context.
   */
  public AsyncStatus() {
    // This constructor injects no links; calling injectLinks on such an instance throws
    // NullPointerException on the null context.
    this.futureUuid = null;
    this.context = null;
  }

  /**
   * Constructor
   *
   * @param futureUuid     UUID of the future
   * @param context        context of the future: control, cluster or core
   */
  public AsyncStatus(String futureUuid,
      Context context) {
    super(futureUuid);
    this.futureUuid = futureUuid;
    this.context = context;
    // Links are built during construction, so context must be non-null here.
    injectLinks();
  }

  /**
   * Gets the future status
   *
   * @return the status
   */
  public String getProgress() {
    // Throws NullPointerException if setProgress was never called with a non-null value.
    return progress.toString();
  }


  /**
   * Sets the future status
   *
   * @param progress      status of the future
   */
  public void setProgress(String progress) {
    this.progress = progress;
  }

  /**
   * Gets whether the future is completed.
   *
   * @return the completed flag
   */
  public Boolean getCompleted() {
    return completed;
  }

  /**
   * Sets whether the future is completed.
   *
   * @param completed     the completed flag
   */
  public void setCompleted(Boolean completed) {
    // completed is a primitive, so passing null throws NullPointerException on unboxing.
    this.completed = completed;
  }

  /**
   * Gets the future interval to poll
   *
   * @return the interval
   */
  public int getIntervalToPoll() {
    // A null intervalToPoll throws NullPointerException on unboxing.
    return intervalToPoll;
  }

  /**
   * Sets the future interval to poll
   *
   * @param intervalToPoll  the intervalToPoll
   */
  public void setIntervalToPoll(Integer intervalToPoll) {
    this.intervalToPoll = intervalToPoll;
  }

  /**
   * Add links to the AsyncStatus
   */
  public void injectLinks() {
    // Self is a GET on the status template and abort is a DELETE on the cancel template, both
    // keyed by context and future UUID.
    Link selfLink = new Link(LinkTemplate.FUTURE_STATUS.generateLink(context.toString(),
        futureUuid), LinkRel.SELF, Link.Method.GET);
    Link abortLink = new Link(LinkTemplate.FUTURE_CANCEL.generateLink(context.toString(),
        futureUuid), LinkRel.ABORT, Link.Method.DELETE);

    addLinks(selfLink, abortLink);
  }

}
