package oracle.pgx.api.internal.compat;

/**
 * The Graph Configuration versions supported in this API
 */
public enum GraphConfigurationVersion {
  /**
   * This graph configuration version allows for composite key declaration
   **/
  GRAPH_CONFIG_WITH_COMPOSITE_KEYS_SUPPORT(true),

  /**
   * This graph configuration version does not allow composite key declaration
   */
  LEGACY_GRAPH_CONFIG_FORMAT(false);

  /**
   * Fixed per constant. Only GRAPH_CONFIG_WITH_COMPOSITE_KEYS_SUPPORT carries true.
   */
  private final boolean isCompositeKeysSupported;

  GraphConfigurationVersion(boolean isCompositeKeysSupported) {
    this.isCompositeKeysSupported = isCompositeKeysSupported;
  }

  /**
   * @return true if the GraphConfig version supports composite keys, false otherwise
   */
  public boolean isCompositeKeysSupported() {
    return this.isCompositeKeysSupported;
  }
}
