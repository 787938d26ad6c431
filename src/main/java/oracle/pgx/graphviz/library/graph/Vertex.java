/*
 * A vertex for the graphviz formatter, built from an id, labels, properties and the variable names
 * (groups) it was found under; the getters return the fields inherited from Entity.
 */
package oracle.pgx.graphviz.library.graph;

import jakarta.annotation.Nonnull;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Representation of a Vertex that matches requirements for graphviz
 */
public class Vertex extends Entity implements oracle.pgx.graphviz.formatter.Vertex {


  public Vertex(
      @Nonnull Object id,
      @Nonnull Collection<String> labels,
      @Nonnull List<oracle.pgx.graphviz.formatter.Property> properties,
      @Nonnull Collection<String> groups
  ) {
    super(id, labels, properties, groups);
  }

  @Override
  public Collection<String> getLabels() {
    return labels;
  }

  @Override
  public Collection<String> getGroups() {
    return groups;
  }

  @Override
  public List<oracle.pgx.graphviz.formatter.Property> getProperties() {
    return properties;
  }

  @Nonnull
  public static Vertex fromResult(
      Object id,
      Collection<String> labels,
      List<oracle.pgx.graphviz.formatter.Property> properties
  ) {
    // Groups start as an empty, mutable HashSet because GraphBuilder adds variable names to them
    // through getGroups() after construction.
    return new Vertex(id, labels, properties, new HashSet<>());
  }
}
