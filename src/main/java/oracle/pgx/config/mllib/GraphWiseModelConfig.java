package oracle.pgx.config.mllib;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.internal.categorymapping.CategoryMappingConfig;
import oracle.pgx.config.mllib.inputconfig.InputPropertyConfig;

/**
 * This class is the basis for the definition of a GraphWise model.
 * <p>
 * Details about the architecture and the training of graph convolution models can
 * be found in the {@link GraphWiseBaseModelConfig} class.
 */
public abstract class GraphWiseModelConfig extends GraphWiseBaseModelConfig {

  /**
   * Default {@link GraphWiseModelConfig} mode.
   */
  public static final GraphConvModelVariant DEFAULT_MODE = null;

  /**
   * {@link GraphWiseModelConfig} mode.
   */
  private GraphConvModelVariant variant = DEFAULT_MODE;

  /**
   * The list of target vertex sets used by the model.
   * <p>
   * Each target set is given as a set of vertex labels and identifies a subset of "target vertices" of the graph.
   */
  private List<Set<String>> targetVertexLabelSets;

  /**
   * Creates a model configuration with default values. It needs to be initialized with appropriate values.
   */
  GraphWiseModelConfig() {  }

  /**
   * Creates a model configuration from the given values.
   */
  public GraphWiseModelConfig(int batchSize, int numEpochs, double learningRate, double weightDecay, int embeddingDim, Integer seed,
                              GraphWiseBaseConvLayerConfig[] convLayerConfigs,
                              boolean standardize, boolean normalize, boolean shuffle, List<String> vertexInputPropertyNames, List<String> edgeInputPropertyNames,
                              Map<String, InputPropertyConfig> vertexInputPropertyConfigs, Map<String, InputPropertyConfig> edgeInputPropertyConfigs,
                              CategoryMappingConfig categoryMappingConfig, boolean fitted,
                              double trainingLoss, int vertexInputFeatureDim, int edgeInputFeatureDim,
                              List<Set<String>> targetVertexLabelSets, Backend backend,
                              GraphConvModelVariant variant, boolean enableAccelerator, GraphWiseValidationConfig validationConfig) {
    // Everything except the target label sets and the variant goes to the superclass; those two
    // are stored only by this class.
    super(batchSize, numEpochs, learningRate, weightDecay, embeddingDim, seed, convLayerConfigs, standardize, normalize, shuffle,
            vertexInputPropertyNames, edgeInputPropertyNames,
            vertexInputPropertyConfigs, edgeInputPropertyConfigs,
            categoryMappingConfig, fitted,
            trainingLoss, vertexInputFeatureDim, edgeInputFeatureDim,
            backend, enableAccelerator, validationConfig);
    // The list is kept by reference, so later changes made by the caller show through this config.
    this.targetVertexLabelSets = targetVertexLabelSets;
    // This assigns the variant directly, skipping the set-once check in setVariant. A non-null
    // value here makes any later setVariant call throw.
    this.variant = variant;
  }

  /**
   * Creates a copy of the source object.
   *
   * @param source an input configuration
   */
  GraphWiseModelConfig(GraphWiseModelConfig source) {
    super(source);
    // The setter stores the reference, so the copy and the source share one list of label sets.
    setTargetVertexLabelSets(source.getTargetVertexLabelSets());
    // The variant is copied directly, so a copy of a config whose variant is set cannot take a new
    // one through setVariant.
    this.variant = source.getVariant();
  }

  public GraphWiseModelConfig(GraphWiseModelConfig source, CategoryMappingConfig categoryMappingConfig) {
    this(source);
    // This is assigned after the full copy, so the given mapping replaces the source's on the
    // copy.
    this.categoryMappingConfig = categoryMappingConfig;
  }

  /**
   * Retrieves the list of target vertex sets, each one identified by a set of labels.
   *
   * @return the list of target vertex label sets
   */
  public List<Set<String>> getTargetVertexLabelSets() {
    return targetVertexLabelSets;
  }

  /**
   * Sets the list of target vertex sets, each one identified by a set of labels.
   *
   * @param targetVertexLabelSets the list of target vertex label sets
   */
  public final void setTargetVertexLabelSets(List<Set<String>> targetVertexLabelSets) {
    this.targetVertexLabelSets = targetVertexLabelSets;
  }

  /**
   * Sets the target vertex sets, one per label in input.
   * <p>
   * This is equivalent to {@link #setTargetVertexLabelSets(List)} when each set contains one label only.
   *
   * @param targetVertexLabels vertex labels identifying the target vertex sets
   */
  public void setTargetVertexLabels(List<String> targetVertexLabels) {
    // A null list throws NullPointerException. Each label becomes its own one-element set, so
    // ["a", "b"] gives [{a}, {b}]. Repeated labels give repeated sets.
    this.targetVertexLabelSets = listOfStringsToListOfSetOfStrings(targetVertexLabels);
  }

  /**
   * Sets the variant of the GraphWise model. The variant can only be set once.
   *
   * @param variant the GraphWise model variant
   * @throws IllegalStateException if the variant has already been set
   */
  public final void setVariant(GraphConvModelVariant variant) {
    // Null counts as unset, so setting null leaves the variant open. Once it is non-null, every
    // call throws, even one with the same value.
    if (this.variant != null) {
      throw new IllegalStateException(ErrorMessages.getMessage("IMMUTABLE_GRAPHWISE_VARIANT"));
    }
    this.variant = variant;
  }

  /**
   * Whether the model predicts a number (regression) rather than a class.
   *
   * @return false unless a subclass says otherwise
   */
  @JsonIgnore
  public boolean isRegression() {
    return false;
  }

  /**
   * Retrieves the GraphWise model variant.
   *
   * @return the variant of the underlying GraphWise model
   */
  public GraphConvModelVariant getVariant() {
    return variant;
  }

  private static List<Set<String>> listOfStringsToListOfSetOfStrings(List<String> targetVertexLabels) {
    // HashSet is used so each set can be changed later, which a singletonList would not allow.
    return targetVertexLabels.stream().map(label -> new HashSet<>(Collections.singletonList(label)))
            .collect(Collectors.toList());
  }

  /**
   * The variant of a GraphWise model.
   */
  public enum GraphConvModelVariant {

    /**
     * A standard GraphWise model.
     */
    GRAPHWISE,

    /**
     * The intertwined GraphWise variant.
     */
    INTERTWINED

  }

}
