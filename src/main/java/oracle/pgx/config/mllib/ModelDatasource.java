package oracle.pgx.config.mllib;

/**
 * This selects where a model is saved to or loaded from, and is shared by the loading, storing and
 * repository configs.
 */
public enum ModelDatasource {

  /**
   * Save or load a model to or from the file system.
   */
  FILE,

  /**
   * Save or load a model to or from a database.
   */
  DB

}
