/*
 * Base for graph configs that load vertices and edges from two database tables, reached either
 * through a JDBC URL or a data source id. validate() runs the parent checks first, then the
 * connection rules, then the rule that at least one table is set and loaded, and then name checks
 * on the tables, columns and property names. Loading of vertices or edges is skipped whenever its
 * table name is null, so getName, the skip flags and the validation all depend on those two
 * getters. equals and hashCode add the connection, table and column settings to the parent's
 * fields.
 */
package oracle.pgx.config;

import java.util.Objects;

import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.common.util.NameValidator;

/**
 * Abstract class for RDBMS TwoTables Data Sources.
 */
public abstract class AbstractTwoTablesRdbmsGraphConfig extends GraphConfig
    implements TwoTablesGraphConfig, DbConnectionConfig {

  @Override
  public TwoTablesRdbmsGraphConfigBuilder toGraphConfigBuilder() {
    // The cast only works if the concrete subclass also implements TwoTablesRdbmsGraphConfig;
    // otherwise it throws ClassCastException.
    return new TwoTablesRdbmsGraphConfigBuilder().copyFrom((TwoTablesRdbmsGraphConfig) this);
  }

  @Override
  public boolean supportsVectorProperties() {
    return false;
  }

  private void validateEmptyGraph() {
    // Neither table is set, so there is nothing to load.
    if (!hasNodesTable() && !hasEdgesTable()) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("TABLE_NAMES_NOT_SET"));
    }
    // With no nodes table, skipVertexLoading() already returns true, so also skipping edges would
    // leave nothing to load.
    if (!hasNodesTable() && skipEdgeLoading()) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("CANNOT_SKIP_BOTH_EDGES_VERTICES"));
    }
    if (!hasEdgesTable() && skipVertexLoading()) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("CANNOT_SKIP_BOTH_EDGES_VERTICES"));
    }
  }

  private String getPassword() {
    // The password is read from the raw value map and not through a getter, so a missing key gives
    // null.
    Object pwd = ((TwoTablesRdbmsGraphConfig) this).getValues().get(TwoTablesRdbmsGraphConfig.Field.PASSWORD);
    return (String) pwd;
  }

  private void validateJdbcUrl() {
    // Without a JDBC URL none of the rules below apply.
    if (getJdbcUrl() == null) {
      return;
    }
    if (getDataSourceId() != null) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("DATA_SOURCE_ID_CANNOT_BE_COMBINED_WITH_JDBC"));
    }
    // A JDBC connection needs credentials, either a password or a keystore alias.
    if (getPassword() == null && getKeystoreAlias() == null) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("KEYSTORE_OR_PWD_REQUIRED"));
    }
    // The prefix check ignores case, so "JDBC:ORACLE:THIN:..." passes and any other driver prefix
    // is rejected.
    if (!getJdbcUrl().toLowerCase().startsWith("jdbc:oracle:thin:")) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_JDBC_URI", getJdbcUrl()));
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

    AbstractTwoTablesRdbmsGraphConfig that = (AbstractTwoTablesRdbmsGraphConfig) o;

    if (!super.equals(that)) {
      return false;
    }
    if (!Objects.equals(getJdbcUrl(), that.getJdbcUrl())) {
      return false;
    }
    if (!Objects.equals(getUsername(), that.getUsername())) {
      return false;
    }
    if (!Objects.equals(getKeystoreAlias(), that.getKeystoreAlias())) {
      return false;
    }
    if (!Objects.equals(getNodesTableName(), that.getNodesTableName())) {
      return false;
    }
    if (!Objects.equals(getNodesKeyColumn(), that.getNodesKeyColumn())) {
      return false;
    }
    if (!Objects.equals(getEdgesTableName(), that.getEdgesTableName())) {
      return false;
    }
    if (!Objects.equals(getEdgesKeyColumn(), that.getEdgesKeyColumn())) {
      return false;
    }
    if (!Objects.equals(getToNidColumn(), that.getToNidColumn())) {
      return false;
    }
    return Objects.equals(getFromNidColumn(), that.getFromNidColumn());
  }

  @Override
  public int hashCode() {
    // Adds the parent hash and the hash of each non-null field. It uses only fields that equals
    // also compares, so equal configs always get equal hashes.
    int hash = super.hashCode();

    if (getJdbcUrl() != null) {
      hash += getJdbcUrl().hashCode();
    }
    if (getUsername() != null) {
      hash += getUsername().hashCode();
    }
    if (getKeystoreAlias() != null) {
      hash += getKeystoreAlias().hashCode();
    }
    if (hasNodesTable()) {
      hash += getNodesTableName().hashCode();
    }
    if (getNodesKeyColumn() != null) {
      hash += getNodesKeyColumn().hashCode();
    }
    if (hasEdgesTable()) {
      hash += getEdgesTableName().hashCode();
    }
    if (hasEdgeKeys()) {
      hash += getEdgesKeyColumn().hashCode();
    }
    if (getToNidColumn() != null) {
      hash += getToNidColumn().hashCode();
    }
    if (getFromNidColumn() != null) {
      hash += getFromNidColumn().hashCode();
    }

    return hash;
  }

  @Override
  protected void validate() {
    // The parent validation runs before the checks specific to this class.
    super.validate();
    validateJdbcUrl();
    validateEmptyGraph();
    NameValidator.validate(getNodesTableName(), getEdgesTableName());
    NameValidator.validate(getNodesKeyColumn(), getEdgesKeyColumn(), getFromNidColumn(), getToNidColumn());
    NameValidator.validate(getNodesLabelColumn(), getEdgesLabelColumn());
    for (GraphPropertyConfig prop : getEdgeProps()) {
      NameValidator.validate(prop.getName());
    }
    for (GraphPropertyConfig prop : getVertexProps()) {
      NameValidator.validate(prop.getName());
    }
  }

  @Override
  public String getName() {
    // String concatenation turns a null name into "null". For example, nodes "V" with no edges
    // table gives "V_null".
    return getNodesTableName() + "_" + getEdgesTableName();
  }

  public abstract String getNodesTableName();

  public abstract String getEdgesTableName();

  public abstract Integer getNumConnections();

  public abstract boolean hasDefaultValue(TwoTablesRdbmsGraphConfig.Field field);

  public String getLabelValueDelimiter() {
    return getLoadingOptions().getPropertyValueDelimiter();
  }

  public boolean hasNodesTable() {
    return getNodesTableName() != null;
  }

  public boolean hasEdgesTable() {
    return getEdgesTableName() != null;
  }

  @Override
  public boolean hasEdgeKeys() {
    return getEdgesKeyColumn() != null;
  }

  @Override
  public boolean skipVertexLoading() {
    // Vertex loading is skipped if the parent says so or if no nodes table is set.
    return super.skipVertexLoading() || !hasNodesTable();
  }

  @Override
  public boolean skipEdgeLoading() {
    return super.skipEdgeLoading() || !hasEdgesTable();
  }

  /**
   * Get the total number of connections for loading tables: the given default total if the number of connections
   * was not set, otherwise the configured number multiplied by the number of machines.
   */
  public Integer getNumConnections(int machineCount, int defaultNumConnectionsTotal) {
    // An unset count returns the default total as it is, without multiplying. A configured 4 on 3
    // machines returns 12.
    if (hasDefaultValue(TwoTablesRdbmsGraphConfig.Field.NUM_CONNECTIONS)) {
      return defaultNumConnectionsTotal;
    }
    return getNumConnections() * machineCount;
  }
}
