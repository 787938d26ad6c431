/*
 * Abstract getters supply a file store's partition count, base path, starting partition index,
 * file extensions, compression scheme and delimiter to concrete configs. validate() extends the
 * base checks by rejecting a partition count below one. equals() and hashCode() both read the same
 * set of getters, so configs that compare equal also hash alike.
 */
package oracle.pgx.config;

import java.util.Objects;

import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.vfs.CompressionScheme;

public abstract class AbstractFileGraphStoringConfig extends AbstractConfig {
    public abstract Integer getNumPartitions();

    public abstract String getBasePath();

    public abstract Integer getInitialPartitionIndex();

    public abstract String getVertexExtension();

    public abstract String getEdgeExtension();

    public abstract String getRowExtension();

    public abstract CompressionScheme getCompressionScheme();

    public abstract Character getDelimiter();

    /**
     * Alias for getDelimiter(), so both names always return the same value.
     */
    public Character getSeparator() {
        return getDelimiter();
    }

    @Override
    protected void validate() {
        // Base-class checks run first, before the partition count is checked.
        super.validate();
        // For example, 0 or -5 partitions throw here, while 1 passes.
        if (getNumPartitions() <= 0) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_STORE_NUM_PARTITIONS", getNumPartitions()));
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes means two different subclasses are never equal, even when every
        // getter returns the same values.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AbstractFileGraphStoringConfig that = (AbstractFileGraphStoringConfig) o;
        if (!Objects.equals(getNumPartitions(), that.getNumPartitions())) {
            return false;
        }
        if (!Objects.equals(getBasePath(), that.getBasePath())) {
            return false;
        }
        if (!Objects.equals(getInitialPartitionIndex(), that.getInitialPartitionIndex())) {
            return false;
        }
        if (!Objects.equals(getVertexExtension(), that.getVertexExtension())) {
            return false;
        }
        if (!Objects.equals(getEdgeExtension(), that.getEdgeExtension())) {
            return false;
        }
        if (!Objects.equals(getRowExtension(), that.getRowExtension())) {
            return false;
        }
        return Objects.equals(getDelimiter(), that.getDelimiter());
    }

    @Override
    public int hashCode() {
        // Summing the hashes of the fields that equals() compares keeps the result consistent with
        // equals().
        int code = Objects.hashCode(getNumPartitions());
        code += Objects.hashCode(getBasePath());
        code += Objects.hashCode(getInitialPartitionIndex());
        code += Objects.hashCode(getVertexExtension());
        code += Objects.hashCode(getEdgeExtension());
        code += Objects.hashCode(getRowExtension());
        code += Objects.hashCode(getDelimiter());
        return code;
    }
}
