/*
 * Wraps a single name as a Property; the name is fixed at construction, and every instance reports
 * itself selectable.
 */
package oracle.pg.rdbms.pgql;

import jakarta.annotation.Nonnull;

import oracle.pgx.graphviz.driver.Property;

public class PgProperty implements Property {

  private final String name;

  public PgProperty(String name) {
    this.name = name;
  }

  @Override
  @Nonnull
  public String getName() {
    return name;
  }

  @Override
  public boolean isSelectable() {
    return true;
  }
}
