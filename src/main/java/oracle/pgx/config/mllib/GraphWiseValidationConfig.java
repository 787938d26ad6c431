package oracle.pgx.config.mllib;

/**
 * This class is used to set the validation options.
 */
public class GraphWiseValidationConfig {

  /**
   * The default evaluation frequency.
   */
  public static final int DEFAULT_EVALUATION_FREQUENCY = 1;

  /**
   * The default evaluation frequency scale.
   */
  public static final EvaluationFrequencyScale DEFAULT_EVALUATION_FREQUENCY_SCALE = EvaluationFrequencyScale.EPOCH;

  /**
   * The frequency of validation, measured in units given by {@link #evaluationFrequencyScale}.
   */
  private int evaluationFrequency = DEFAULT_EVALUATION_FREQUENCY;

  /**
   * The scale in which the evaluation frequency is measured.
   */
  private EvaluationFrequencyScale evaluationFrequencyScale = DEFAULT_EVALUATION_FREQUENCY_SCALE;

  /**
   * Creates a validation configuration with default values.
   */
  public GraphWiseValidationConfig() {  }

  /**
   * Creates a copy of the source object.
   *
   * @param source an input configuration
   */
  public GraphWiseValidationConfig(GraphWiseValidationConfig source) {
    // A null source throws NullPointerException. Both fields are a primitive and an enum, so the
    // copy is fully independent of the source.
    this.evaluationFrequency = source.getEvaluationFrequency();
    this.evaluationFrequencyScale = source.getEvaluationFrequencyScale();
  }

  /**
   * Retrieves the number of units between two consecutive validations,
   * as specified by {@link EvaluationFrequencyScale}.
   *
   * @return the frequency of validation
   */
  public int getEvaluationFrequency() {
    // With the defaults of 1 and EPOCH, validation runs after every epoch.
    return evaluationFrequency;
  }

  /**
   * Defines the evaluation frequency.
   *
   * @param evaluationFrequency the evaluation frequency.
   */
  public void setEvaluationFrequency(int evaluationFrequency) {
    // Nothing rejects zero or negative values here.
    this.evaluationFrequency = evaluationFrequency;
  }

  /**
   * Retrieves the unit of measurement used for validation frequency.
   *
   * @return the scale for evaluation frequency
   */
  public EvaluationFrequencyScale getEvaluationFrequencyScale() {
    return evaluationFrequencyScale;
  }

  /**
   * Sets the unit of measurement used for validation frequency.
   *
   * @param evaluationFrequencyScale the scale for evaluation frequency
   */
  public void setEvaluationFrequencyScale(EvaluationFrequencyScale evaluationFrequencyScale) {
    // Null is stored as-is, with no fallback to EPOCH.
    this.evaluationFrequencyScale = evaluationFrequencyScale;
  }


}
