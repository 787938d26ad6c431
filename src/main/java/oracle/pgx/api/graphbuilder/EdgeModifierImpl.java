/*
 * Change-set step for one edge: property and label calls are passed to the inherited changes under
 * this edge's id, skipped entirely when the edge is ignored, and each returns this so calls can be
 * chained.
 */
package oracle.pgx.api.graphbuilder;

import oracle.pgx.api.GraphChangeSetImpl;
import oracle.pgx.api.EdgeModifier;

public class EdgeModifierImpl<ID> extends GraphChangeSetImpl<ID> implements EdgeModifier<ID> {

    /**
     * Kept as a plain Object, so long and string edge ids go through the same class.
     */
    protected final Object id;

    private final boolean isIgnored;

    public EdgeModifierImpl(GraphChangeSetImpl<ID> base, Object id, boolean isIgnored) {
        super(base);
        this.id = id;
        this.isIgnored = isIgnored;
    }

    @Override
    public EdgeModifier<ID> setProperty(String key, Object value) {
        if (!isIgnored) {
            changes.setEdgeProperty(id, key, value);
        }
        return this;
    }

    @Override
    public EdgeModifier<ID> setLabel(String label) {
        if (!isIgnored) {
            changes.setEdgeLabel(id, label);
        }
        return this;
    }
}
