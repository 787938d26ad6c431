/*
 * Holds the settings of a supervised vertex-level model on top of the shared graph-wise settings.
 * It adds a loss function, a batch generator, prediction layers, the vertex property used as the
 * target, and a LabelMaps object with the class map, class weights and label type. Jackson fills
 * it through the @JsonCreator constructor, where vertexTargetPropertyName and labelMaps are
 * required, and writes it back through getters whose names match those keys. The copy constructors
 * rebuild the prediction layers and label data, and getNumClasses needs a class map to be set
 * first.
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
import oracle.pgx.config.internal.GraphWiseBaseConvLayerConfigDeserializer;
import oracle.pgx.config.internal.LabelMapsDeserializer;
import oracle.pgx.config.internal.LossFunctionDeserializer;
import oracle.pgx.config.internal.categorymapping.CategoryMappingConfig;
import oracle.pgx.config.mllib.batchgenerator.BatchGenerator;
import oracle.pgx.config.mllib.batchgenerator.BatchGenerators;
import oracle.pgx.config.mllib.inputconfig.InputPropertyConfig;
import oracle.pgx.config.mllib.loss.LossFunction;
import oracle.pgx.config.mllib.loss.LossFunctions;

public class SupervisedGraphWiseModelConfig extends GraphWiseModelConfig  {

  /**
   * STRING and BOOLEAN are accepted only as labels, and FLOAT and DOUBLE only in
   * SUPPORTED_REGRESSION_TYPES. INTEGER and LONG are in both sets.
   */
  public static final EnumSet<PropertyType> SUPPORTED_LABEL_TYPES = EnumSet.of(PropertyType.INTEGER, PropertyType.STRING, PropertyType.BOOLEAN, PropertyType.LONG);
  public static final EnumSet<PropertyType> SUPPORTED_REGRESSION_TYPES = EnumSet.of(PropertyType.FLOAT, PropertyType.DOUBLE, PropertyType.INTEGER, PropertyType.LONG);

  public static final LossFunction DEFAULT_LOSS_FUNCTION_CLASS = LossFunctions.SOFTMAX_CROSS_ENTROPY_LOSS;
  public static final BatchGenerator DEFAULT_BATCH_GENERATOR = BatchGenerators.STANDARD;
  /**
   * This single array and its one layer object are shared by every instance that has not replaced
   * its prediction layers, so editing an element in place reaches all of those instances.
   */
  public static final GraphWisePredictionLayerConfig[] DEFAULT_PREDICTION_LAYER_CONFIGS =
      new GraphWisePredictionLayerConfig[] { new GraphWisePredictionLayerConfig() };
  public static final Map<?, Float> DEFAULT_CLASS_MAP = null;

  /**
   * These defaults are set right after super(...) returns, so the constructor bodies below see
   * them and replace them only with non-null inputs.
   */
  private LossFunction lossFunction = DEFAULT_LOSS_FUNCTION_CLASS;
  private BatchGenerator batchGenerator = DEFAULT_BATCH_GENERATOR;
  private GraphWisePredictionLayerConfig[] predictionLayerConfigs = DEFAULT_PREDICTION_LAYER_CONFIGS;
  private String vertexTargetPropertyName = null;
  /**
   * The class map, class weights and label type all live in this object. The delegating accessors
   * further down need it to be non-null.
   */
  @JsonDeserialize(using = LabelMapsDeserializer.class)
  private LabelMaps labelMaps;

  /**
   * Starts with an empty LabelMaps so setClassMap and the related accessors can be used right
   * away.
   */
  public SupervisedGraphWiseModelConfig() {
    super();
    this.labelMaps = new LabelMaps();
  }

  /**
   * Jackson calls this with one argument per JSON key. Any key marked required must be present or
   * reading fails. Absent optional primitives, such as weightDecay, edgeInputFeatureDim and
   * enableAccelerator, default to 0, 0.0 or false.
   */
  @JsonCreator
  public SupervisedGraphWiseModelConfig(
      @JsonProperty(required = true, value = "batchSize") int batchSize,
      @JsonProperty(required = true, value = "numEpochs") int numEpochs,
      @JsonProperty(required = true, value = "learningRate") double learningRate,
      @JsonProperty(required = false, value = "weightDecay") double weightDecay,
      @JsonProperty(required = true, value = "embeddingDim") int embeddingDim,
      @JsonProperty(required = true, value = "seed") Integer seed,
      @JsonProperty(required = true, value = "convLayerConfigs")
      @JsonDeserialize(contentUsing = GraphWiseBaseConvLayerConfigDeserializer.class)
      GraphWiseBaseConvLayerConfig[] convLayerConfigs,
      @JsonProperty(required = true, value = "standardize") boolean standardize,
      @JsonProperty(required = true, value = "normalize") boolean normalize,
      @JsonProperty(required = true, value = "shuffle") boolean shuffle,
      @JsonProperty(required = true, value = "vertexInputPropertyNames") List<String> vertexInputPropertyNames,
      @JsonProperty(required = false, value = "edgeInputPropertyNames") List<String> edgeInputPropertyNames,
      @JsonProperty(required = false, value = "vertexInputPropertyConfigs") Map<String, InputPropertyConfig> vertexInputPropertyConfigs,
      @JsonProperty(required = false, value = "edgeInputPropertyConfigs") Map<String, InputPropertyConfig> edgeInputPropertyConfigs,
      @JsonProperty(required = false, value = "categoryMappingConfig") CategoryMappingConfig categoryMappingConfig,
      @JsonProperty(required = false, value = "targetVertexLabelSets") List<Set<String>> targetVertexLabelSets,
      @JsonProperty(required = true, value = "fitted") boolean fitted,
      @JsonProperty(required = true, value = "trainingLoss") double trainingLoss,
      @JsonProperty(required = true, value = "inputFeatureDim") int inputFeatureDim,
      @JsonProperty(required = false, value = "edgeInputFeatureDim") int edgeInputFeatureDim,
      @JsonDeserialize(using = LossFunctionDeserializer.class)
      @JsonProperty(required = false, value = "lossFunctionClass") LossFunction lossFunctionClass,
      @JsonDeserialize(using = BatchGeneratorDeserializer.class)
      @JsonProperty(required = false, value = "batchGenerator") BatchGenerator batchGenerator,
      @JsonProperty(required = true, value = "predictionLayerConfigs") GraphWisePredictionLayerConfig[] predictionLayerConfigs,
      @JsonProperty(required = true, value = "vertexTargetPropertyName") String vertexTargetPropertyName,
      @JsonProperty(required = true, value = "labelMaps") LabelMaps labelMaps,
      @JsonProperty(required = true, value = "backend") Backend backend,
      @JsonProperty(required = false, value = "variant") GraphConvModelVariant variant,
      @JsonProperty(required = false, value = "enableAccelerator") boolean enableAccelerator,
      @JsonProperty(required = false, value = "validationConfig") GraphWiseValidationConfig validationConfig
  ) {
    super(batchSize, numEpochs, learningRate, weightDecay, embeddingDim, seed, convLayerConfigs, standardize, normalize,
            shuffle, vertexInputPropertyNames, edgeInputPropertyNames, vertexInputPropertyConfigs,
            edgeInputPropertyConfigs, categoryMappingConfig, fitted, trainingLoss, inputFeatureDim, edgeInputFeatureDim, targetVertexLabelSets,
            backend, variant, enableAccelerator, validationConfig);
    // Keeps the softmax cross-entropy default when the JSON omits lossFunctionClass.
    if (lossFunctionClass != null) {
      this.lossFunction = lossFunctionClass;
    }
    if(this.lossFunction == null) {
        throw new IllegalArgumentException("Deserializable json files must include a lossFunctionClass");
    }
    // A missing batchGenerator resolves to the standard generator.
    if (batchGenerator != null) {
      this.batchGenerator = batchGenerator;
    } else {
      this.batchGenerator = DEFAULT_BATCH_GENERATOR;
    }
    // These references are kept as given, so the caller's array and LabelMaps become this config's
    // own.
    this.predictionLayerConfigs = predictionLayerConfigs;
    this.vertexTargetPropertyName = vertexTargetPropertyName;
    this.labelMaps = labelMaps;
  }

  /**
   * Throws IllegalArgumentException when the source has no loss function. The source's
   * prediction-layer array is read for its length, so it must not be null.
   */
  public SupervisedGraphWiseModelConfig(SupervisedGraphWiseModelConfig source) {
    super(source);
    if (source.getLossFunctionClass() != null) {
      setLossFunctionClass(source.getLossFunctionClass());
      setBatchGenerator(source.getBatchGenerator());
      // The setters that follow write into labelMaps, which is null until this line, so the new
      // object has to come first. Only the class map, class weights and label type are filled in.
      this.labelMaps = new LabelMaps();
      if (source.getClassMap() != null) {
        // Copying into a new HashMap keeps the source's map unaffected by later edits to this one;
        // the keys and values themselves are shared.
        setClassMap(new HashMap<>(source.getClassMap()));
      }
      GraphWisePredictionLayerConfig[] targetPredConfigs = source.getPredictionLayerConfigs();
      GraphWisePredictionLayerConfig[] predConfigs = new GraphWisePredictionLayerConfig[targetPredConfigs.length];
      // Creates a fresh layer per source layer, copying activation, weight init scheme, hidden
      // dimension and dropout rate. For example, a source with three layers gives three new,
      // unshared layer objects.
      for (int i = 0; i < targetPredConfigs.length; ++i) {
        predConfigs[i] = new GraphWisePredictionLayerConfig();
        predConfigs[i].setActivationFunction(targetPredConfigs[i].getActivationFunction());
        predConfigs[i].setWeightInitScheme(targetPredConfigs[i].getWeightInitScheme());
        predConfigs[i].setHiddenDimension(targetPredConfigs[i].getHiddenDimension());
        predConfigs[i].setDropoutRate(targetPredConfigs[i].getDropoutRate());
      }
      setPredictionLayerConfigs(predConfigs);
      setVertexTargetPropertyName(source.getVertexTargetPropertyName());
      // Keeps a null class-weight map null in the copy.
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
   * Delegates to the copy constructor, then overrides only the category mapping.
   */
  public SupervisedGraphWiseModelConfig(SupervisedGraphWiseModelConfig source,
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

  public String getVertexTargetPropertyName() {
    return vertexTargetPropertyName;
  }

  public final void setVertexTargetPropertyName(String vertexTargetPropertyName) {
    this.vertexTargetPropertyName = vertexTargetPropertyName;
  }

  public GraphWisePredictionLayerConfig[] getPredictionLayerConfigs() {
    return predictionLayerConfigs;
  }

  public final void setPredictionLayerConfigs(GraphWisePredictionLayerConfig... predictionLayerConfigs) {
    this.predictionLayerConfigs = predictionLayerConfigs;
  }

  /**
   * The getter's name yields the JSON key lossFunctionClass, which matches the constructor
   * parameter.
   */
  public LossFunction getLossFunctionClass() {
    return lossFunction;
  }

  /**
   * The setters are declared final, so the calls made from the copy constructor cannot be
   * redirected by a subclass.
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

  /**
   * These accessors are hidden from JSON because the same data is written once inside labelMaps.
   * They throw NullPointerException if labelMaps has been set to null.
   */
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
   * Written to JSON as the required labelMaps key and returned without copying, so edits to it
   * change this config.
   */
  public LabelMaps getLabelMaps() {
    return labelMaps;
  }

  /**
   * Swapping this object also changes what getClassMap, getClassWeights, getLabelType and
   * getNumClasses report.
   */
  public final void setLabelMaps(LabelMaps labelMaps) {
    this.labelMaps = labelMaps;
  }
}
