package oracle.pgx.api;

import oracle.pgx.common.PgxId;
import oracle.pgx.common.types.CollectionType;

/**
 * The vertices of one component of a {@link Partition}. The components of a partition share the partition's
 * component namespace as collection id; destroying one destroys the namespace.
 *
 * @param <ID> the type of the vertex ids
 */
public class ComponentCollection<ID> extends VertexCollection<ID> {

    public ComponentCollection(PgxGraph graph, PgxId componentNamespace, long componentId) {
        super(graph, componentNamespace, componentNamespace + "_" + componentId, CollectionType.SET);
    }
}
