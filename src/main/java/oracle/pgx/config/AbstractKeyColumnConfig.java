/*
 * Base for key column configs, hashing each one by its name alone.
 */
package oracle.pgx.config;

import java.util.Objects;

import oracle.pgx.api.keys.KeyColumnDescriptor;

abstract class AbstractKeyColumnConfig extends AbstractConfig implements KeyColumnDescriptor {

  @Override
  public int hashCode() {
    // Objects.hash accepts a null name and returns a fixed value rather than throwing.
    return Objects.hash(getName());
  }
}
