package oracle.pgx.api.graphbuilder;

import java.util.Objects;

import oracle.pgx.api.EdgeBuilder;
import oracle.pgx.api.GraphBuilderImpl;

public class EdgeBuilderImpl<ID> extends GraphBuilderImpl<ID> implements EdgeBuilder<ID> {

    protected final Object id;

    private final boolean isIgnored;

    public EdgeBuilderImpl(GraphBuilderImpl<ID> base, Object id) {
        this(base, id, false);
    }

    public EdgeBuilderImpl(GraphBuilderImpl<ID> base, Object id, boolean isIgnored) {
        super(base);
        this.id = id;
        this.isIgnored = isIgnored;
    }

    @Override
    public boolean isIgnored() {
        return isIgnored;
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

    @Override
    public Object getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EdgeBuilderImpl<?> that = (EdgeBuilderImpl<?>) o;

        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
