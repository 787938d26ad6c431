/*
 * Change-set step for one vertex: property and label calls are passed to the inherited changes
 * under this vertex's id unless the vertex is ignored, and each returns this for chaining.
 */
package oracle.pgx.api.graphbuilder;

import oracle.pgx.api.GraphChangeSetImpl;
import oracle.pgx.api.VertexModifier;

public class VertexModifierImpl<ID> extends GraphChangeSetImpl<ID> implements VertexModifier<ID> {

    /**
     * Unlike the edge classes, the id keeps the ID type and is handed back by getId.
     */
    protected final ID id;

    private final boolean isIgnored;

    public VertexModifierImpl(GraphChangeSetImpl<ID> base, ID id, boolean isIgnored) {
        super(base);
        this.id = id;
        this.isIgnored = isIgnored;
    }

    /**
     * Lets callers see whether the setters below will do nothing.
     */
    @Override
    public boolean isIgnored() {
        return isIgnored;
    }

    @Override
    public VertexModifier<ID> setProperty(String key, Object value) {
        if (!isIgnored) {
            changes.setVertexProperty(id, key, value);
        }
        return this;
    }

    @Override
    public VertexModifier<ID> addLabel(String label) {
        if (!isIgnored) {
            changes.addVertexLabel(id, label);
        }
        return this;
    }

    @Override
    public ID getId() {
        return id;
    }
}
