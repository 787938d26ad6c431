package oracle.pgx.config.mllib;

/**
 * Enum that holds the supported model kinds.
 */
public enum ModelKind {

  /**
   * DeepWalk node embedding model.
   */
  DEEPWALK,

  /**
   * Pg2vec graph embedding model.
   */
  PG2VEC,

  /**
   * Supervised GraphWise model.
   */
  SUPERVISED_GRAPHWISE,

  /**
   * Unsupervised GraphWise model.
   */
  UNSUPERVISED_GRAPHWISE,

  /**
   * Supervised EdgeWise model.
   */
  SUPERVISED_EDGEWISE,

  /**
   * Unsupervised EdgeWise model.
   */
  UNSUPERVISED_EDGEWISE,

  /**
   * The trailing comma and lone semicolon let a new constant be appended without touching the
   * previous line.
   */
  ;

}
