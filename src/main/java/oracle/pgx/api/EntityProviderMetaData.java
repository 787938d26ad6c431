/*
 * Holds the name, key columns, labels and property list shared by vertex and edge provider
 * metadata. A legacy id type is stored as a one-element key column list, so setIdType and
 * getIdType translate to and from keyColumns. The JSON views choose which getters are serialized
 * for each compatibility version. Equality and hashing use only the name and the key columns.
 */
package oracle.pgx.api;

import com.fasterxml.jackson.annotation.JsonView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import oracle.pgx.api.beta.annotation.BetaApi;
import oracle.pgx.api.internal.compat.MetaDataCompatibilityVersion;
import oracle.pgx.api.keys.DefaultKeyColumnDescriptors;
import oracle.pgx.api.keys.KeyColumnDescriptor;
import oracle.pgx.api.keys.KeyUtils;
import oracle.pgx.common.Self;
import oracle.pgx.common.types.IdType;

/**
 * MetaData common for both vertex and edge providers.
 */
public abstract class EntityProviderMetaData extends Self {

  /**
   * Key columns of the entities
   */
  protected List<KeyColumnDescriptor> keyColumns;

  /**
   * Must be non-null whenever equals runs, since equals dereferences it directly.
   */
  protected final String name;

  protected final Set<String> labels;

  protected List<PropertyMetaData> properties;

  /**
   * @deprecated use {@link #EntityProviderMetaData(String, List, Set, List)} instead
   */
  @Deprecated
  protected EntityProviderMetaData(final String name, final IdType idType, final Set<String> labels,
      final List<PropertyMetaData> properties) {
    // A null idType becomes null key columns, not an empty list.
    this(name, asKey(idType), labels, properties);
  }

  protected EntityProviderMetaData(final String name, final List<KeyColumnDescriptor> keyColumns,
      final Set<String> labels, final List<PropertyMetaData> properties) {
    this.name = name;
    this.keyColumns = keyColumns;
    this.labels = labels;
    this.properties = properties;
  }

  protected EntityProviderMetaData(final EntityProviderMetaData other) {
    // Fresh collections keep later additions or removals on either object from reaching the other,
    // though the descriptor and property objects are shared; all three of other's collections must
    // be non-null.
    this(other.name, new ArrayList<>(other.keyColumns), new HashSet<>(other.labels),
        new ArrayList<>(other.properties));
  }

  @JsonView(MetaDataCompatibilityVersion.Current25Dot2.class)
  @BetaApi
  public List<KeyColumnDescriptor> getKeyColumns() {
    // Null passes through; otherwise callers get a read-only view that still reflects later
    // changes to the stored list.
    return this.keyColumns == null ? null : Collections.unmodifiableList(this.keyColumns);
  }

  @BetaApi
  public void setKeyColumns(final List<KeyColumnDescriptor> keyColumns) {
    this.keyColumns = keyColumns;
  }

  /**
   * @return The identifier type of this entity provider, or null if no key columns are set.
   */
  @JsonView(MetaDataCompatibilityVersion.Legacy25Dot1Only.class)
  public IdType getIdType() {
    return this.keyColumns == null ? null : KeyUtils.getType(this.keyColumns);
  }

  public void setIdType(final IdType idType) {
    // Replaces any existing key, including a multi-column one, with a single default column, or
    // with null.
    this.keyColumns = asKey(idType);
  }

  @JsonView(MetaDataCompatibilityVersion.Legacy25Dot1.class)
  public String getName() {
    return this.name;
  }

  @JsonView(MetaDataCompatibilityVersion.Legacy25Dot1.class)
  public Set<String> getLabels() {
    return Collections.unmodifiableSet(this.labels);
  }

  @JsonView(MetaDataCompatibilityVersion.Legacy25Dot1.class)
  public List<PropertyMetaData> getProperties() {
    // Returns the stored list itself, so changes made by callers affect this object.
    return this.properties;
  }

  public void setProperties(final List<PropertyMetaData> properties) {
    this.properties = properties;
  }

  @Override
  public int hashCode() {
    // Matches equals, so objects that differ only in labels or properties are equal and hash
    // alike.
    return Objects.hash(this.name, this.keyColumns);
  }

  @Override
  public String toString() {
    return "EntityTableMetaData [name=" + this.name + ", key=" + this.keyColumns + "]";
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Exact class comparison keeps instances of different subclasses unequal even with the same
    // name and key.
    if (getClass() != obj.getClass())
      return false;
    final EntityProviderMetaData other = (EntityProviderMetaData) obj;
    return this.name.equals(other.name) && Objects.equals(this.keyColumns, other.keyColumns);
  }

  private static List<KeyColumnDescriptor> asKey(final IdType idType) {
    return idType != null ? Collections.singletonList(DefaultKeyColumnDescriptors.forIdType(idType))
        : null;
  }
}
