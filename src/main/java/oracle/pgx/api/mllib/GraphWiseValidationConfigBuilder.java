package oracle.pgx.api.mllib;

import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.mllib.EvaluationFrequencyScale;
import oracle.pgx.config.mllib.GraphWiseValidationConfig;

/**
 * Class for generating GraphWise-V validation configurations.
 */
public class GraphWiseValidationConfigBuilder {

  private GraphWiseValidationConfig validationConfig;

  /**
   * Constructs an instance of this class.
   */
  public GraphWiseValidationConfigBuilder() {
    super();
    // Holds every setting; build() returns this same instance rather than a copy.
    this.validationConfig = new GraphWiseValidationConfig();
  }

  /**
   * Set evaluation frequency for early stopping and plateau evaluation strategies.
   *
   * @param evaluationFrequency frequency at which early stopping and plateau evaluation strategies are checked.
   * @return this builder
   */
  public GraphWiseValidationConfigBuilder setEvaluationFrequency(Integer evaluationFrequency) {
    // Boxed, so the value is stored as given; the positivity rule is enforced only in build().
    validationConfig.setEvaluationFrequency(evaluationFrequency);
    return this;
  }

  /**
   * Set evaluation frequency scale for early stopping and plateau evaluation strategies.
   *
   * @param evaluationFrequencyScale scale at which to evaluate model quality.
   * @return this builder
   */
  public GraphWiseValidationConfigBuilder setEvaluationFrequencyScale(EvaluationFrequencyScale evaluationFrequencyScale) {
    validationConfig.setEvaluationFrequencyScale(evaluationFrequencyScale);
    return this;
  }

  /**
   * Validate early stopping evaluation frequency. Throws an exception if value is non-positive
   */
  private void validateEvaluationFrequency() {
    // Zero and negative frequencies throw, and 1 is the smallest accepted value. The scale set
    // alongside it is not checked.
    if (validationConfig.getEvaluationFrequency() <= 0) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_EVALUATION_FREQUENCY",
          validationConfig.getEvaluationFrequency()));
    }
  }

  /**
   * @return validation config for GraphWise.
   */
  public GraphWiseValidationConfig build() {
    // Only the evaluation frequency is validated before the config is returned.
    validateEvaluationFrequency();
    return validationConfig;
  }
}
