package oracle.pgx.common.auth;

import java.util.Objects;

/**
 * A permission a user holds: either one for the whole server or session (a
 * {@link PgxGeneralPermission}), or one on a named resource such as a graph or a file location (a
 * {@link PgxResourcePermission}).
 */
public final class PgxGenericPermission {

  private final String permission;
  private final String resource;

  /**
   * A permission for the whole server or session.
   */
  public PgxGenericPermission(PgxGeneralPermission permission) {
    this(permission.name(), null);
  }

  /**
   * A permission on the named resource.
   */
  public PgxGenericPermission(PgxResourcePermission permission, String resource) {
    this(permission.name(), Objects.requireNonNull(resource, "resource"));
  }

  private PgxGenericPermission(String permission, String resource) {
    this.permission = permission;
    this.resource = resource;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof PgxGenericPermission)) {
      return false;
    }
    PgxGenericPermission that = (PgxGenericPermission) o;
    return permission.equals(that.permission) && Objects.equals(resource, that.resource);
  }

  @Override
  public int hashCode() {
    return Objects.hash(permission, resource);
  }

  @Override
  public String toString() {
    return resource == null ? permission : permission + " on " + resource;
  }
}
