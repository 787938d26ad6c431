/*
 * Base for graph configs that read vertices and edges from two text tables. It builds on the file
 * config's validation by rejecting partitioning by label, and it adds the datastore to equality
 * and hashing.
 */
package oracle.pgx.config;

import java.util.Objects;

import oracle.pgx.common.NotImplementedException;
import oracle.pgx.common.util.ErrorMessages;

/**
 * Abstract class for TwoTables text graph configs.
 */
public abstract class AbstractTwoTablesTextGraphConfig extends AbstractFileGraphConfig implements TwoTablesGraphConfig {

  @Override
  public TwoTablesTextGraphConfigBuilder toGraphConfigBuilder() {
    // The cast needs the concrete subclass to implement TwoTablesTextGraphConfig.
    return new TwoTablesTextGraphConfigBuilder().copyFrom((TwoTablesTextGraphConfig) this);
  }

  @Override
  protected void validate() {
    super.validate();
    // PartitionWhileLoading.BY_LABEL is refused here; the error message reports the format and the
    // datastore.
    if (Objects.equals(PartitionWhileLoading.BY_LABEL, getPartitionWhileLoading())) {
      throw new IllegalArgumentException(ErrorMessages.getMessage(
          "PARTITIONING_WHILE_LOADING_NOT_SUPPORTED_BY_TWO_TABLES_NOT_RDBMS",
          getFormat(), getDatastore()));
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    AbstractTwoTablesTextGraphConfig that = (AbstractTwoTablesTextGraphConfig) o;

    if (!super.equals(that)) {
      return false;
    }
    return Objects.equals(getDatastore(), that.getDatastore());
  }

  @Override
  public int hashCode() {
    int code = super.hashCode();
    code += getDatastore().hashCode();
    return code;
  }

  @Override
  public boolean hasEdgeKeys() {
    throw new NotImplementedException("not implemented");
  }
}
