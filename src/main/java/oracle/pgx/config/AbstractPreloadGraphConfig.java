package oracle.pgx.config;

import oracle.pgx.common.util.ErrorMessages;

/**
 * Abstract class for representing a PGX preload graph config.
 */
public abstract class AbstractPreloadGraphConfig extends AbstractConfig {

  /**
   * Indicates whether the graph should be published upon loading it.
   *
   * @return the publish property
   */
  public abstract Boolean isPublish();

  /**
   * Indicates whether the graph should be published with snapshots upon loading it.
   *
   * @return the publish with snapshots property
   */
  public abstract Boolean isPublishWithSnapshots();

  @Override
  protected void validate() {
    // Publishing a graph both plainly and with snapshots is rejected. This check runs before the
    // inherited validation.
    if (isPublish() && isPublishWithSnapshots()) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("PUBLISH_AND_PUBLISH_WITH_SNAPSHOTS_NOT_ALLOWED"));
    }
    super.validate();
  }

}
