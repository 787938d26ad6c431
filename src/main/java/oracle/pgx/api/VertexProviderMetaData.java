package oracle.pgx.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonView;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.pgx.api.internal.compat.MetaDataCompatibilityVersion;
import oracle.pgx.api.keys.DefaultKeyColumnDescriptors;
import oracle.pgx.api.keys.KeyColumnDescriptor;
import oracle.pgx.common.types.IdType;

/** Class describing Vertex Providers (settings and capabilities) */
public class VertexProviderMetaData extends EntityProviderMetaData {
  /**
   * Private copies, never the caller's sets. Getters expose them only as read-only views.
   */
  private final Set<String> edgeProviderNamesWhereSource;
  private final Set<String> edgeProviderNamesWhereDestination;

  @JsonCreator
  public VertexProviderMetaData(@JsonProperty("name") String name,
      @JsonProperty("key") List<KeyColumnDescriptor> key,
      @JsonProperty("labels") Set<String> labels,
      @JsonProperty("properties") List<PropertyMetaData> properties,
      @JsonProperty("edgeProviderNamesWhereSource") Set<String> edgeProviderNamesWhereSource,
      @JsonProperty("edgeProviderNamesWhereDestination") Set<String> edgeProviderNamesWhereDestination) {
    // Both edge-provider sets are copied into new HashSets, so a null set throws
    // NullPointerException and later changes to the caller's sets are not seen.
    super(name, key, labels, properties);
    this.edgeProviderNamesWhereSource = new HashSet<>(edgeProviderNamesWhereSource);
    this.edgeProviderNamesWhereDestination = new HashSet<>(edgeProviderNamesWhereDestination);
  }

  /**
   * Construct MetaData for Vertex Provider
   * 
   * @param name unique name identifying a vertex provider
   * @param idType id type
   * @param labels vertex labels
   * @param properties vertex properties
   * @param edgeProviderNamesWhereSource names of edge providers which may have parts of
   *        corresponding edges in their source collection
   * @param edgeProviderNamesWhereDestination names of edge providers which may have parts of
   *        corresponding edges in their destination collection
   */
  @Deprecated
  public VertexProviderMetaData(String name, IdType idType, Set<String> labels,
      List<PropertyMetaData> properties, Set<String> edgeProviderNamesWhereSource,
      Set<String> edgeProviderNamesWhereDestination) {
    // Maps the single id type to a one-column key, giving the same result as the key-list
    // constructor.
    this(name, Collections.singletonList(DefaultKeyColumnDescriptors.forIdType(idType)), labels,
        properties, edgeProviderNamesWhereSource, edgeProviderNamesWhereDestination);
  }

  /**
   * Fresh set copies, so changing one instance's sets never affects the other.
   */
  public VertexProviderMetaData(VertexProviderMetaData from) {
    super(from);
    this.edgeProviderNamesWhereSource = new HashSet<>(from.edgeProviderNamesWhereSource);
    this.edgeProviderNamesWhereDestination = new HashSet<>(from.edgeProviderNamesWhereDestination);
  }

  /**
   * @return Name of edge providers where it is possible that we have parts of the corresponding
   *         edges in their source collection
   */
  @JsonView(MetaDataCompatibilityVersion.Legacy25Dot1.class)
  public Set<String> getEdgeProviderNamesWhereSource() {
    // Read-only view backed by the internal set, not a snapshot.
    return Collections.unmodifiableSet(this.edgeProviderNamesWhereSource);
  }

  /**
   * @return Name of edge providers where it is possible that we have parts of the corresponding
   *         edges in their destination collection
   */
  @JsonView(MetaDataCompatibilityVersion.Legacy25Dot1.class)
  public Set<String> getEdgeProviderNamesWhereDestination() {
    return Collections.unmodifiableSet(this.edgeProviderNamesWhereDestination);
  }

  @Override
  public String toString() {
    // Only name and key are printed. Labels, properties and the edge-provider sets are left out.
    return "VertexProviderMetaData [name=" + name + ", key=" + getKeyColumns() + "]";
  }
}
