package oracle.pgx.api.internal;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

import oracle.pgx.common.util.ChangeTrackingMap;
import oracle.pgx.common.util.ChangeTrackingSet;
import oracle.pgx.common.util.ErrorMessages;

/**
 * Describes changes on vertex {@code elementId} between two graph versions.
 */
public final class VertexChanges extends ElementChanges {
    /**
     * Label additions and removals are recorded here rather than applied; getLabelChanges exposes
     * what was recorded.
     */
    private ChangeTrackingSet<String> labelChanges = new ChangeTrackingSet<>();

    protected Object elementId;

    /**
     * Leaves elementId null and no label changes recorded until the fields are set.
     */
    @SuppressWarnings("unused")
    private VertexChanges() {
    }

    VertexChanges(Object elementId) {
        this.elementId = elementId;
    }

    /**
     * Add the label {@code label} to the vertex.
     *
     * @param label the label to add
     */
    public void addLabel(String label) {
        // Null labels are rejected up front, so a null addition is never recorded.
        if (label == null) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("NULL_LABEL_VALUE"));
        }
        labelChanges.trackAdd(label);
    }

    /**
     * Remove the label {@code label} from the vertex.
     *
     * @param label the label to remove
     */
    public void removeLabel(String label) {
        labelChanges.trackRemove(label);
    }

    @Override
    public String toString() {
        return "VertexChanges{" +
            super.toString() +
            ", labelChanges=" + labelChanges +
            ", elementId=" + elementId +
            '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact class rather than instanceof.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        VertexChanges that = (VertexChanges) o;
        // Equality covers superclass state, elementId and label changes.
        return Objects.equals(elementId, that.elementId) && Objects.equals(labelChanges, that.labelChanges);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so the two stay consistent.
        return Objects.hash(super.hashCode(), elementId, labelChanges);
    }

    /**
     * Set the id of the vertex with changes, there should usually be no need to call this method manually.
     *
     * @param vertexId the vertex id
     */
    public void setId(Object vertexId) {
        // The cast throws ClassCastException for an id that is not Comparable; null passes
        // through.
        this.elementId = (Comparable) vertexId;
    }

    /**
     * Return the vertex id of this vertex delta.
     *
     * @return the id of this vertex delta
     */
    public Object getId() {
        return elementId;
    }

    /**
     * @return The recorded label changes which were applied to the underlying graph
     */
    public List<ChangeTrackingMap.ChangeSetEntry<String, String>> getLabelChanges() {
        return labelChanges.getChanges();
    }

    @SuppressWarnings("unused")
    private void setLabelChanges(Collection<ChangeTrackingMap.ChangeSetEntry<String, String>> labelChanges) {
        // Replays each entry onto the existing tracker, so entries add to what is already tracked
        // rather than replacing it. A null collection throws NullPointerException.
        for (ChangeTrackingMap.ChangeSetEntry<String, String> entry : labelChanges) {
            switch (entry.getChangeType()) {
                case ADD:
                    this.labelChanges.trackAdd(entry.getKey());
                    break;
                case REMOVE:
                    this.labelChanges.trackRemove(entry.getKey());
                    break;
                // Change types other than ADD and REMOVE are ignored.
                default:
                    break;
            }
        }
    }
}
