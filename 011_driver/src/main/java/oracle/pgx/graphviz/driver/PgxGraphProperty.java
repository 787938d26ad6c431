package oracle.pgx.graphviz.driver;

import jakarta.annotation.Nonnull;

/**
 * Name and selectable flag are fixed at construction. Equality is object identity, because equals
 * and hashCode are not overridden here.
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
  public String toString() {
    return "{" +
      " name='" + getName() + "'" +
      ", isSelectable='" + isSelectable() + "'" +
      "}";
  }
}
