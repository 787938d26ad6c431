/*
 * Names the two kinds of graph entity and parses them from text.
 */
package oracle.pgx.common.types;

import oracle.pgx.common.util.ErrorMessages;

/**
 * The kinds of graph entities.
 */
public enum EntityType {
    VERTEX,
    EDGE;

    /**
     * Matching ignores case, so "vertex" and "Edge" both parse; other text, null included, reaches
     * the throw.
     */
    public static EntityType parseEntityType(String type) {
        for (EntityType entityType : values()) {
            if (entityType.name().equalsIgnoreCase(type)) {
                return entityType;
            }
        }
        throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_ENTITY_TYPE", type));
    }
}
