package oracle.pgx.api;

import oracle.pgx.common.PgxId;
import oracle.pgx.common.types.CollectionType;
import oracle.pgx.common.types.PropertyType;

/**
 * A set of scalar values of a session.
 *
 * @param <T> the type of the values
 */
public class ScalarSet<T> extends ScalarCollection<T> {

    ScalarSet(PgxSession session, PgxId collectionId, String name, PropertyType contentType) {
        super(session, collectionId, name, CollectionType.SET, contentType);
    }
}
