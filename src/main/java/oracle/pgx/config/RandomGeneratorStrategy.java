package oracle.pgx.config;

/**
 * Enum for the available random generator strategies.
 */
public enum RandomGeneratorStrategy {

  /**
   * Random number generators are initialized with random seeds.
   */
  NON_DETERMINISTIC,

  /**
   * Random number generators are initialized with deterministic seeds.
   */
  DETERMINISTIC;

  /**
   * Returns the string representation of this enum
   *
   * @return the string representation of this enum
   */
  public String toKey() {
    // Lower-cases the constant name, so NON_DETERMINISTIC becomes "non_deterministic".
    return this.name().toLowerCase();
  }

  @Override
  public String toString() {
    // The printed form is the same as the key.
    return toKey();
  }

}
