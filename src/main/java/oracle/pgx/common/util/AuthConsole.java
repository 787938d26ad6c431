package oracle.pgx.common.util;

/**
 * Asks the user for authentication input on behalf of a {@link oracle.pgx.realm.client.RealmClient}.
 */
public interface AuthConsole {
}
