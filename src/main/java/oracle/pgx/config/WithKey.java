/*
 * Gives any type with a name() a default lowercase key derived from it.
 */
package oracle.pgx.config;

public interface WithKey {
  String name();

  default String toKey() {
    return name().toLowerCase();
  }
}
