/*
 * Builder step for one edge of a graph being built: property and label calls are passed to the
 * inherited changes under this edge's id, unless the edge is ignored, and each call returns this
 * for chaining.
 */
package oracle.pgx.api.graphbuilder;

import oracle.pgx.api.EdgeBuilder;
import oracle.pgx.api.GraphBuilderImpl;

public class EdgeBuilderImpl<ID> extends GraphBuilderImpl<ID> implements EdgeBuilder<ID> {

    protected final Object id;

    /**
     * When true, setProperty and setLabel record nothing but still return this.
     */
    private final boolean isIgnored;

    public EdgeBuilderImpl(GraphBuilderImpl<ID> base, Object id, boolean isIgnored) {
        super(base);
        this.id = id;
        this.isIgnored = isIgnored;
    }

    @Override
    public EdgeBuilder<ID> setProperty(String key, Object value) {
        if (!isIgnored) {
            changes.setEdgeProperty(id, key, value);
        }
        return this;
    }

    @Override
    public EdgeBuilder<ID> setLabel(String label) {
        if (!isIgnored) {
            changes.setEdgeLabel(id, label);
        }
        return this;
    }
}
