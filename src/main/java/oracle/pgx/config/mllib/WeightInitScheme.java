package oracle.pgx.config.mllib;

/**
 * Weight initialization strategies available.
 */
public enum WeightInitScheme {
  /**
   * Reordering these constants changes their ordinals, and renaming one changes its name() string.
   */
  ZEROS, ONES, XAVIER_UNIFORM, HE, XAVIER
}
