package oracle.pgx.config;

/**
 * Specifies if the calls will be asynchronous polling calls or blocking calls.
 */
public enum InteractionMode {

    /**
     * The calls are asynchronous polling of the results of
     * submitted calls.
     */
    ASYNC_POLLING,

    /**
     * If this mode is chosen, the calls are blocking and are expected to return
     * the result of the calls directly.
     */
    BLOCKING

}
