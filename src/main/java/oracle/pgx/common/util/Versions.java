package oracle.pgx.common.util;

/**
 * Tells the versions of the parts of the system, e.g. to check that a plug-in fits the engine.
 */
public final class Versions {

  /**
   * Version reported when the version of a part is not recorded (e.g. classes not run from a jar).
   */
  public static final String UNKNOWN_VERSION = "unknown";

  private Versions() {
  }

  /**
   * @return the implementation version recorded in the manifest of the jar the class comes from,
   *     {@link #UNKNOWN_VERSION} if none is recorded
   */
  public static String getVersionOf(Class<?> cls) {
    Package pkg = cls.getPackage();
    String version = pkg == null ? null : pkg.getImplementationVersion();
    return version == null ? UNKNOWN_VERSION : version;
  }
}
