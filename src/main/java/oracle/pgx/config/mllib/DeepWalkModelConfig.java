/*
 * Holds the settings for a DeepWalk model: walk length and walks per vertex, window, sampling and
 * negative-sample options, learning rates, batching and epochs, the vertex id type, and the loss
 * recorded after training. Each field starts at a default, which the no-argument constructor keeps
 * and setters change one at a time. The Jackson constructor instead sets every field except
 * ignoreIsolated at once. setLoss is also declared by BaseModelConfig, so any holder of that
 * interface can record the loss.
 */
package oracle.pgx.config.mllib;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import oracle.pgx.common.types.PropertyType;

public class DeepWalkModelConfig implements BaseModelConfig {

  /**
   * These defaults apply to the no-argument constructor; the Jackson constructor overwrites all of
   * them except ignoreIsolated.
   */
  private int minWordFrequency = 1;
  private int batchSize = 128;
  private int numEpochs = 2;
  private int layerSize = 200;
  /**
   * The learning rate defaults to 0.025 and its minimum to 0.0001; this class only stores both
   * values.
   */
  private double learningRate = 0.025;
  private double minLearningRate = 0.0001;
  /**
   * Window size 5 and walk length 5 are independent defaults, and neither is checked against the
   * other.
   */
  private int windowSize = 5;
  private int walkLength = 5;
  private int walksPerVertex = 4;
  private double sampleRate = 0;
  private int negativeSample = 10;
  /**
   * Stays null until setLoss runs or a "loss" property is deserialized; getLoss serializes it
   * under that same name.
   */
  private Double trainingLoss = null;
  /**
   * Defaults to STRING unless it is changed through the setter or the creator.
   */
  private PropertyType vertexIdPropertyType = PropertyType.STRING; // type of the vertex identifiers
  /**
   * A Long so that null, the default, can be stored; the creator marks seed as required yet
   * accepts an explicit null value.
   */
  private Long seed = null;
  private boolean shuffle = false;
  /**
   * Not a creator parameter, so a deserialized config keeps true unless the ignoreIsolated setter
   * is applied.
   */
  private boolean ignoreIsolated = true; // whether to ignore isolated vertices
  private boolean enableAccelerator = true;

  public DeepWalkModelConfig() {
  }

  /**
   * Every property except loss and enableAccelerator is marked required.
   */
  @JsonCreator
  public DeepWalkModelConfig(
      @JsonProperty(required = true, value = "minWordFrequency") final int minWordFrequency,
      @JsonProperty(required = true, value = "batchSize") final int batchSize,
      @JsonProperty(required = true, value = "numEpochs") final int numEpochs,
      @JsonProperty(required = true, value = "layerSize") final int layerSize,
      @JsonProperty(required = true, value = "learningRate") final double learningRate,
      @JsonProperty(required = true, value = "minLearningRate") final double minLearningRate,
      @JsonProperty(required = true, value = "windowSize") final int windowSize,
      @JsonProperty(required = true, value = "walkLength") final int walkLength,
      @JsonProperty(required = true, value = "walksPerVertex") final int walksPerVertex,
      @JsonProperty(required = true, value = "sampleRate") final double sampleRate,
      @JsonProperty(required = true, value = "negativeSample") final int negativeSample,
      @JsonProperty("loss") final Double trainingLoss,
      @JsonProperty(required = true, value = "vertexIdPropertyType") final PropertyType vertexIdPropertyType,
      @JsonProperty(required = true, value = "seed") final Long seed,
      @JsonProperty(required = true, value = "shuffle") final boolean shuffle,
      @JsonProperty(required = false, value = "enableAccelerator") final boolean enableAccelerator) {
    this.minWordFrequency = minWordFrequency;
    this.batchSize = batchSize;
    this.numEpochs = numEpochs;
    this.layerSize = layerSize;
    this.learningRate = learningRate;
    this.minLearningRate = minLearningRate;
    this.windowSize = windowSize;
    this.walkLength = walkLength;
    this.walksPerVertex = walksPerVertex;
    this.sampleRate = sampleRate;
    this.negativeSample = negativeSample;
    // A missing loss property leaves trainingLoss null.
    this.trainingLoss = trainingLoss;
    this.vertexIdPropertyType = vertexIdPropertyType;
    this.seed = seed;
    this.shuffle = shuffle;
    // Under Jackson's default settings, a missing enableAccelerator arrives as the primitive
    // false, not the field default true.
    this.enableAccelerator = enableAccelerator;
  }

  /**
   * @return The average loss of the final training step.
   */
  public Double getLoss() {
    return trainingLoss;
  }

  /**
   * Sets the training loss for this model.
   */
  @Override
  public void setLoss(final Double trainingLoss) {
    // Overwrites any previous loss, and passing null clears it.
    this.trainingLoss = trainingLoss;
  }

  /**
   * @return The length of walks.
   */
  public int getWalkLength() {
    return walkLength;
  }

  /**
   * Setters validate nothing, so zero or negative counts are stored as given.
   */
  public void setWalkLength(final int walkLength) {
    this.walkLength = walkLength;
  }

  /**
   * @return The number of walks to generate for each vertex.
   */
  public int getWalksPerVertex() {
    return walksPerVertex;
  }

  public void setWalksPerVertex(final int walksPerVertex) {
    this.walksPerVertex = walksPerVertex;
  }

  /**
   * @return The minimum word frequency.
   */
  public int getMinWordFrequency() {
    return minWordFrequency;
  }

  public void setMinWordFrequency(final int minWordFrequency) {
    this.minWordFrequency = minWordFrequency;
  }

  /**
   * @return The batch size.
   */
  @Override
  public int getBatchSize() {
    return batchSize;
  }

  public void setBatchSize(final int batchSize) {
    this.batchSize = batchSize;
  }

  /**
   * @return The number of epochs to train for.
   */
  @Override
  public int getNumEpochs() {
    // This getter also serves BaseModelConfig, so code holding any model config reads the epoch
    // count here.
    return numEpochs;
  }

  public void setNumEpochs(final int numEpochs) {
    this.numEpochs = numEpochs;
  }

  /**
   * @return The size of the layer.
   */
  public int getLayerSize() {
    return layerSize;
  }

  public void setLayerSize(final int layerSize) {
    this.layerSize = layerSize;
  }

  /**
   * @return The learning rate.
   */
  public double getLearningRate() {
    return learningRate;
  }

  public void setLearningRate(final double learningRate) {
    this.learningRate = learningRate;
  }

  /**
   * @return The minimum learning rate.
   */
  public double getMinLearningRate() {
    return minLearningRate;
  }

  public void setMinLearningRate(final double minLearningRate) {
    this.minLearningRate = minLearningRate;
  }

  /**
   * @return The window size.
   */
  public int getWindowSize() {
    return windowSize;
  }

  public void setWindowSize(final int windowSize) {
    this.windowSize = windowSize;
  }

  /**
   * @return The sample rate.
   */
  public double getSampleRate() {
    return sampleRate;
  }

  public void setSampleRate(final double sampleRate) {
    this.sampleRate = sampleRate;
  }

  /**
   * @return The number of negative samples.
   */
  public int getNegativeSample() {
    return negativeSample;
  }

  public void setNegativeSample(final int negativeSample) {
    this.negativeSample = negativeSample;
  }

  /**
   * @return Whether or not to shuffle the training data.
   */
  @Override
  public boolean isShuffle() {
    return shuffle;
  }

  public void setShuffle(final boolean shuffle) {
    this.shuffle = shuffle;
  }

  /**
   * @return The data type of the vertex identifier.
   */
  public PropertyType getVertexIdPropertyType() {
    return vertexIdPropertyType;
  }

  public void setVertexIdPropertyType(final PropertyType vertexIdPropertyType) {
    this.vertexIdPropertyType = vertexIdPropertyType;
  }

  /**
   * @return The seed.
   */
  @Override
  public Long getSeed() {
    return seed;
  }

  public void setSeed(final Long seed) {
    this.seed = seed;
  }

  /**
   * Serialized as "ignoreIsolated" through this getter, but read back only through its setter.
   */
  public boolean isIgnoreIsolated() {
    return ignoreIsolated;
  }

  public void setIgnoreIsolated(final boolean ignoreIsolated) {
    this.ignoreIsolated = ignoreIsolated;
  }

  /**
   * Enables/disables the usage of the accelerator backend.
   */
  public void setEnableAccelerator(boolean enableAccelerator) {
    this.enableAccelerator = enableAccelerator;
  }

  /**
   * Serialized as "enableAccelerator", which matches the creator property name.
   */
  public boolean isEnableAccelerator() {
    return enableAccelerator;
  }
}
