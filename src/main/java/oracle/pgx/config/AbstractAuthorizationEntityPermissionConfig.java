package oracle.pgx.config;

import java.util.Arrays;
import java.util.Collection;

import oracle.pgx.common.auth.PgxResourcePermission;
import oracle.pgx.common.util.ErrorMessages;

/**
 * A single grant entry that targets a file location, a preloaded graph, or neither (a general
 * permission).
 */
public abstract class AbstractAuthorizationEntityPermissionConfig extends AbstractConfig {
  /**
   * @return one of the possible actions this entry grants access to.
   */
  abstract PgxConfigPermission getGrant();

  /**
   * @return path that the given {@link #getGrant()} entry refers to. May only be non-{@code null}, if
   *         {@link #getPreloadedGraph()} is {@code null}.
   */
  abstract String getFileLocation();

  /**
   * @return name of the graph that the given {@link #getGrant()} entry refers to. May only be non-{@code null}, if
   *         {@link #getFileLocation()} is {@code null}.
   */
  abstract String getPreloadedGraph();

  /**
   * @return the {@link PgxResourcePermission} that the contained information concerning the resource at the grant field refers to.
   */
  final PgxResourcePermission getPermission() {
    return getGrant().toObjectPermission();
  }

  @Override
  protected void validate() {
    super.validate();

    // The file location is checked first, so an entry that has both only gets the file rules here;
    // the entity's validate rejects such entries.
    if (getFileLocation() != null) {
      // File permission set
      checkPermissionIsValid("file-locations", Arrays.asList(PgxConfigPermission.READ, PgxConfigPermission.WRITE));
    } else if (getPreloadedGraph() != null) {
      // Preloaded Graph permission set
      checkPermissionIsValid("preloaded-graphs",
          Arrays.asList(PgxConfigPermission.READ, PgxConfigPermission.EXPORT, PgxConfigPermission.MANAGE));
    } else {
      // General permission set
      checkPermissionIsValid("general",
          Arrays.asList(PgxConfigPermission.PGX_SESSION_CREATE, PgxConfigPermission.PGX_SESSION_NEW_GRAPH,
              PgxConfigPermission.PGX_SESSION_GET_PUBLISHED_GRAPH, PgxConfigPermission.PGX_SESSION_ADD_PUBLISHED_GRAPH,
              PgxConfigPermission.PGX_SESSION_COMPILE_ALGORITHM, PgxConfigPermission.PGX_SERVER_GET_INFO,
              PgxConfigPermission.PGX_SERVER_MANAGE, PgxConfigPermission.PGX_SESSION_READ_MODEL,
              PgxConfigPermission.PGX_SESSION_MODIFY_MODEL, PgxConfigPermission.PGX_SESSION_SET_IDLE_TIMEOUT));
    }
  }

  /**
   * The grant must be in the list for its resource kind, e.g. MANAGE is accepted for preloaded
   * graphs but rejected for file locations.
   */
  private void checkPermissionIsValid(String type, Collection<PgxConfigPermission> validPermissions) {
    if (!validPermissions.contains(getGrant())) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("INVALID_PERMISSION", getGrant(), type.toLowerCase()));
    }
  }
}
