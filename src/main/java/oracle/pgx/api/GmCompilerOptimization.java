package oracle.pgx.api;

/**
 * An enum that represents GM-specific compiler optimization flags.
 */
public enum GmCompilerOptimization {
  /**
   * Automatically transform batch BFS jobs.
   */
  AUTO_TRANSFORM_MS_BFS("-Xauto_transform_batch_bfs"),

  /**
   * Optimize for common neighbor iteration.
   */
  COMMON_NEIGHBOR_ITERATION("-Xcommon_nbr"),

  /**
   * Perform early pruning for common neighbor iterations.
   */
  COMMON_NEIGHBOR_ITERATION_EARLY_PRUNING("-Xearly-pruning"),

  /**
   * Substitute edge iterations with node iterations.
   */
  EDGE_ITERATOR_TO_NODE_ITERATOR("-Xedge_iter_to_node_iter"),

  /**
   * Eliminate empty code bodies.
   */
  ELIMINATE_EMPTY_CODE("-Xeliminate-empty-code"),

  /**
   * Remove unused variables in the executable.
   */
  ELIMINATE_UNUSED_VARIABLES("-Xeliminate-unused-variables"),

  /**
   * Fixed order of printing.
   */
  FIXED_PRINT_ORDER("-Xfixed_print_oder"),

  /**
   * Flip the edges of BFS iterations.
   */
  FLIP_BFS_EDGES("-Xflip_bfs_edges"),

  /**
   * Flip the edges of foreach loops.
   */
  FLIP_FOREACH_EDGES("-Xflip_foreach_edges"),

  /**
   * Hoist resource allocation out of loops.
   */
  HOIST_RESOURCES("-Xhoist-resources"),

  /**
   * Hoist statements out of loops.
   */
  HOIST_STATEMENTS("-Xhoist-statements"),

  /**
   * Inline vector operations.
   */
  INLINE_VECTOR_OPERATORS("-Xinline-vector-operations"),

  /**
   * Merge loop bodies.
   */
  MERGE_LOOPS("-Xmerge_loops"),

  /**
   * Merge properties if possible.
   */
  MERGE_PROPERTIES("-Xmerge_properties"),

  /**
   * Move assigns.
   */
  MOVE_ASSIGNS("-Xmove_assigns"),

  /**
   * Move foreach loops.
   */
  MOVE_FOREACH("-Xmove_foreach"),

  /**
   * Optimize reductions.
   */
  OPTIMIZE_REDUCTIONS("-Xoptimize_reductions"),

  /**
   * Precompute degree properties.
   */
  PRECOMPUTE_DEGREE("-Xmake_degree_property"),

  /**
   * Use privatization optimization.
   */
  PRIVATIZATION("-Xprivatization"),

  /**
   * Propagate writes.
   */
  PROPAGATE_WRITES("-Xpropagate_writes"),

  /**
   * Remove unused properties, i.e., properties that are written to but whose values are not read.
   */
  REMOVE_UNUSED_PROPERTIES("-Xremove_unused_properties"),

  /**
   * Remove unused scalar variables.
   */
  REMOVE_UNUSED_SCALARS("-Xremove_unused_scalars"),

  /**
   * Select the map implementation.
   */
  SELECT_MAP_IMPLEMENTATION("-Xselect_map_implementation"),

  /**
   * Select parallel regions.
   */
  SELECT_PARALLEL_REGIONS("-Xselect_par_regions"),

  /**
   * Select the sequential implementation.
   */
  SELECT_SEQ_IMPLEMENTATION("-Xselect_seq_implementation"),

  /**
   * Simplify min/max assignments.
   */
  SIMPLIFY_MIN_MAX_ASSIGN("-Xsimplify-min-max-assign"),

  /**
   * Specialize graph types.
   */
  SPECIALIZE_GRAPH_TYPES("-Xspecialize_graph_types");

  /**
   * The exact option string for this optimization. Spellings mix hyphens and underscores between
   * constants, so each string must be kept character for character rather than normalized.
   */
  private final String flag;

  /**
   * Each constant carries exactly one flag, fixed when the enum is initialized.
   */
  GmCompilerOptimization(String flag) {
    this.flag = flag;
  }

  /**
   * Returns the flag with which this optimization is enabled.
   *
   * @return the flag with which this optimization is enabled
   */
  public String getFlag() {
    // Returns the stored string unchanged, e.g. MERGE_LOOPS gives "-Xmerge_loops" and
    // HOIST_RESOURCES gives "-Xhoist-resources".
    return flag;
  }
}
