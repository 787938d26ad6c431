/*
 * Base for foreign-key column configs; its hash code combines the column name and what the column
 * references.
 */
package oracle.pgx.config;

import java.util.Objects;

import oracle.pgx.api.keys.ForeignKeyColumnDescriptor;

abstract class AbstractForeignKeyColumnConfig extends AbstractConfig implements ForeignKeyColumnDescriptor {
    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return Objects.hash(getName(), getReferences());
    }
}
