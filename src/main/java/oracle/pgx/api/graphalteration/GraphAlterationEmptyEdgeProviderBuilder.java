/*
 * Redeclares every provider-configuration method of the generic empty-provider builder with the
 * edge builder as its return type. The methods and their parameters stay the same, so an
 * implementation only narrows the result type. Because the parent also extends the graph
 * alteration builder, the same object still offers the build methods once configuration is done.
 */
package oracle.pgx.api.graphalteration;

import java.util.List;

import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.config.GraphPropertyConfig;

/**
 * An interface for configuring edge providers.
 */
public interface GraphAlterationEmptyEdgeProviderBuilder extends GraphAlterationEmptyProviderBuilder {

  /**
   * With these covariant returns, a chain such as setLabel(...).addProperty(...) stays typed as
   * the edge builder and never falls back to the parent type.
   */
  @Override
  GraphAlterationEmptyEdgeProviderBuilder setLabel(String label);

  @Override
  GraphAlterationEmptyEdgeProviderBuilder setKeyType(IdType idType);

  @Override
  GraphAlterationEmptyEdgeProviderBuilder setKeyColumn(Object o);

  @Override
  GraphAlterationEmptyEdgeProviderBuilder createKeyMapping(boolean createKeyMapping);

  @Override
  GraphAlterationEmptyEdgeProviderBuilder addProperty(String name, PropertyType type);

  @Override
  GraphAlterationEmptyEdgeProviderBuilder addProperty(String name, PropertyType type, int dimension);

  @Override
  GraphAlterationEmptyEdgeProviderBuilder addProperty(GraphPropertyConfig property);

  @Override
  GraphAlterationEmptyEdgeProviderBuilder addProperties(GraphPropertyConfig[] properties);

  @Override
  GraphAlterationEmptyEdgeProviderBuilder addProperties(List<GraphPropertyConfig> properties);
}
