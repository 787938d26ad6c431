package oracle.pgx.config.mllib;

/**
 * Configuration for storing a model to a database. The password may instead be given by a keystore
 * alias; it is then filled in from the keystore before storing.
 */
public class DbModelStoringConfiguration extends ModelStoringConfiguration {

  /** Password to connect with. */
  private String password;

  /** Alias of the password in the keystore. */
  private String keystoreAlias;

  /**
   * Used when the configuration is read from JSON; the kind is set from there.
   */
  public DbModelStoringConfiguration() {
    setDatasource(ModelDatasource.DB);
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
}
