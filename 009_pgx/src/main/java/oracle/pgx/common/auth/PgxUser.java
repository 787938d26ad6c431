package oracle.pgx.common.auth;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * An authenticated user of the engine and the roles granted to it.
 */
public final class PgxUser {

  private final String name;
  private final Set<String> roles;

  public PgxUser(String name, Set<String> roles) {
    this.name = Objects.requireNonNull(name, "name");
    this.roles = Collections.unmodifiableSet(new HashSet<>(roles));
  }

  public String getName() {
    return name;
  }

  public Set<String> getRoles() {
    return roles;
  }

  @Override
  public boolean equals(Object o) {
    return this == o || (o instanceof PgxUser && name.equals(((PgxUser) o).name)
        && roles.equals(((PgxUser) o).roles));
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, roles);
  }

  @Override
  public String toString() {
    return "PgxUser{" + name + ", roles=" + roles + '}';
  }
}
