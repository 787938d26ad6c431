package oracle.pgx.api;

import oracle.pgx.common.PgxId;
import oracle.pgx.common.types.CollectionType;
import oracle.pgx.common.types.PropertyType;

/**
 * A sequence of scalar values of a session.
 *
 * @param <T> the type of the values
 */
public class ScalarSequence<T> extends ScalarCollection<T> {

    ScalarSequence(PgxSession session, PgxId collectionId, String name, PropertyType contentType) {
        super(session, collectionId, name, CollectionType.SEQUENCE, contentType);
    }
}
