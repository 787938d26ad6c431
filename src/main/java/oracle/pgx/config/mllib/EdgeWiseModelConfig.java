/*
 * Abstract base for model configs that learn on edges. On top of the graphwise settings it adds a
 * target list of edge label sets, an edge embedding dimension, an edge combination method and a
 * model variant. The full constructor hands all shared settings to GraphWiseBaseModelConfig and
 * keeps the four edge-specific ones here; the copy constructor does the same from another
 * instance. The variant may be set only once: setVariant rejects any change after a non-null
 * variant is in place.
 */
package oracle.pgx.config.mllib;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.internal.categorymapping.CategoryMappingConfig;
import oracle.pgx.config.mllib.edgecombination.EdgeCombinationMethod;
import oracle.pgx.config.mllib.edgecombination.EdgeCombinationMethods;
import oracle.pgx.config.mllib.inputconfig.InputPropertyConfig;

public abstract class EdgeWiseModelConfig extends GraphWiseBaseModelConfig {

  /**
   * Both defaults are null, so a config built with the no-argument constructor has no edge
   * embedding dimension and no variant until one is set.
   */
  public final static Integer EDGE_EMBEDDING_SIZE = null; // size of the embeddings for edge properties
  public final static EdgeWiseConvModelVariant DEFAULT_MODE = null; // default model variant

  private EdgeWiseConvModelVariant variant = DEFAULT_MODE;
  private Integer edgeEmbeddingDim = EDGE_EMBEDDING_SIZE;
  private EdgeCombinationMethod edgeCombinationMethod = EdgeCombinationMethods.DEFAULT_CONCAT_METHOD;
  /**
   * Null until a constructor or setter assigns it; each inner set is one group of edge labels.
   */
  private List<Set<String>> targetEdgeLabelSets;

  EdgeWiseModelConfig() {
  }

  public EdgeWiseModelConfig(final int batchSize, final int numEpochs, final double learningRate,
      final double weightDecay, final int embeddingDim, final Integer seed,
      final GraphWiseBaseConvLayerConfig[] convLayerConfigs, final boolean standardize, final boolean normalize,
      final boolean shuffle, final List<String> vertexInputPropertyNames,
      final List<String> edgeInputPropertyNames, final Map<String, InputPropertyConfig> vertexInputPropertyConfigs,
      final Map<String, InputPropertyConfig> edgeInputPropertyConfigs,
      final CategoryMappingConfig categoryMappingConfig, final boolean fitted,
      final double trainingLoss, final int vertexInputFeatureDim, final int edgeInputFeatureDim,
      final List<Set<String>> targetEdgeLabelSets, final Backend backend, final Integer edgeEmbeddingDim,
      final EdgeWiseConvModelVariant variant, final EdgeCombinationMethod edgeCombinationMethod,
      final boolean enableAccelerator, final GraphWiseValidationConfig validationConfig) {
    super(batchSize, numEpochs, learningRate, weightDecay, embeddingDim, seed, convLayerConfigs, standardize,
        normalize, shuffle, vertexInputPropertyNames, edgeInputPropertyNames, vertexInputPropertyConfigs,
        edgeInputPropertyConfigs,
        categoryMappingConfig, fitted, trainingLoss, vertexInputFeatureDim, edgeInputFeatureDim, backend,
        enableAccelerator, validationConfig);
    this.targetEdgeLabelSets = targetEdgeLabelSets;
    this.edgeEmbeddingDim = edgeEmbeddingDim;
    this.edgeCombinationMethod = edgeCombinationMethod;
    this.variant = variant;
  }

  EdgeWiseModelConfig(final EdgeWiseModelConfig source) {
    super(source);
    // The source's list is shared, not copied, so edits to it affect both configs.
    setTargetEdgeLabelSets(source.getTargetEdgeLabelSets());
    this.edgeEmbeddingDim = source.getEdgeEmbeddingDim();
    this.edgeCombinationMethod = source.getEdgeCombinationMethod();
    // Assigning the field directly copies the source's variant without the once-only check in
    // setVariant.
    this.variant = source.getVariant();
  }

  /**
   * Returns the list of label sets the model should be trained on.
   */
  public List<Set<String>> getTargetEdgeLabelSets() {
    return targetEdgeLabelSets;
  }

  /**
   * Final because the copy constructor calls it; a subclass override would otherwise run before
   * that subclass's own fields are initialised.
   */
  public final void setTargetEdgeLabelSets(List<Set<String>> sets) {
    this.targetEdgeLabelSets = sets;
  }

  /**
   * Sets a list of edge labels, each wrapped into its own single-label set (see
   * {@link #setTargetEdgeLabelSets(List)} taking a list of sets as parameter).
   */
  public void setTargetEdgeLabels(List<String> list) {
    // A null list throws NullPointerException.
    this.targetEdgeLabelSets = listOfStringsToListOfSetOfStrings(list);
  }

  /**
   * Returns the embedding dimension used for edge properties.
   */
  public Integer getEdgeEmbeddingDim() {
    return edgeEmbeddingDim;
  }

  /**
   * Sets the edge embedding dimension.
   */
  public void setEdgeEmbeddingDim(final Integer edgeEmbeddingDim) {
    this.edgeEmbeddingDim = edgeEmbeddingDim;
  }

  public EdgeCombinationMethod getEdgeCombinationMethod() {
    return edgeCombinationMethod;
  }

  public void setEdgeCombinationMethod(final EdgeCombinationMethod edgeCombinationMethod) {
    this.edgeCombinationMethod = edgeCombinationMethod;
  }

  public final void setVariant(final EdgeWiseConvModelVariant variant) {
    // For example, once the full constructor has received EDGEWISE, any setVariant call throws.
    // Setting null keeps the variant open to a later set.
    if (this.variant != null) {
      throw new IllegalStateException(ErrorMessages.getMessage("IMMUTABLE_EDGEWISE_VARIANT"));
    }

    this.variant = variant;
  }

  public EdgeWiseConvModelVariant getVariant() {
    return variant;
  }

  private static List<Set<String>> listOfStringsToListOfSetOfStrings(List<String> list) {
    // Turns [a, b] into [{a}, {b}]; duplicate labels stay as separate one-element sets.
    return list.stream().map(v -> new HashSet<>(Collections.singletonList(v))).collect(Collectors.toList());
  }

  public enum EdgeWiseConvModelVariant {

    EDGEWISE, INTERTWINED_EDGEWISE

  }

}
