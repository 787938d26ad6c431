/*
 * Holds the settings of an unsupervised edge-wise model. It adds a loss function choice and a DGI
 * layer config to the state kept by EdgeWiseModelConfig. A config is built empty with defaults,
 * read from JSON through the annotated creator, or copied from another instance, optionally with a
 * replacement category mapping. The creator hands most values to the superclass and then sets the
 * two local fields. The copy constructors go through the final setters, so a subclass cannot
 * change what those calls do during construction.
 */
package oracle.pgx.config.mllib;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.pgx.config.internal.EdgeCombinationMethodDeserializer;
import oracle.pgx.config.internal.GraphWiseBaseConvLayerConfigDeserializer;
import oracle.pgx.config.internal.categorymapping.CategoryMappingConfig;
import oracle.pgx.config.mllib.edgecombination.EdgeCombinationMethod;
import oracle.pgx.config.mllib.inputconfig.InputPropertyConfig;

public class UnsupervisedEdgeWiseModelConfig extends EdgeWiseModelConfig {

  /**
   * Only one loss is defined, so the default and any value named in JSON can only be
   * SIGMOID_CROSS_ENTROPY.
   */
  public enum LossFunction {
    SIGMOID_CROSS_ENTROPY;
  }

  public static final LossFunction DEFAULT_LOSS_FUNCTION = LossFunction.SIGMOID_CROSS_ENTROPY;
  /**
   * Built once and shared. Every config made with the no-argument constructor points at this same
   * object until setDgiLayerConfig replaces it.
   */
  public static final GraphWiseDgiLayerConfig DEFAULT_DGI_LAYER_CONFIG = new GraphWiseDgiLayerConfig();

  /**
   * These field initializers apply to every constructor, but the JSON creator overwrites both
   * fields with whatever Jackson passes in.
   */
  private LossFunction lossFunction = DEFAULT_LOSS_FUNCTION;
  private GraphWiseDgiLayerConfig dgiLayerConfig = DEFAULT_DGI_LAYER_CONFIG;

  /**
   * Leaves all superclass state at its own defaults. The two local fields keep
   * DEFAULT_LOSS_FUNCTION and the shared DEFAULT_DGI_LAYER_CONFIG.
   */
  public UnsupervisedEdgeWiseModelConfig() {
  }

  /**
   * Jackson builds the config from these named JSON properties. When optional primitives such as
   * weightDecay, edgeInputFeatureDim and enableAccelerator are absent, Jackson supplies 0.0, 0 and
   * false. Absent optional objects arrive as null.
   */
  @JsonCreator
  public UnsupervisedEdgeWiseModelConfig(@JsonProperty(required = true, value = "batchSize") int batchSize,
                                         @JsonProperty(required = true, value = "numEpochs") int numEpochs,
                                         @JsonProperty(required = true, value = "learningRate") double learningRate,
                                         @JsonProperty(required = false, value = "weightDecay") double weightDecay,
                                         @JsonProperty(required = true, value = "embeddingDim") int embeddingDim,
                                         @JsonProperty(required = false, value = "edgeEmbeddingDim")
                                             Integer edgeEmbeddingDim,
                                         @JsonProperty(required = true, value = "seed") Integer seed,
                                         @JsonDeserialize(contentUsing = GraphWiseBaseConvLayerConfigDeserializer.class)
                                         @JsonProperty(required = true, value = "convLayerConfigs")
                                             GraphWiseBaseConvLayerConfig[] convLayerConfigs,
                                         @JsonProperty(required = true, value = "standardize") boolean standardize,
                                         @JsonProperty(required = true, value = "shuffle") boolean shuffle,
                                         @JsonProperty(required = true, value = "vertexInputPropertyNames")
                                             List<String> vertexInputPropertyNames,
                                         @JsonProperty(required = false, value = "edgeInputPropertyNames")
                                             List<String> edgeInputPropertyNames,
                                         @JsonProperty(required = false, value = "vertexInputPropertyConfigs")
                                             Map<String, InputPropertyConfig> vertexInputPropertyConfigs,
                                         @JsonProperty(required = false, value = "edgeInputPropertyConfigs")
                                             Map<String, InputPropertyConfig> edgeInputPropertyConfigs,
                                         @JsonProperty(required = false, value = "categoryMappingConfig")
                                            CategoryMappingConfig categoryMappingConfig,
                                         @JsonProperty(required = false, value = "targetEdgeLabelSets")
                                             List<Set<String>> targetEdgeLabelSets,
                                         @JsonProperty(required = true, value = "fitted") boolean fitted,
                                         @JsonProperty(required = true, value = "trainingLoss") double trainingLoss,
                                         @JsonProperty(required = true, value = "inputFeatureDim") int inputFeatureDim,
                                         @JsonProperty(required = false, value = "edgeInputFeatureDim")
                                             int edgeInputFeatureDim,
                                         @JsonProperty(required = false, value = "lossFunction")
                                             LossFunction lossFunction,
                                         @JsonProperty(required = true, value = "normalize") boolean normalize,
                                         @JsonProperty(required = true, value = "backend") Backend backend,
                                         @JsonDeserialize(using = EdgeCombinationMethodDeserializer.class)
                                         @JsonProperty(required = true, value = "edgeCombinationMethod")
                                             EdgeCombinationMethod edgeCombinationMethod,
                                         @JsonProperty(required = false, value = "variant")
                                             EdgeWiseConvModelVariant variant,
                                         @JsonProperty(required = true, value = "dgiLayerConfig")
                                             GraphWiseDgiLayerConfig dgiLayerConfig,
                                         @JsonProperty(required = false, value = "enableAccelerator")
                                             boolean enableAccelerator,
                                         @JsonProperty(required = false, value = "validationConfig")
                                             GraphWiseValidationConfig validationConfig) {
    // The superclass takes these arguments in a different order from the JSON parameters.
    // normalize follows standardize, and targetEdgeLabelSets comes after edgeInputFeatureDim.
    // edgeEmbeddingDim, variant and edgeCombinationMethod come after backend. Neighbouring
    // arguments often share a type (standardize, normalize and shuffle are all boolean), so a
    // swapped pair still compiles; match each one by name.
    super(batchSize,
        numEpochs,
        learningRate,
        weightDecay,
        embeddingDim,
        seed,
        convLayerConfigs,
        standardize,
        normalize,
        shuffle,
        vertexInputPropertyNames,
        edgeInputPropertyNames,
        vertexInputPropertyConfigs,
        edgeInputPropertyConfigs,
        categoryMappingConfig,
        fitted,
        trainingLoss,
        inputFeatureDim,
        edgeInputFeatureDim,
        targetEdgeLabelSets,
        backend,
        edgeEmbeddingDim,
        variant,
        edgeCombinationMethod,
        enableAccelerator,
        validationConfig);
    // Assigned only after super returns, replacing the field initializers with the deserialized
    // values.
    this.lossFunction = lossFunction;
    this.dgiLayerConfig = dgiLayerConfig;
  }

  /**
   * Copies the superclass state, then the loss function and DGI layer config. The DGI config is
   * assigned by reference, so the source and the copy share one object.
   */
  public UnsupervisedEdgeWiseModelConfig(UnsupervisedEdgeWiseModelConfig source) {
    super(source);
    this.setLossFunction(source.getLossFunction());
    this.setDgiLayerConfig(source.getDgiLayerConfig());
  }

  /**
   * Makes a full copy of source, then writes the given category mapping over the copied one. The
   * argument always wins, even when it is null.
   */
  public UnsupervisedEdgeWiseModelConfig(UnsupervisedEdgeWiseModelConfig source,
                                         CategoryMappingConfig categoryMappingConfig) {
    this(source);
    this.categoryMappingConfig = categoryMappingConfig;
  }

  public GraphWiseDgiLayerConfig getDgiLayerConfig() {
    return dgiLayerConfig;
  }

  /**
   * Stores the argument as given, with no null check.
   */
  public final void setDgiLayerConfig(GraphWiseDgiLayerConfig dgiLayerConfig) {
    this.dgiLayerConfig = dgiLayerConfig;
  }

  public LossFunction getLossFunction() {
    return lossFunction;
  }

  public final void setLossFunction(LossFunction lossFunction) {
    this.lossFunction = lossFunction;
  }

}
