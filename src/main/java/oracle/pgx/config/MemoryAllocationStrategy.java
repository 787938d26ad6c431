package oracle.pgx.config;

/**
 * Memory allocation strategies.
 */
public enum MemoryAllocationStrategy {
    /**
     * Requests memory from the system memory allocator as-needed, and releases back to the system allocator as soon as
     * possible.
     */
    BASIC_ALLOCATOR,

    /**
     * Requests memory from the system heap allocator in very large segments, and maintains its own heap which
     * gives freed memory back to this global heap in a defragmented manner.
     */
    ENTERPRISE_ALLOCATOR
}
