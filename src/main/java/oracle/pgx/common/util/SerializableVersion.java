package oracle.pgx.common.util;

/**
 * Marker interface for version types that can be serialized as annotated fields.
 */
public interface SerializableVersion {
}
