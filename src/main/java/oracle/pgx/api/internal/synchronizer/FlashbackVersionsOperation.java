/*
 * These are the letters the query builder compares against versions_operation to select inserts,
 * updates or deletes.
 */
package oracle.pgx.api.internal.synchronizer;

/**
 * Flashback versions operation ('I', 'U', 'D')
 */
enum FlashbackVersionsOperation {

    INSERT("I"), UPDATE("U"), DELETE("D");

    private final String alias;

    private FlashbackVersionsOperation(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
