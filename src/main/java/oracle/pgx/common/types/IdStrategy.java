package oracle.pgx.common.types;

/**
 * How the vertices or edges of a graph get their ids.
 */
public enum IdStrategy {
    NO_IDS,
    KEYS_AS_IDS,
    UNSTABLE_GENERATED_IDS,
    PARTITIONED_IDS
}
