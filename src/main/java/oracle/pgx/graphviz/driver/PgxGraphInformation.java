/*
 * Captures a PgxGraph's name, label flags and per-provider metadata once at construction, then
 * answers every label and property query from that snapshot without touching the graph again. The
 * two helper methods walk the vertex or edge providers and fill a map from each provider's label
 * set to the names of its properties, leaving out properties typed VERTEX or EDGE. The getters
 * either flatten these maps into one set of labels or PgxGraphProperty objects, or look up a
 * single exact label set.
 */
package oracle.pgx.graphviz.driver;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import oracle.pgx.api.EdgeProviderMetaData;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PropertyMetaData;
import oracle.pgx.api.VertexProviderMetaData;
import oracle.pgx.common.types.PropertyType;

class PgxGraphInformation implements GraphInformation {
  private final String name;
  private final boolean verticesLabeled;
  private final boolean edgesLabeled;
  /**
   * Keyed by a provider's whole label set, so a lookup must pass the identical set, not a subset
   * or superset of it.
   */
  private final Map<Set<String>, Set<String>> vertexPropertiesPerLabel;
  private final Map<Set<String>, Set<String>> edgePropertiesPerLabel;

  PgxGraphInformation(@Nonnull final PgxGraph graph) {
    // The maps are created before the helper methods run, because the helpers only add entries to
    // them.
    vertexPropertiesPerLabel = new HashMap<>();
    edgePropertiesPerLabel = new HashMap<>();
    this.name = graph.getName();
    this.verticesLabeled = graph.hasVertexLabels();
    this.edgesLabeled = graph.hasEdgeLabel();
    this.getVertexPropertiesPerLabel(graph);
    this.getEdgePropertiesPerLabel(graph);
  }

  private void getVertexPropertiesPerLabel(PgxGraph graph) {
    Map<String, VertexProviderMetaData> vertexProvidersMetaData =
        graph.getMetaData().getVertexProvidersMetaData();
    Set<String> providers = vertexProvidersMetaData.keySet();
    for (String provider : providers) {
      Set<String> labels = vertexProvidersMetaData.get(provider).getLabels();
      List<PropertyMetaData> propertyMetaData = vertexProvidersMetaData.get(provider).getProperties();
      Set<String> properties = propertyMetaData.stream().filter(p -> p.getPropertyType() != PropertyType.VERTEX
          && p.getPropertyType() != PropertyType.EDGE).map(p -> p.getName()).collect(Collectors.toSet());
      // putIfAbsent keeps only the first provider seen for a given label set: if two providers
      // both carry {Person}, the second one's property names are not merged in.
      vertexPropertiesPerLabel.putIfAbsent(labels, properties);
    }
  }

  private void getEdgePropertiesPerLabel(PgxGraph graph) {
    Map<String, EdgeProviderMetaData> edgeProvidersMetaData =
        graph.getMetaData().getEdgeProvidersMetaData();
    Set<String> providers = edgeProvidersMetaData.keySet();
    for (String provider : providers) {
      Set<String> labels = edgeProvidersMetaData.get(provider).getLabels();
      List<PropertyMetaData> propertyMetaData = edgeProvidersMetaData.get(provider).getProperties();
      Set<String> properties = propertyMetaData.stream().filter(p -> p.getPropertyType() != PropertyType.VERTEX
          && p.getPropertyType() != PropertyType.EDGE).map(p -> p.getName()).collect(Collectors.toSet());
      edgePropertiesPerLabel.putIfAbsent(labels, properties);
    }
  }

  @Nullable
  @Override
  public String getSchema() {
    // Always null, so callers must handle a missing schema.
    return null;
  }

  @Override
  public String getGraphName() {
    return name;
  }

  @Override
  public boolean hasVertexLabels() {
    return verticesLabeled;
  }

  @Override
  public boolean hasEdgeLabels() {
    return edgesLabeled;
  }

  @Nonnull
  @Override
  public Set<Property> getVertexProperties() {
    // Names from every label set are merged and deduplicated through PgxGraphProperty's name-based
    // equality, so sets {a,b} and {b,c} give three properties, each marked selectable.
    Set<Property> vertexProperties =
      vertexPropertiesPerLabel.values().stream().flatMap(Collection::stream).map(p -> new PgxGraphProperty(p, true)).collect(Collectors.toSet());
    return Collections.unmodifiableSet(vertexProperties);
  }

  @Nonnull
  @Override
  public Set<Property> getEdgeProperties() {
    Set<Property> edgeProperties =
      edgePropertiesPerLabel.values().stream().flatMap(Collection::stream).map(p -> new PgxGraphProperty(p, true)).collect(Collectors.toSet());
    return Collections.unmodifiableSet(edgeProperties);
  }

  @Override
  public Set<String> getVertexLabels() {
    // Flattens all label-set keys into one set, so keys {A} and {A,B} yield {A,B}.
    return Collections.unmodifiableSet(vertexPropertiesPerLabel.keySet().stream().flatMap(Collection::stream).collect(Collectors.toSet()));
  }

  @Override
  public Set<String> getVertexProperties(Set<String> labels) {
    // Returns null when no provider has exactly this label set, and returns the stored set itself
    // rather than an unmodifiable view.
    return vertexPropertiesPerLabel.get(labels);
  }

  @Override
  public Set<String> getEdgeProperties(Set<String> labels) {
    return edgePropertiesPerLabel.get(labels);
  }

  @Override
  public Set<String> getEdgeLabels() {
    return Collections.unmodifiableSet(edgePropertiesPerLabel.keySet().stream().flatMap(Collection::stream).collect(Collectors.toSet()));
  }

}
