package oracle.pgx.loaders.location;

import jakarta.annotation.Nullable;

import java.util.Collections;
import java.util.List;

import oracle.pgx.common.types.EntityType;
import oracle.pgx.config.ProviderFormat;

/**
 * Where the vertices or edges of one provider are loaded from: files or a database table.
 */
public abstract class EntityProviderLocation {

    /**
     * Kind of place a provider is loaded from.
     */
    public enum LocationKind {
        DB,
        FILE
    }

    private final LocationKind locationKind;
    private final EntityType entityType;
    private final ProviderFormat format;

    /**
     * @param locationKind kind of the location
     * @param entityType   whether the provider holds vertices or edges
     * @param format       format of the provider data, null if not known
     */
    protected EntityProviderLocation(LocationKind locationKind, EntityType entityType,
                                     @Nullable ProviderFormat format) {
        this.locationKind = locationKind;
        this.entityType = entityType;
        this.format = format;
    }

    public LocationKind getLocationKind() {
        return locationKind;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public ProviderFormat getFormat() {
        return format;
    }

    /**
     * @return whether the provider is read from files
     */
    public abstract boolean isFileLocation();

    /**
     * @return the files the provider is read from; empty if it is not read from files
     */
    public List<String> getFilePaths() {
        return Collections.emptyList();
    }
}
