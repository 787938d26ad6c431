/*
 * Two units, epochs or steps, for counting an evaluation frequency.
 */
package oracle.pgx.config.mllib;

public enum EvaluationFrequencyScale {
  EPOCH, STEP;
}
