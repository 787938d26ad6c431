package oracle.pgx.graphviz.library.graph;

import jakarta.annotation.Nonnull;

import java.util.Collection;
import java.util.List;

/**
 * Common part of the vertices and edges built from a result set. The collections are kept as
 * given; GraphBuilder adds variable names to the groups after creation.
 */
public abstract class Entity {

  @Nonnull
  protected final Object id;

  @Nonnull
  protected final Collection<String> labels;

  @Nonnull
  protected final List<oracle.pgx.graphviz.formatter.Property> properties;

  @Nonnull
  protected final Collection<String> groups;

  protected Entity(
      @Nonnull Object id,
      @Nonnull Collection<String> labels,
      @Nonnull List<oracle.pgx.graphviz.formatter.Property> properties,
      @Nonnull Collection<String> groups
  ) {
    this.id = id;
    this.labels = labels;
    this.properties = properties;
    this.groups = groups;
  }

  @Nonnull
  public Object getId() {
    return id;
  }

  @Nonnull
  public List<oracle.pgx.graphviz.formatter.Property> getProperties() {
    return properties;
  }

  @Nonnull
  public Collection<String> getGroups() {
    return groups;
  }
}
