/*
 * Holds the settings of an unsupervised graph-wise model. On top of GraphWiseModelConfig it keeps
 * a loss function and an embedding config, which defaults to a DGI layer config. A config comes
 * from the no-argument constructor, from JSON through the annotated creator, or as a copy of
 * another config, optionally with a new category mapping. Only the JSON creator rejects a missing
 * embedding config. isRegression reports this config as not a regression model.
 */
package oracle.pgx.config.mllib;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.pgx.config.internal.EmbeddingConfigDeserializer;
import oracle.pgx.config.internal.GraphWiseBaseConvLayerConfigDeserializer;
import oracle.pgx.config.internal.categorymapping.CategoryMappingConfig;
import oracle.pgx.config.mllib.inputconfig.InputPropertyConfig;

public class UnsupervisedGraphWiseModelConfig extends GraphWiseModelConfig {

  /**
   * Only one loss is defined, so any value named in JSON must be SIGMOID_CROSS_ENTROPY.
   */
  public enum LossFunction {
    SIGMOID_CROSS_ENTROPY;
  }

  public static final LossFunction
       DEFAULT_LOSS_FUNCTION = LossFunction.SIGMOID_CROSS_ENTROPY;
  /**
   * One instance shared by every config made with the no-argument constructor. Because it is
   * assigned to a GraphWiseEmbeddingConfig field, GraphWiseDgiLayerConfig must be a kind of
   * embedding config.
   */
  public static final GraphWiseDgiLayerConfig
      DEFAULT_DGI_LAYER_CONFIG = new GraphWiseDgiLayerConfig();

  private LossFunction lossFunction = DEFAULT_LOSS_FUNCTION;
  /**
   * This field is annotated to be read through EmbeddingConfigDeserializer. It starts as the
   * shared DGI default.
   */
  @JsonDeserialize(using = EmbeddingConfigDeserializer.class)
  private GraphWiseEmbeddingConfig embeddingConfig = DEFAULT_DGI_LAYER_CONFIG;

  public UnsupervisedGraphWiseModelConfig() {
  }

  /**
   * The JSON keys here differ from those of the edge-wise config: the vertex labels come from
   * targetVertexLabelSets and the edge feature size from inputEdgeFeatureDim. lossFunction and
   * embeddingConfig are marked required. normalize is optional, so an absent value becomes false.
   */
  @JsonCreator
  public UnsupervisedGraphWiseModelConfig(@JsonProperty(required = true, value = "batchSize") int batchSize,
                                          @JsonProperty(required = true, value = "numEpochs") int numEpochs,
                                          @JsonProperty(required = true, value = "learningRate") double learningRate,
                                          @JsonProperty(required = false, value = "weightDecay") double weightDecay,
                                          @JsonProperty(required = true, value = "embeddingDim") int embeddingDim,
                                          @JsonProperty(required = true, value = "seed") Integer seed,
                                          @JsonDeserialize(contentUsing = GraphWiseBaseConvLayerConfigDeserializer.class)
                                          @JsonProperty(required = true, value = "convLayerConfigs")
                                              GraphWiseBaseConvLayerConfig[] convLayerConfigs,
                                          @JsonProperty(required = true, value = "standardize") boolean standardize,
                                          @JsonProperty(required = false, value = "normalize") boolean normalize,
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
                                          @JsonProperty(required = false, value = "targetVertexLabelSets")
                                              List<Set<String>> targetVertexLabels,
                                          @JsonProperty(required = true, value = "fitted") boolean fitted,
                                          @JsonProperty(required = true, value = "trainingLoss") double trainingLoss,
                                          @JsonProperty(required = true, value = "inputFeatureDim")
                                              int inputFeatureDim,
                                          @JsonProperty(required = false, value = "inputEdgeFeatureDim")
                                              int inputEdgeFeatureDim,
                                          @JsonProperty(required = true, value = "lossFunction")
                                              LossFunction lossFunction,
                                          @JsonProperty(required = true, value = "embeddingConfig")
                                              GraphWiseEmbeddingConfig embeddingConfig,
                                          @JsonProperty(required = true, value = "backend") Backend backend,
                                          @JsonProperty(required = false, value = "variant")
                                              GraphConvModelVariant variant,
                                          @JsonProperty(required = false, value = "enableAccelerator")
                                              boolean enableAccelerator,
                                          @JsonProperty(required = false, value = "validationConfig")
                                              GraphWiseValidationConfig validationConfig) {
    // The arguments are passed in the order the superclass expects. Unlike the parameter list,
    // targetVertexLabels moves to after inputEdgeFeatureDim. lossFunction and embeddingConfig are
    // not passed up, because they are kept in this class.
    super(
        batchSize,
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
        inputEdgeFeatureDim,
        targetVertexLabels,
        backend,
        variant,
        enableAccelerator,
        validationConfig);
    // Both fields are set before the check below, so they always hold the values Jackson passed.
    this.lossFunction = lossFunction;
    this.embeddingConfig = embeddingConfig;

    // Runs after super and both assignments. A null embeddingConfig from JSON therefore ends
    // construction with IllegalStateException. The no-argument and copy constructors do not run
    // this check.
    if (embeddingConfig == null) {
      throw new IllegalStateException("Invalid Model Config: missing embeddingConfig");
    }
  }

  /**
   * Copies the superclass state, then the loss function and embedding config. The embedding config
   * is assigned by reference, so the source and the copy share one object.
   */
  public UnsupervisedGraphWiseModelConfig(UnsupervisedGraphWiseModelConfig source) {
    super(source);
    this.setLossFunction(source.getLossFunction());
    this.setEmbeddingConfig(source.getEmbeddingConfig());
  }

  /**
   * Makes a full copy of source, then replaces its category mapping through the setter. The
   * argument wins, even when it is null.
   */
  public UnsupervisedGraphWiseModelConfig(UnsupervisedGraphWiseModelConfig source,
                                          CategoryMappingConfig categoryMappingConfig) {
    this(source);
    this.setCategoryMappingConfig(categoryMappingConfig);
  }

  /**
   * Always false for this config, whatever values its fields hold.
   */
  @Override
  public boolean isRegression() {
    return false;
  }

  public GraphWiseEmbeddingConfig getEmbeddingConfig() {
    return embeddingConfig;
  }

  /**
   * Stores the argument with no null check, so null can be set after construction even though the
   * JSON creator rejects it.
   */
  public final void setEmbeddingConfig(GraphWiseEmbeddingConfig embeddingConfig) {
    this.embeddingConfig = embeddingConfig;
  }

  public LossFunction getLossFunction() {
    return lossFunction;
  }

  public final void setLossFunction(LossFunction lossFunction) {
    this.lossFunction = lossFunction;
  }

}
