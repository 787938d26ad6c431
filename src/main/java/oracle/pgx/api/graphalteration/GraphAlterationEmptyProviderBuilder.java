package oracle.pgx.api.graphalteration;

import java.util.List;

import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.config.GraphPropertyConfig;

/**
 * Extends GraphAlterationBuilder, so a caller can go on adding or removing providers, or build,
 * straight from this builder without switching objects. The return types here are the generic
 * provider builder; the vertex and edge subinterfaces narrow them to keep chains typed.
 * setKeyColumn takes Object because a key column may be given either by index or by name.
 */
public interface GraphAlterationEmptyProviderBuilder extends GraphAlterationBuilder {

  /**
   * Sets the label of the provider being built.
   *
   * @param label The label of the entity provider being built
   * @return the builder
   */
  GraphAlterationEmptyProviderBuilder setLabel(String label);

  /**
   * Sets the key type of this provider.
   *
   * @param idType the ID type of the key column
   * @return the builder
   */
  GraphAlterationEmptyProviderBuilder setKeyType(IdType idType);

  /**
   * Sets the key column of this provider.
   *
   * @param idColumn the index or the name of the column containing key
   * @return the builder
   */
  GraphAlterationEmptyProviderBuilder setKeyColumn(Object idColumn);

  /**
   * Whether to create a mapping from keys to ids managed by PGX.
   *
   * @param createKeyMapping if true, PGX will create a mapping
   * @return the builder
   */
  GraphAlterationEmptyProviderBuilder createKeyMapping(boolean createKeyMapping);

  /**
   * Adds a property to the entity provider.
   *
   * @param name the name of the property to add
   * @param type the property type of the column to add
   * @return the builder
   */
  GraphAlterationEmptyProviderBuilder addProperty(String name, PropertyType type);

  /**
   * Adds a property to the entity provider.
   *
   * @param name      the name of the vector to add
   * @param type      the property type of the vector elements to add
   * @param dimension the vector dimension
   * @return the builder
   */
  GraphAlterationEmptyProviderBuilder addProperty(String name, PropertyType type, int dimension);

  /**
   * Adds a property to the entity provider.
   *
   * @param propertyConfig The property configuration representing the new property.
   * @return the builder
   */
  GraphAlterationEmptyProviderBuilder addProperty(GraphPropertyConfig propertyConfig);

  /**
   * Adds properties to the entity provider.
   *
   * @param propertyConfigs the property configurations representing the new properties.
   * @return the builder
   */
  GraphAlterationEmptyProviderBuilder addProperties(GraphPropertyConfig[] propertyConfigs);

  /**
   * Adds properties to the entity provider.
   *
   * @param propertyConfigs the configurations representing the new properties.
   * @return the builder
   */
  GraphAlterationEmptyProviderBuilder addProperties(List<GraphPropertyConfig> propertyConfigs);
}
