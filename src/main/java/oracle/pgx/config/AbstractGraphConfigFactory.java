package oracle.pgx.config;

/**
 * Abstract class for all graph config factories
 * 
 */
public abstract class AbstractGraphConfigFactory<T extends GraphConfig> extends AbstractConfigFactory<T> {

  protected abstract boolean supports(Format format);

  public AbstractGraphConfigFactory() {}

  /**
   * Package-private, so only classes in this package choose parseHiddenValues.
   */
  AbstractGraphConfigFactory(boolean parseHiddenValues) {
    super(parseHiddenValues);
  }
}
