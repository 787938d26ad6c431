/*
 * Carries the id, name, owning entity kind, value type, vector dimension and the transient and
 * published flags of one property, all set together by the full constructor and afterwards only
 * read. The no-argument constructor leaves the references null, the dimension 0 and both flags
 * false.
 */
package oracle.pgx.api.internal;

import oracle.pgx.common.PgxId;
import oracle.pgx.common.types.EntityType;
import oracle.pgx.common.types.PropertyType;

/**
 * A vertex or edge property of a graph, as the engine describes it.
 */
public class Property {

    private PgxId propertyId;
    private String name;
    private EntityType entityType;
    private PropertyType type;
    private int dimension;
    private boolean transientProperty;
    private boolean published;

    public Property() {
    }

    public Property(PgxId propertyId, String name, EntityType entityType, PropertyType type, int dimension,
            boolean transientProperty, boolean published) {
        this.propertyId = propertyId;
        this.name = name;
        this.entityType = entityType;
        this.type = type;
        this.dimension = dimension;
        this.transientProperty = transientProperty;
        this.published = published;
    }

    public PgxId getPropertyId() {
        return propertyId;
    }

    public String getName() {
        return name;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public PropertyType getType() {
        return type;
    }

    /**
     * @return the vector length, 0 for a scalar property
     */
    public int getDimension() {
        return dimension;
    }

    public boolean isTransient() {
        return transientProperty;
    }

    public boolean isPublished() {
        return published;
    }
}
