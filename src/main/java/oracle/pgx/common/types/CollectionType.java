package oracle.pgx.common.types;

import oracle.pgx.common.util.ErrorMessages;

/**
 * The kinds of collections: a set holds each element once, a sequence keeps order and duplicates.
 */
public enum CollectionType {
    SET,
    SEQUENCE;

    public static CollectionType parseCollectionType(String type) {
        for (CollectionType collectionType : values()) {
            if (collectionType.name().equalsIgnoreCase(type)) {
                return collectionType;
            }
        }
        throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_COLLECTION_TYPE", type));
    }
}
