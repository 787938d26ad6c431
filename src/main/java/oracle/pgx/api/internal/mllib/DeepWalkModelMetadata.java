/*
 * Holds the DeepWalk hyperparameters, the model name and the training loss as a ModelMetadata of
 * kind DEEPWALK. Every field starts at a set default, which the no-argument constructor keeps. The
 * two copying constructors replace every default with the values of either another metadata object
 * or a DeepWalkModelConfig, and attach the given model name. Getters and setters then read and
 * replace single fields, storing values as given.
 */
package oracle.pgx.api.internal.mllib;

import oracle.pgx.common.types.PropertyType;
import oracle.pgx.config.mllib.DeepWalkModelConfig;
import oracle.pgx.config.mllib.ModelKind;

public class DeepWalkModelMetadata extends ModelMetadata {

  private String modelName;
  private int minWordFrequency = 1;
  private int batchSize = 128;
  private int numEpochs = 2;
  private int layerSize = 200;
  private double learningRate = 0.025;
  private double minLearningRate = 0.001;
  private int windowSize = 5;
  private int walkLength = 5;
  private int walksPerVertex = 4;
  private double sampleRate = 1e-05;
  private int negativeSample = 10;
  /**
   * Null unless a loss is set through setLoss or copied from a source whose getLoss returns one.
   */
  private Double trainingLoss = null;
  /**
   * Defaults to STRING; the copying constructors overwrite it with the source's type, null
   * included.
   */
  private PropertyType vertexIdPropertyType = PropertyType.STRING;
  /**
   * A boxed Long, so it stays null until a seed is set or copied.
   */
  private Long seed = null;
  private boolean shuffle = false;
  private boolean ignoreIsolated = true;
  private boolean enableAccelerator = true;

  /**
   * Leaves modelName null and every hyperparameter at its field default, for example batchSize 128
   * and layerSize 200.
   */
  public DeepWalkModelMetadata() {
    super(ModelKind.DEEPWALK);
  }

  /**
   * Copies every hyperparameter and the loss from configMetaData, but takes the name from
   * modelName rather than from the source. A null configMetaData fails with a NullPointerException
   * at the first getter call. Boxed values such as seed and trainingLoss are copied as references,
   * so a null stays null.
   */
  public DeepWalkModelMetadata(final String modelName, final DeepWalkModelMetadata configMetaData) {
    super(ModelKind.DEEPWALK);
    this.modelName = modelName;
    this.walkLength = configMetaData.getWalkLength();
    this.walksPerVertex = configMetaData.getWalksPerVertex();
    this.minWordFrequency = configMetaData.getMinWordFrequency();
    this.batchSize = configMetaData.getBatchSize();
    this.numEpochs = configMetaData.getNumEpochs();
    this.layerSize = configMetaData.getLayerSize();
    this.learningRate = configMetaData.getLearningRate();
    this.minLearningRate = configMetaData.getMinLearningRate();
    this.windowSize = configMetaData.getWindowSize();
    this.sampleRate = configMetaData.getSampleRate();
    this.negativeSample = configMetaData.getNegativeSample();
    this.trainingLoss = configMetaData.getLoss();
    this.vertexIdPropertyType = configMetaData.getVertexIdPropertyType();
    this.seed = configMetaData.getSeed();
    this.shuffle = configMetaData.isShuffle();
    // Reads the source's field directly instead of calling isIgnoreIsolated; both give the same
    // value.
    this.ignoreIsolated = configMetaData.ignoreIsolated;
    this.enableAccelerator = configMetaData.isEnableAccelerator();
  }

  /**
   * Fills the fields from a DeepWalkModelConfig in the same order as the metadata-copying
   * constructor, so both paths produce equivalent objects for the same settings. A config that
   * reports a loss through getLoss carries that loss into trainingLoss.
   */
  public DeepWalkModelMetadata(final String modelName, final DeepWalkModelConfig modelConfig) {
    super(ModelKind.DEEPWALK);
    this.modelName = modelName;
    this.walkLength = modelConfig.getWalkLength();
    this.walksPerVertex = modelConfig.getWalksPerVertex();
    this.minWordFrequency = modelConfig.getMinWordFrequency();
    this.batchSize = modelConfig.getBatchSize();
    this.numEpochs = modelConfig.getNumEpochs();
    this.layerSize = modelConfig.getLayerSize();
    this.learningRate = modelConfig.getLearningRate();
    this.minLearningRate = modelConfig.getMinLearningRate();
    this.windowSize = modelConfig.getWindowSize();
    this.sampleRate = modelConfig.getSampleRate();
    this.negativeSample = modelConfig.getNegativeSample();
    this.trainingLoss = modelConfig.getLoss();
    this.vertexIdPropertyType = modelConfig.getVertexIdPropertyType();
    this.seed = modelConfig.getSeed();
    this.shuffle = modelConfig.isShuffle();
    this.ignoreIsolated = modelConfig.isIgnoreIsolated();
    this.enableAccelerator = modelConfig.isEnableAccelerator();
  }

  public String getModelName() {
    return modelName;
  }

  public void setModelName(String modelName) {
    this.modelName = modelName;
  }

  /**
   * Returns the same field as getTrainingLoss; setLoss is the only setter that writes it.
   */
  public Double getLoss() {
    return trainingLoss;
  }

  public void setLoss(Double trainingLoss) {
    this.trainingLoss = trainingLoss;
  }

  public int getWalkLength() {
    return walkLength;
  }

  public void setWalkLength(int walkLength) {
    this.walkLength = walkLength;
  }

  public int getWalksPerVertex() {
    return walksPerVertex;
  }

  public void setWalksPerVertex(int walksPerVertex) {
    this.walksPerVertex = walksPerVertex;
  }

  public int getMinWordFrequency() {
    return minWordFrequency;
  }

  public void setMinWordFrequency(int minWordFrequency) {
    this.minWordFrequency = minWordFrequency;
  }

  public int getBatchSize() {
    return batchSize;
  }

  public void setBatchSize(int batchSize) {
    this.batchSize = batchSize;
  }

  public int getNumEpochs() {
    return numEpochs;
  }

  public void setNumEpochs(int numEpochs) {
    this.numEpochs = numEpochs;
  }

  public int getLayerSize() {
    return layerSize;
  }

  public void setLayerSize(int layerSize) {
    this.layerSize = layerSize;
  }

  public double getLearningRate() {
    return learningRate;
  }

  public void setLearningRate(double learningRate) {
    this.learningRate = learningRate;
  }

  public double getMinLearningRate() {
    return minLearningRate;
  }

  public void setMinLearningRate(double minLearningRate) {
    this.minLearningRate = minLearningRate;
  }

  public int getWindowSize() {
    return windowSize;
  }

  public void setWindowSize(int windowSize) {
    this.windowSize = windowSize;
  }

  public double getSampleRate() {
    return sampleRate;
  }

  public void setSampleRate(double sampleRate) {
    this.sampleRate = sampleRate;
  }

  public int getNegativeSample() {
    return negativeSample;
  }

  public void setNegativeSample(int negativeSample) {
    this.negativeSample = negativeSample;
  }

  public PropertyType getVertexIdPropertyType() {
    return vertexIdPropertyType;
  }

  public void setVertexIdPropertyType(PropertyType vertexIdPropertyType) {
    this.vertexIdPropertyType = vertexIdPropertyType;
  }

  /**
   * Alias of getLoss over trainingLoss, with no matching setter of its own.
   */
  public Double getTrainingLoss() {
    return trainingLoss;
  }

  public Long getSeed() {
    return seed;
  }

  public void setSeed(Long seed) {
    this.seed = seed;
  }

  public boolean isShuffle() {
    return shuffle;
  }

  public void setShuffle(boolean shuffle) {
    this.shuffle = shuffle;
  }

  public boolean isIgnoreIsolated() {
    return ignoreIsolated;
  }

  public void setIgnoreIsolated(boolean ignoreIsolated) {
    this.ignoreIsolated = ignoreIsolated;
  }

  public boolean isEnableAccelerator() {
    return enableAccelerator;
  }

  /**
   * Overwrites the value copied at construction; later copies made with the metadata-copying
   * constructor take this new value.
   */
  public void setEnableAccelerator(boolean enableAccelerator) {
    this.enableAccelerator = enableAccelerator;
  }

}
