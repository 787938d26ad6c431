package oracle.pgx.common;

/**
 * Who asks for a resource (for example a file through the virtual file system). Two fixed contexts
 * exist: the system itself and a user who has not authenticated.
 */
public final class UserContext {
  public static final UserContext SYSTEM_USER_CONTEXT = new UserContext();
  public static final UserContext UNAUTHENTICATED_USER_CONTEXT = new UserContext();

  private UserContext() {
  }
}
