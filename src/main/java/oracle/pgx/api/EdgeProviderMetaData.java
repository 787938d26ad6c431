/*
 * Describes one edge provider of a partitioned graph and is built by Jackson from JSON through the
 * annotated constructor. The name, key columns, labels and properties go to
 * EntityProviderMetaData. This class adds only the names of the vertex providers that hold the
 * edges' source and destination vertices. Both getters for those names are tagged with the
 * Legacy25Dot1 JSON view.
 */
package oracle.pgx.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonView;

import java.util.List;
import java.util.Set;

import oracle.pgx.api.internal.compat.MetaDataCompatibilityVersion;
import oracle.pgx.api.keys.KeyColumnDescriptor;

/** Class describing Edge Providers (settings and capabilities) */
public class EdgeProviderMetaData extends EntityProviderMetaData {
  private final String sourceVertexProviderName;
  private final String destinationVertexProviderName;

  @JsonCreator
  public EdgeProviderMetaData(@JsonProperty("name") String name,
      @JsonProperty("key") List<KeyColumnDescriptor> key,
      @JsonProperty("labels") Set<String> labels,
      @JsonProperty("properties") List<PropertyMetaData> properties,
      @JsonProperty("sourceVertexProviderName") String sourceVertexProviderName,
      @JsonProperty("destinationVertexProviderName") String destinationVertexProviderName) {
    // The superclass stores the shared provider fields, so getKeyColumns and name used by toString
    // come from there.
    super(name, key, labels, properties);
    this.sourceVertexProviderName = sourceVertexProviderName;
    this.destinationVertexProviderName = destinationVertexProviderName;
  }

  /**
   * @return name of the vertex provider of the source vertices
   */
  @JsonView(MetaDataCompatibilityVersion.Legacy25Dot1.class)
  public String getSourceVertexProviderName() {
    return sourceVertexProviderName;
  }

  /**
   * @return name of the vertex provider of the destination vertices
   */
  @JsonView(MetaDataCompatibilityVersion.Legacy25Dot1.class)
  public String getDestinationVertexProviderName() {
    return destinationVertexProviderName;
  }

  @Override
  public String toString() {
    // Labels and properties are left out of the text, so two providers that differ only in those
    // print alike.
    return "EdgeProviderMetaData [name=" + name + ", key=" + getKeyColumns() + ", source=" + sourceVertexProviderName
        + ", destination=" + destinationVertexProviderName + "]";
  }
}
