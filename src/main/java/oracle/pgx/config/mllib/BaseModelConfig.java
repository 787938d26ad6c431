package oracle.pgx.config.mllib;

/**
 * Base interface for model configs, holding the options common to all model types.
 */
public interface BaseModelConfig {

  /**
   * @return The number of epochs to train for.
   */
  int getNumEpochs();

  /**
   * @return The batch size.
   */
  int getBatchSize();

  /**
   * @return The seed.
   */
  Long getSeed();

  /**
   * @return Whether or not to shuffle the training data.
   */
  boolean isShuffle();

  /**
   * Sets the training loss for this model.
   */
  void setLoss(final Double trainingLoss);

}
