package oracle.pgx.api.internal.compat;

import oracle.pgx.common.util.SerializableVersion;

/**
 * This enum lists the different versions of metadata.
 * <p>Legacy 25.1 is for metadata compatible with 25.1
 * <p>CURRENT is for metadata of 25.2
 */
public enum MetaDataCompatibilityVersion {
  /**
   * Metadata compatible with 25.1
   */
  LEGACY_25_1(Legacy25Dot1Only.class),
  /**
   * Metadata of 25.2
   */
  CURRENT(Current25Dot2.class);


  private final Class<? extends SerializableVersion> viewClass;

  MetaDataCompatibilityVersion(Class<? extends SerializableVersion> viewClass) {
    this.viewClass = viewClass;
  }

  public Class<? extends SerializableVersion> getViewClass() {
    return viewClass;
  }

  /**
   * Both view classes extend Legacy25Dot1, so an assignability check against Legacy25Dot1 accepts
   * either version.
   */
  public static class Legacy25Dot1 {
  }

  /**
   * Legacy25Dot1Only and Current25Dot2 are siblings, and neither is assignable to the other.
   */
  public static final class Legacy25Dot1Only extends Legacy25Dot1 implements SerializableVersion {
  }

  public static final class Current25Dot2 extends Legacy25Dot1 implements SerializableVersion {
  }

}
