/*
 * Redeclares every provider-configuration method of the generic empty-provider builder with the
 * vertex builder as its return type. The methods and their parameters stay the same, so an
 * implementation only narrows the result type. Because the parent also extends the graph
 * alteration builder, the same object still offers the build methods once configuration is done.
 */
package oracle.pgx.api.graphalteration;

import java.util.List;

import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.config.GraphPropertyConfig;

/**
 * An interface for configuring vertex providers.
 */
public interface GraphAlterationEmptyVertexProviderBuilder extends GraphAlterationEmptyProviderBuilder {

  /**
   * With these covariant returns, a chain such as setKeyType(...).addProperty(...) stays typed as
   * the vertex builder and never falls back to the parent type.
   */
  @Override
  GraphAlterationEmptyVertexProviderBuilder setLabel(String label);

  @Override
  GraphAlterationEmptyVertexProviderBuilder setKeyType(IdType idType);

  @Override
  GraphAlterationEmptyVertexProviderBuilder setKeyColumn(Object o);

  @Override
  GraphAlterationEmptyVertexProviderBuilder createKeyMapping(boolean createKeyMapping);

  @Override
  GraphAlterationEmptyVertexProviderBuilder addProperty(String name, PropertyType type);

  @Override
  GraphAlterationEmptyVertexProviderBuilder addProperty(String name, PropertyType type, int dimension);

  @Override
  GraphAlterationEmptyVertexProviderBuilder addProperty(GraphPropertyConfig property);

  @Override
  GraphAlterationEmptyVertexProviderBuilder addProperties(GraphPropertyConfig[] properties);

  @Override
  GraphAlterationEmptyVertexProviderBuilder addProperties(List<GraphPropertyConfig> properties);
}
