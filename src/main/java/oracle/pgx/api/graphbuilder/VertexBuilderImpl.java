/*
 * Builder for one vertex id that writes property and label changes into the inherited changes
 * store and returns itself for chaining; an ignored builder records nothing.
 */
package oracle.pgx.api.graphbuilder;

import oracle.pgx.api.GraphBuilderImpl;
import oracle.pgx.api.VertexBuilder;

public class VertexBuilderImpl<ID> extends GraphBuilderImpl<ID> implements VertexBuilder<ID> {

    protected final ID id;

    private final boolean isIgnored;

    public VertexBuilderImpl(GraphBuilderImpl<ID> base, ID id) {
        this(base, id, false);
    }

    /**
     * isIgnored is fixed here; the two-argument constructor passes false.
     */
    public VertexBuilderImpl(GraphBuilderImpl<ID> base, ID id, boolean isIgnored) {
        super(base);
        this.id = id;
        this.isIgnored = isIgnored;
    }

    @Override
    public boolean isIgnored() {
        return isIgnored;
    }

    @Override
    public VertexBuilder<ID> setProperty(String key, Object value) {
        // When ignored the value is dropped, but this is still returned so a chained call
        // continues.
        if (!isIgnored) {
            changes.setVertexProperty(id, key, value);
        }
        return this;
    }

    @Override
    public VertexBuilder<ID> addLabel(String label) {
        if (!isIgnored) {
            changes.addVertexLabel(id, label);
        }
        return this;
    }

    @Override
    public ID getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VertexBuilderImpl<?> that = (VertexBuilderImpl<?>) o;

        // Only id decides equality and hashCode, so builders for one vertex match even when one is
        // ignored or built from another base.
        return id != null ? id.equals(that.id) : that.id == null;

    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
