package oracle.pgx.api.mllib;

import oracle.pgx.config.mllib.inputconfig.CategoricalPropertyConfig;
import oracle.pgx.config.mllib.inputconfig.OneHotEncodingConfig;

/**
 * Class for generating one-hot encoding configurations.
 */
public class OneHotEncodingConfigBuilder
    extends CategoricalPropertyConfigBuilder<OneHotEncodingConfig, OneHotEncodingConfigBuilder> {

  /**
   * Package-private, so instances come from {@link CategoricalPropertyConfigBuilder#oneHotEncoding()}.
   * The base categorical settings are wrapped into a new OneHotEncodingConfig.
   */
  OneHotEncodingConfigBuilder(CategoricalPropertyConfig baseConfig) {
    super();
    this.config = new OneHotEncodingConfig(baseConfig);
  }

  @Override
  protected OneHotEncodingConfigBuilder getThis() {
    return this;
  }

  @Override
  public OneHotEncodingConfig build() {
    config.validateProperties();
    return config;
  }
}
