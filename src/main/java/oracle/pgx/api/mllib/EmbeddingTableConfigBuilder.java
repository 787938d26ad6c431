package oracle.pgx.api.mllib;

import oracle.pgx.config.mllib.inputconfig.CategoricalPropertyConfig;
import oracle.pgx.config.mllib.inputconfig.EmbeddingTableConfig;

/**
 * Class for generating embedding table configurations.
 */
public class EmbeddingTableConfigBuilder
    extends CategoricalPropertyConfigBuilder<EmbeddingTableConfig, EmbeddingTableConfigBuilder> {

  /**
   * Package-private, so instances come from elsewhere in this package. The base categorical
   * settings are wrapped into a new EmbeddingTableConfig that every setter below then mutates.
   */
  EmbeddingTableConfigBuilder(CategoricalPropertyConfig baseConfig) {
    super();
    this.config = new EmbeddingTableConfig(baseConfig);
  }

  @Override
  protected EmbeddingTableConfigBuilder getThis() {
    return this;
  }

  /**
   * Set dimension of the resulting Embeddings.
   *
   * @param dim an integer specifying the dimension
   * @return this builder
   */
  public EmbeddingTableConfigBuilder setEmbeddingDimension(int dim) {
    this.config.setEmbeddingDimension(dim);
    return this;
  }

  /**
   * Set the out-of-vocabulary probability of the embedding table.
   *
   * @param outOfVocabularyProbability a double representing the probability.
   * @return this builder
   */
  public EmbeddingTableConfigBuilder setOutOfVocabularyProbability(double outOfVocabularyProbability) {
    this.config.setOutOfVocabularyProbability(outOfVocabularyProbability);
    return this;
  }

  @Override
  public EmbeddingTableConfig build() {
    // Setters store values without checking them, so invalid values only surface here. The same
    // config instance is returned on every call, so later setter calls also change configs already
    // built.
    config.validateProperties();
    return config;
  }
}
