package oracle.pgx.common.types;

/**
 * Which edges of a vertex are meant: those leaving it, those reaching it, or both.
 */
public enum Direction {
    OUTGOING,
    INCOMING,
    BOTH
}
