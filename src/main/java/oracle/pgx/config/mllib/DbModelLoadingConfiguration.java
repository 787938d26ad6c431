package oracle.pgx.config.mllib;

/**
 * Configuration for loading a model from a model store in a database. The password may instead be
 * given by a keystore alias; it is then filled in from the keystore before loading.
 */
public class DbModelLoadingConfiguration extends ModelLoadingConfiguration {

  /** Owner (schema) of the model store. */
  private String owner;

  /** Id of the data source to connect through. */
  private String dataSourceId;

  /** JDBC URL of the database. */
  private String jdbcUrl;

  /** User name to connect with. */
  private String username;

  /** Password to connect with. */
  private String password;

  /** Alias of the password in the keystore. */
  private String keystoreAlias;

  /** Name of the model store. */
  private String modelstore;

  /** Name of the model in the store. */
  private String modelname;

  public DbModelLoadingConfiguration(ModelKind modelKind) {
    super(modelKind, ModelDatasource.DB);
  }

  public String getOwner() {
    return owner;
  }

  public void setOwner(String owner) {
    this.owner = owner;
  }

  public String getDataSourceId() {
    return dataSourceId;
  }

  public void setDataSourceId(String dataSourceId) {
    this.dataSourceId = dataSourceId;
  }

  public String getJdbcUrl() {
    return jdbcUrl;
  }

  public void setJdbcUrl(String jdbcUrl) {
    this.jdbcUrl = jdbcUrl;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getKeystoreAlias() {
    return keystoreAlias;
  }

  public void setKeystoreAlias(String keystoreAlias) {
    this.keystoreAlias = keystoreAlias;
  }

  public String getModelstore() {
    return modelstore;
  }

  public void setModelstore(String modelstore) {
    this.modelstore = modelstore;
  }

  public String getModelname() {
    return modelname;
  }

  public void setModelname(String modelname) {
    this.modelname = modelname;
  }
}
