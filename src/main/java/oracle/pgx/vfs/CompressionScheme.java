package oracle.pgx.vfs;

/**
 * How a stored file is compressed.
 */
public enum CompressionScheme {
    NONE,
    GZIP
}
