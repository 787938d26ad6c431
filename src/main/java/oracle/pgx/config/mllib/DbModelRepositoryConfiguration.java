package oracle.pgx.config.mllib;

/**
 * Configuration of a model repository in a database. The password may instead be given by a
 * keystore alias; it is then filled in from the keystore before use.
 */
public class DbModelRepositoryConfiguration extends ModelRepositoryConfiguration {

  /** Password to connect with. */
  private String password;

  /** Alias of the password in the keystore. */
  private String keystoreAlias;

  public DbModelRepositoryConfiguration() {
    super(ModelDatasource.DB);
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
