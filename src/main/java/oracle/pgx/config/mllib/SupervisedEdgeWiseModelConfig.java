/*
 * Holds the settings of a supervised edge-level model on top of the shared edge-wise settings. It
 * adds a loss function, a batch generator, a stack of prediction layers, the edge property used as
 * the target, and a LabelMaps object that carries the class map, class weights and label type.
 * Jackson builds instances through the @JsonCreator constructor and reads the same property names
 * that the getters write back. labelMaps is serialized as one object, while the class-map
 * accessors that delegate to it stay hidden. The copy constructors rebuild the prediction layers
 * and label data into fresh objects, and getNumClasses works only once a class map has been set.
 */
package oracle.pgx.config.mllib;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.internal.BatchGeneratorDeserializer;
import oracle.pgx.config.internal.EdgeCombinationMethodDeserializer;
import oracle.pgx.config.internal.GraphWiseBaseConvLayerConfigDeserializer;
import oracle.pgx.config.internal.LabelMapsDeserializer;
import oracle.pgx.config.internal.LossFunctionDeserializer;
import oracle.pgx.config.internal.categorymapping.CategoryMappingConfig;
import oracle.pgx.config.mllib.batchgenerator.BatchGenerator;
import oracle.pgx.config.mllib.batchgenerator.BatchGenerators;
import oracle.pgx.config.mllib.edgecombination.EdgeCombinationMethod;
import oracle.pgx.config.mllib.inputconfig.InputPropertyConfig;
import oracle.pgx.config.mllib.loss.LossFunction;
import oracle.pgx.config.mllib.loss.LossFunctions;

public class SupervisedEdgeWiseModelConfig extends EdgeWiseModelConfig  {

  /**
   * These are the property types accepted for a label. INTEGER and LONG are also in
   * SUPPORTED_REGRESSION_TYPES, while STRING and BOOLEAN appear only in this set.
   */
  public static final EnumSet<PropertyType> SUPPORTED_LABEL_TYPES = EnumSet.of(PropertyType.INTEGER, PropertyType.STRING, PropertyType.BOOLEAN, PropertyType.LONG);
  /**
   * FLOAT and DOUBLE appear only in this set.
   */
  public static final EnumSet<PropertyType> SUPPORTED_REGRESSION_TYPES = EnumSet.of(PropertyType.FLOAT, PropertyType.DOUBLE, PropertyType.INTEGER, PropertyType.LONG);

  public static final LossFunction DEFAULT_LOSS_FUNCTION_CLASS = LossFunctions.SOFTMAX_CROSS_ENTROPY_LOSS;
  public static final BatchGenerator DEFAULT_BATCH_GENERATOR = BatchGenerators.STANDARD;
  /**
   * This is one shared array holding one default-constructed layer. Every instance that keeps this
   * default points at the same array and the same element until setPredictionLayerConfigs replaces
   * it, so changing that element through getPredictionLayerConfigs changes it for all of them.
   */
  public static final GraphWisePredictionLayerConfig[] DEFAULT_PREDICTION_LAYER_CONFIGS =
      new GraphWisePredictionLayerConfig[] { new GraphWisePredictionLayerConfig() };
  public static final Map<?, Float> DEFAULT_CLASS_MAP = null;

  /**
   * These initializers run after the super constructor returns and before any constructor body in
   * this class. The JSON constructor therefore starts from these defaults and overrides one only
   * when a non-null value is passed.
   */
  private LossFunction lossFunction = DEFAULT_LOSS_FUNCTION_CLASS;
  private BatchGenerator batchGenerator = DEFAULT_BATCH_GENERATOR;
  private GraphWisePredictionLayerConfig[] predictionLayerConfigs = DEFAULT_PREDICTION_LAYER_CONFIGS;
  private String edgeTargetPropertyName = null;
  @JsonDeserialize(using = LabelMapsDeserializer.class)
  private LabelMaps labelMaps;

  /**
   * Creates an empty LabelMaps so the class-map accessors work at once; every other field keeps
   * its declared default.
   */
  public SupervisedEdgeWiseModelConfig() {
    super();
    this.labelMaps = new LabelMaps();
  }

  /**
   * This is Jackson's entry point, and each argument maps to the JSON property named in its
   * annotation. If a required property is missing, deserialization fails. A missing optional
   * primitive, such as weightDecay, edgeInputFeatureDim or enableAccelerator, takes Java's zero or
   * false.
   */
  @JsonCreator
  public SupervisedEdgeWiseModelConfig(
      @JsonProperty(required = true, value = "batchSize") int batchSize,
      @JsonProperty(required = true, value = "numEpochs") int numEpochs,
      @JsonProperty(required = true, value = "learningRate") double learningRate,
      @JsonProperty(required = false, value = "weightDecay") double weightDecay,
      @JsonProperty(required = true, value = "embeddingDim") int embeddingDim,
      @JsonProperty(required = false, value = "edgeEmbeddingDim") Integer edgeEmbeddingDim,
      @JsonProperty(required = true, value = "seed") Integer seed,
      @JsonProperty(required = true, value = "convLayerConfigs")
      @JsonDeserialize(contentUsing = GraphWiseBaseConvLayerConfigDeserializer.class)
      GraphWiseBaseConvLayerConfig[] convLayerConfigs,
      @JsonProperty(required = true, value = "standardize") boolean standardize,
      @JsonProperty(required = true, value = "shuffle") boolean shuffle,
      @JsonProperty(required = true, value = "vertexInputPropertyNames") List<String> vertexInputPropertyNames,
      @JsonProperty(required = false, value = "edgeInputPropertyNames") List<String> edgeInputPropertyNames,
      @JsonProperty(required = false, value = "vertexInputPropertyConfigs") Map<String, InputPropertyConfig> vertexInputPropertyConfigs,
      @JsonProperty(required = false, value = "edgeInputPropertyConfigs") Map<String, InputPropertyConfig> edgeInputPropertyConfigs,
      @JsonProperty(required = false, value = "categoryMappingConfig") CategoryMappingConfig categoryMappingConfig,
      @JsonProperty(required = false, value = "targetEdgeLabelSets") List<Set<String>> targetEdgeLabelSets,
      @JsonProperty(required = true, value = "fitted") boolean fitted,
      @JsonProperty(required = true, value = "trainingLoss") double trainingLoss,
      @JsonProperty(required = true, value = "inputFeatureDim") int inputFeatureDim,
      @JsonProperty(required = false, value = "edgeInputFeatureDim") int edgeInputFeatureDim,
      @JsonDeserialize(using = LossFunctionDeserializer.class)
      @JsonProperty(required = false, value = "lossFunctionClass") LossFunction lossFunctionClass,
      @JsonDeserialize(using = BatchGeneratorDeserializer.class)
      @JsonProperty(required = false, value = "batchGenerator") BatchGenerator batchGenerator,
      @JsonProperty(required = true, value = "predictionLayerConfigs") GraphWisePredictionLayerConfig[] predictionLayerConfigs,
      @JsonProperty(required = true, value = "normalize") boolean normalize,
      @JsonProperty(required = false, value = "edgeTargetPropertyName") String edgeTargetPropertyName,
      @JsonProperty(required = true, value = "labelMaps") LabelMaps labelMaps,
      @JsonProperty(required = true, value = "backend") Backend backend,
      @JsonDeserialize(using = EdgeCombinationMethodDeserializer.class)
      @JsonProperty(required = true, value = "edgeCombinationMethod") EdgeCombinationMethod edgeCombinationMethod,
      @JsonProperty(required = false, value = "variant") EdgeWiseConvModelVariant variant,
      @JsonProperty(required = false, value = "enableAccelerator") boolean enableAccelerator,
      @JsonProperty(required = false, value = "validationConfig") GraphWiseValidationConfig validationConfig
  ) {
    super(batchSize, numEpochs, learningRate, weightDecay, embeddingDim, seed, convLayerConfigs, standardize, normalize,
            shuffle, vertexInputPropertyNames, edgeInputPropertyNames, vertexInputPropertyConfigs,
            edgeInputPropertyConfigs, categoryMappingConfig, fitted, trainingLoss, inputFeatureDim, edgeInputFeatureDim, targetEdgeLabelSets,
            backend, edgeEmbeddingDim, variant, edgeCombinationMethod, enableAccelerator, validationConfig);
    // A null or absent lossFunctionClass leaves the softmax cross-entropy default in place.
    if (lossFunctionClass != null) {
      this.lossFunction = lossFunctionClass;
    }
    if(this.lossFunction == null) {
        throw new IllegalArgumentException("Deserializable json files must include a lossFunctionClass");
    }
    // An absent batchGenerator falls back to the standard generator.
    if (batchGenerator != null) {
      this.batchGenerator = batchGenerator;
    } else {
      this.batchGenerator = DEFAULT_BATCH_GENERATOR;
    }
    // The prediction-layer array and labelMaps are stored as passed, not copied.
    this.predictionLayerConfigs = predictionLayerConfigs;
    this.edgeTargetPropertyName = edgeTargetPropertyName;
    this.labelMaps = labelMaps;
  }

  /**
   * The source must have a loss function, otherwise this throws IllegalArgumentException. It must
   * also have a non-null prediction-layer array, because that array's length is read. Prediction
   * layers and label data are rebuilt rather than shared with the source.
   */
  public SupervisedEdgeWiseModelConfig(SupervisedEdgeWiseModelConfig source) {
    super(source);
    if (source.getLossFunctionClass() != null) {
      setLossFunctionClass(source.getLossFunctionClass());
      setBatchGenerator(source.getBatchGenerator());
      setNormalize(source.isNormalize());
      // A fresh LabelMaps must exist before the setters below run, because they write into it and
      // the field has no initializer, so setClassMap would otherwise hit null. Only the class map,
      // class weights and label type are then copied into it.
      this.labelMaps = new LabelMaps();
      if (source.getClassMap() != null) {
        // This is a shallow copy: a new map with the same keys and values, so adding or removing
        // classes in the copy leaves the source's map unchanged.
        setClassMap(new HashMap<>(source.getClassMap()));
      }
      GraphWisePredictionLayerConfig[] targetPredConfigs = source.getPredictionLayerConfigs();
      GraphWisePredictionLayerConfig[] predConfigs = new GraphWisePredictionLayerConfig[targetPredConfigs.length];
      // Each layer is rebuilt from four values: activation function, weight init scheme, hidden
      // dimension and dropout rate. A source with two layers yields two new layer objects, and
      // none is shared with the source.
      for (int i = 0; i < targetPredConfigs.length; ++i) {
        predConfigs[i] = new GraphWisePredictionLayerConfig();
        predConfigs[i].setActivationFunction(targetPredConfigs[i].getActivationFunction());
        predConfigs[i].setWeightInitScheme(targetPredConfigs[i].getWeightInitScheme());
        predConfigs[i].setHiddenDimension(targetPredConfigs[i].getHiddenDimension());
        predConfigs[i].setDropoutRate(targetPredConfigs[i].getDropoutRate());
      }
      setPredictionLayerConfigs(predConfigs);
      setEdgeTargetPropertyName(source.getEdgeTargetPropertyName());
      // Null class weights stay null in the copy instead of becoming an empty map.
      if (source.getClassWeights() == null) {
        setClassWeights(null);
      } else {
        setClassWeights(new HashMap<>(source.getClassWeights()));
      }
      setLabelType(source.getLabelType());
    } else {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("COPY_MODEL_WITHOUT_LOSS"));
    }
  }

  /**
   * Copies the source fully, then swaps in the given category mapping, which may be null.
   */
  public SupervisedEdgeWiseModelConfig(SupervisedEdgeWiseModelConfig source,
      CategoryMappingConfig categoryMappingConfig) {
    this(source);
    this.categoryMappingConfig = categoryMappingConfig;
  }

  @JsonIgnore
  public int getNumClasses() {
    if (labelMaps.getClassMap() == null) {
      throw new IllegalStateException(ErrorMessages.getMessage("NOT_FITTED"));
    }
    return labelMaps.getClassMap().size();
  }

  public String getEdgeTargetPropertyName() {
    return edgeTargetPropertyName;
  }

  public final void setEdgeTargetPropertyName(String edgeTargetPropertyName) {
    this.edgeTargetPropertyName = edgeTargetPropertyName;
  }

  public GraphWisePredictionLayerConfig[] getPredictionLayerConfigs() {
    return predictionLayerConfigs;
  }

  public final void setPredictionLayerConfigs(GraphWisePredictionLayerConfig... predictionLayerConfigs) {
    this.predictionLayerConfigs = predictionLayerConfigs;
  }

  /**
   * This name makes Jackson write the value under lossFunctionClass, the same key the JSON
   * constructor reads.
   */
  public LossFunction getLossFunctionClass() {
    return lossFunction;
  }

  /**
   * The setters are final, so a subclass cannot override the methods the copy constructor calls on
   * a half-built object.
   */
  public final void setLossFunctionClass(LossFunction lossFunction) {
    this.lossFunction = lossFunction;
  }

  public BatchGenerator getBatchGenerator() {
    return batchGenerator;
  }

  public final void setBatchGenerator(BatchGenerator batchGenerator) {
    this.batchGenerator = batchGenerator;
  }

  @JsonIgnore
  public Map<?, Integer> getClassMap() {
    return labelMaps.getClassMap();
  }

  @JsonIgnore
  public final void setClassMap(Map<?, Integer> classMap) {
    labelMaps.setClassMap(classMap);
  }

  @JsonIgnore
  public final void setClassWeights(Map<?, Float> classWeights) {
    labelMaps.setClassWeights(classWeights);
  }

  @JsonIgnore
  public Map<?, Float> getClassWeights() {
    return labelMaps.getClassWeights();
  }

  @JsonIgnore
  public PropertyType getLabelType() {
    return labelMaps.getLabelType();
  }

  @JsonIgnore
  public final void setLabelType(PropertyType labelType) {
    labelMaps.setLabelType(labelType);
  }

  /**
   * Serialized as labelMaps and read back by the JSON constructor as a required property. It is
   * returned without copying, so edits to it change this config.
   */
  public LabelMaps getLabelMaps() {
    return labelMaps;
  }

  /**
   * Replacing this object also changes what getClassMap, getClassWeights and getLabelType return.
   */
  public final void setLabelMaps(LabelMaps labelMaps) {
    this.labelMaps = labelMaps;
  }
}
