/*
 * Holds one named property value read from a result row, plus a selected flag. GraphBuilder uses
 * the flag to decide which values may overwrite earlier ones when an element repeats. The fields
 * are final and set once in the constructor.
 */
package oracle.pgx.graphviz.library.graph;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.ResultAccess;
import oracle.pgql.lang.ir.ExpAsVar;
import oracle.pgx.graphviz.library.enhancer.PropertyColumn;

public class Property implements oracle.pgx.graphviz.formatter.Property {

  @Nonnull
  private final String name;

  @Nullable
  private final Object value;

  private final boolean selected;

  public Property(@Nonnull String name, @Nullable Object value, boolean selected) {
    this.name = name;
    this.value = value;
    this.selected = selected;
  }

  @Nullable
  public static oracle.pgx.graphviz.formatter.Property fromPropertyColumn(PropertyColumn column, @Nonnull ResultAccess r)
      throws PgqlException {
    ExpAsVar expAsVar = column.getExpAsVar();
    String columnName = expAsVar.getName();
    // The value is read from the column named by the projection alias, while the property keeps
    // the property name from the column.
    Object value = r.getObject(columnName);
    return new Property(column.getPropertyName(), value, column.isSelected());
  }

  @Override
  public boolean isSelected() {
    return selected;
  }

  @Nullable
  public Object getValue() {
    return value;
  }

  @Override
  @Nonnull
  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return "{ name='" + getName() + "', value='" + getValue() + "', selected='" + isSelected() + "'}";
  }
}
