package oracle.pgx.api.internal;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Objects;

import oracle.pgx.common.util.ErrorMessages;

/**
 * Extract of changes that need to be made to a particular edge for persisting
 * them to the data source.
 */
public final class EdgeChanges extends ElementChanges {
    private Object elementId;
    /**
     * The endvertex of the edge.
     * <p>
     * The endVertex key type is dependent on the edge provider.
     */
    protected Object srcId;
    /**
     * The second endvertex of the edge.
     * <p>
     * The endVertex key type is dependent on the edge provider.
     */
    protected Object dstId;
    private String labelChange;

    /**
     * Leaves every field null, so isComplete() is false and getId() returns null until the fields
     * are filled in.
     */
    private EdgeChanges() {
    }

    /**
     * Endpoints start as null, so isComplete() stays false until both setSrcId and setDstId have
     * been called with non-null ids.
     */
    EdgeChanges(Object elementId) {
        this(elementId, null, null);
    }

    EdgeChanges(Object elementId, Object srcId, Object dstId) {
        this.elementId = elementId;
        this.srcId = srcId;
        this.dstId = dstId;
    }

    /**
     * Sets the id of the source vertex of the edge.
     *
     * @param srcId the id of the source vertex of the edge
     */
    public void setSrcId(Object srcId) {
        this.srcId = srcId;
    }

    /**
     * Sets the id of the destination vertex of the edge.
     *
     * @param dstId the id of the destination vertex of the edge
     */
    public void setDstId(Object dstId) {
        this.dstId = dstId;
    }

    /**
     * Sets the label of the edge to be changed. If {@code null}, the old label is not changed.
     *
     * @param labelChange The new label of the edge to be changed. If {@code null}, the old label is not changed.
     */
    private void setLabelChange(String labelChange) {
        this.labelChange = labelChange;
    }

    /**
     * Sets the new label of the edge.
     *
     * @param label The new label of the edge; must not be {@code null}.
     * @throws IllegalArgumentException if {@code label} is {@code null}
     */
    public void setLabel(String label) {
        if (label == null) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("NULL_LABEL_VALUE"));
        }
        this.labelChange = label;
    }

    /**
     * Returns the id of the source vertex.
     *
     * @return the id of the source vertex
     */
    public Object getSrcId() {
        return this.srcId;
    }

    /**
     * Returns the id of the destination vertex.
     *
     * @return the id of the destination vertex
     */
    public Object getDstId() {
        return this.dstId;
    }

    /**
     * Returns whether source and destination of the edge have been set.
     *
     * @return whether source and destination of the edge have been set
     */
    @JsonIgnore
    public boolean isComplete() {
        return srcId != null && dstId != null;
    }

    /**
     * Returns the label of the edge or {@code null} if the label should not be changed.
     *
     * @return the label of the edge or {@code null} if the label should not be changed.
     */
    public String getLabelChange() {
        return labelChange;
    }

    @Override
    public String toString() {
        return "EdgeChanges{" +
                super.toString() +
                ", srcId=" + srcId +
                ", dstId=" + dstId +
                ", labelChange='" + labelChange + '\'' + '}';
    }

    /**
     * elementId takes no part in equality or hashing. Two changes for different edges with the
     * same endpoints, label and property updates compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        EdgeChanges that = (EdgeChanges) o;
        return Objects.equals(srcId, that.srcId)
                && Objects.equals(dstId, that.dstId)
                && Objects.equals(labelChange, that.labelChange);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), srcId, dstId, labelChange);
    }

    private void setId(Object elementId) {
        this.elementId = elementId;
    }

    public Object getId() {
        return this.elementId;
    }

}
