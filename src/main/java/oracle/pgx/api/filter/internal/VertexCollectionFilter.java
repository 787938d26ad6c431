/*
 * Selects the vertices of a vertex collection by holding the collection itself; equality and
 * hashing extend those of the base filter with the collection.
 */
package oracle.pgx.api.filter.internal;

import java.util.Objects;

import oracle.pgx.api.filter.VertexFilter;
import oracle.pgx.common.IdentifiableVertexCollection;

/**
 * A vertex filter that selects the vertexs of a vertex collection.
 */
public class VertexCollectionFilter extends VertexFilter {

  private final IdentifiableVertexCollection collection;

  public VertexCollectionFilter(IdentifiableVertexCollection collection) {
    super(null);
    this.collection = collection;
  }

  public IdentifiableVertexCollection getCollection() {
    return collection;
  }

  @Override
  public boolean isCollectionFilter() {
    return true;
  }

  @Override
  public boolean equals(Object o) {
    // The collection must not be null: its own equals is called once the base check passes.
    return super.equals(o) && collection.equals(((VertexCollectionFilter) o).collection);
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), collection);
  }
}
