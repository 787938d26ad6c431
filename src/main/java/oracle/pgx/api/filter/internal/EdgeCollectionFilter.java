/*
 * Selects the edges of an edge collection by holding the collection itself; equality and hashing
 * extend those of the base filter with the collection.
 */
package oracle.pgx.api.filter.internal;

import java.util.Objects;

import oracle.pgx.api.filter.EdgeFilter;
import oracle.pgx.common.IdentifiableEdgeCollection;

/**
 * A edge filter that selects the edges of a edge collection.
 */
public class EdgeCollectionFilter extends EdgeFilter {

  private final IdentifiableEdgeCollection collection;

  public EdgeCollectionFilter(IdentifiableEdgeCollection collection) {
    super(null);
    this.collection = collection;
  }

  public IdentifiableEdgeCollection getCollection() {
    return collection;
  }

  @Override
  public boolean isCollectionFilter() {
    return true;
  }

  @Override
  public boolean equals(Object o) {
    // The collection must not be null: its own equals is called once the base check passes.
    return super.equals(o) && collection.equals(((EdgeCollectionFilter) o).collection);
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), collection);
  }
}
