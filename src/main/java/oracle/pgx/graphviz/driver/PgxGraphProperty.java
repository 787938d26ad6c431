package oracle.pgx.graphviz.driver;

import jakarta.annotation.Nonnull;

/**
 * Name and selectable flag are fixed at construction. Equal by name, as a property is identified by
 * its name.
 */
class PgxGraphProperty implements Property {
  @Nonnull
  private final String name;
  private final boolean isSelectable;

  PgxGraphProperty(@Nonnull String name, boolean isSelectable) {
    this.name = name;
    this.isSelectable = isSelectable;
  }

  @Nonnull
  @Override
  public String getName() {
    return name;
  }

  @Override
  public boolean isSelectable() {
    return isSelectable;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PgxGraphProperty && name.equals(((PgxGraphProperty) o).name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return "{" +
      " name='" + getName() + "'" +
      ", isSelectable='" + isSelectable() + "'" +
      "}";
  }
}
