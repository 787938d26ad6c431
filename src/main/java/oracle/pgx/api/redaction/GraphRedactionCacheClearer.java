package oracle.pgx.api.redaction;

/**
 * Class to clear the Redaction Cache.
 */
public abstract class GraphRedactionCacheClearer {
    /**
     * Passed to rule add and remove calls. The default handler throws before using it.
     */
    public abstract void clear();
}
