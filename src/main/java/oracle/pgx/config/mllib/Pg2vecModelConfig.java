package oracle.pgx.config.mllib;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;

import oracle.pgx.common.types.PropertyType;

/**
 * Configuration of a Pg2vec model. The field initializers below apply only when the no-argument
 * constructor is used.
 */
public class Pg2vecModelConfig implements BaseModelConfig {

  /**
   * The JSON constructor assigns every field, so none of these defaults survive JSON creation.
   */
  private int walkLength = 5;
  private int walksPerVertex = 4;
  private int minWordFrequency = 1;
  private int batchSize = 128;
  private int numEpochs = 2;
  private int layerSize = 200;
  private double learningRate = 0.025;
  private double minLearningRate = 0.0001;
  private int windowSize = 5;
  private Collection<String> vertexPropertyNames = null;
  private String graphLetIdName = null;
  /**
   * This has no initializer, so it is null under the no-argument constructor.
   */
  private PropertyType graphIdPropertyType;
  private Double trainingLoss = null;
  private boolean useGraphletSize = true;
  private Long seed = null;
  private boolean shuffle = false;
  private boolean enableAccelerator = true;

  /**
   * The name of the property that holds the size of the graphlet.
   */
  private String graphletSizePropertyName = "graphletSize-Pg2vec";

  /**
   * Jackson builds instances with this constructor. "required" only demands that the key be
   * present, so seed may still arrive as null. If enableAccelerator is absent, the primitive gets
   * false, not the field default of true. graphLetIdName and trainingLoss become null when absent.
   */
  @JsonCreator
  public Pg2vecModelConfig(
      @JsonProperty(required = true, value = "walkLength") int walkLength,
      @JsonProperty(required = true, value = "walksPerVertex") int walksPerVertex,
      @JsonProperty(required = true, value = "minWordFrequency") int minWordFrequency,
      @JsonProperty(required = true, value = "batchSize") int batchSize,
      @JsonProperty(required = true, value = "numEpochs") int numEpochs,
      @JsonProperty(required = true, value = "layerSize") int layerSize,
      @JsonProperty(required = true, value = "learningRate") double learningRate,
      @JsonProperty(required = true, value = "minLearningRate") double minLearningRate,
      @JsonProperty(required = true, value = "windowSize") int windowSize,
      @JsonProperty(required = true, value = "vertexPropertyNames") Collection<String> vertexPropertyNames,
      @JsonProperty("graphLetIdName") String graphLetIdName,
      @JsonProperty(required = true, value = "graphIdPropertyType") PropertyType graphIdPropertyType,
      @JsonProperty("trainingLoss") Double trainingLoss,
      @JsonProperty(required = true, value = "useGraphletSize") boolean useGraphletSize,
      @JsonProperty(required = true, value = "seed") Long seed,
      @JsonProperty(required = true, value = "shuffle") boolean shuffle,
      @JsonProperty(required = true, value = "graphletSizePropertyName") String graphletSizePropertyName,
      @JsonProperty(required = false, value = "enableAccelerator") boolean enableAccelerator
  ) {
    this.walkLength = walkLength;
    this.walksPerVertex = walksPerVertex;
    this.minWordFrequency = minWordFrequency;
    this.batchSize = batchSize;
    this.numEpochs = numEpochs;
    this.layerSize = layerSize;
    this.learningRate = learningRate;
    this.minLearningRate = minLearningRate;
    this.windowSize = windowSize;
    // The collection is stored by reference, not copied.
    this.vertexPropertyNames = vertexPropertyNames;
    this.graphLetIdName = graphLetIdName;
    this.graphIdPropertyType = graphIdPropertyType;
    this.trainingLoss = trainingLoss;
    this.useGraphletSize = useGraphletSize;
    this.seed = seed;
    this.shuffle = shuffle;
    // This key is required, so the field default name is always replaced during JSON creation.
    this.graphletSizePropertyName = graphletSizePropertyName;
    this.enableAccelerator = enableAccelerator;
  }

  /**
   * This keeps the defaults, for example walkLength 5, walksPerVertex 4 and enableAccelerator
   * true.
   */
  public Pg2vecModelConfig() {
  }

  /**
   * Checks whether the graphlet size should be used for the Pg2vec embedding.
   *
   * @return true if graphlet sizes should be used for Pg2vec embedding. false if otherwise.
   */
  public Boolean getUseGraphletSize() {
    // The value is boxed from a primitive field, so it is never null.
    return useGraphletSize;
  }

  /**
   * Sets whether the graphlet size should be used for the Pg2vec embedding.
   *
   * @param useGraphletSize true if graphlet sizes should be used for Pg2vec embedding. false if otherwise.
   */
  public void setUseGraphletSize(Boolean useGraphletSize) {
    // Unboxing a null argument throws NullPointerException.
    this.useGraphletSize = useGraphletSize;
  }

  /**
   * This returns null while no training loss has been recorded.
   */
  public Double getLoss() {
    return trainingLoss;
  }

  @Override
  public void setLoss(Double trainingLoss) {
    this.trainingLoss = trainingLoss;
  }

  /**
   * Get the length of the random walk around a vertex.
   *
   * @return the length of a walk around a vertex
   */
  public int getWalkLength() {
    return walkLength;
  }

  /**
   * Set the length of the random walk around a vertex.
   *
   * @param walkLength the length of a walk around a vertex
   */
  public void setWalkLength(int walkLength) {
    // None of the setters in this class check ranges. Zero or negative sizes and rates are stored
    // as given.
    this.walkLength = walkLength;
  }

  /**
   * Get the number of random walks around each vertex.
   *
   * @return the number of random walks around each vertex
   */
  public int getWalksPerVertex() {
    return walksPerVertex;
  }

  /**
   * Set the number of random walks around each vertex.
   *
   * @param walksPerVertex the number of random walks around each vertex
   */
  public void setWalksPerVertex(int walksPerVertex) {
    this.walksPerVertex = walksPerVertex;
  }

  /**
   * Get the minimum frequency on how often a word(graphlet) should occur before it is trained against.
   *
   * @return the minimum word(graphlet) frequency
   */
  public int getMinWordFrequency() {
    return minWordFrequency;
  }

  /**
   * Set the minimum frequency on how often a word(graphlet) should occur before it is trained against.
   *
   * @param minWordFrequency the minimum word(graphlet) frequency
   */
  public void setMinWordFrequency(int minWordFrequency) {
    this.minWordFrequency = minWordFrequency;
  }

  /**
   * Get the batch size.
   *
   * @return the batch size
   */
  @Override
  public int getBatchSize() {
    return batchSize;
  }

  /**
   * Set the batch size.
   *
   * @param batchSize the batch size
   */
  public void setBatchSize(int batchSize) {
    this.batchSize = batchSize;
  }

  /**
   * Get the number of epochs.
   *
   * @return the number of epochs
   */
  @Override
  public int getNumEpochs() {
    return numEpochs;
  }

  /**
   * Set the number of epochs.
   *
   * @param numEpochs the number of epochs
   */
  public void setNumEpochs(int numEpochs) {
    this.numEpochs = numEpochs;
  }

  /**
   * Get the layer size.
   *
   * @return the layer size
   */
  public int getLayerSize() {
    return layerSize;
  }

  /**
   * Set the layer size.
   *
   * @param layerSize the layer size
   */
  public void setLayerSize(int layerSize) {
    this.layerSize = layerSize;
  }

  /**
   * Get the learning rate.
   *
   * @return the learning rate
   */
  public double getLearningRate() {
    return learningRate;
  }

  /**
   * Set the learning rate.
   *
   * @param learningRate the learning rate
   */
  public void setLearningRate(double learningRate) {
    this.learningRate = learningRate;
  }

  /**
   * Get the minimum learning rate.
   *
   * @return the minimum learning rate
   */
  public double getMinLearningRate() {
    return minLearningRate;
  }

  /**
   * Set the minimum learning rate.
   *
   * @param minLearningRate the minimum learning rate
   */
  public void setMinLearningRate(double minLearningRate) {
    // Nothing checks that this stays at or below learningRate.
    this.minLearningRate = minLearningRate;
  }

  /**
   * Get the window size.
   *
   * @return the window size
   */
  public int getWindowSize() {
    return windowSize;
  }

  /**
   * Set the window size.
   *
   * @param windowSize the window size
   */
  public void setWindowSize(int windowSize) {
    this.windowSize = windowSize;
  }

  /**
   * Get the names of the vertex properties used in the model.
   *
   * @return the names of the vertex properties used in the model
   */
  public Collection<String> getVertexPropertyNames() {
    return vertexPropertyNames;
  }

  /**
   * Set the names of the vertex properties used in the model.
   *
   * @param vertexPropertyNames the names of the training vertex properties
   */
  public void setVertexPropertyNames(Collection<String> vertexPropertyNames) {
    this.vertexPropertyNames = vertexPropertyNames;
  }

  /**
   * Get the name of the graphlet id property.
   *
   * @return the name of the property, or null if not set
   */
  public String getGraphLetIdPropertyName() {
    return graphLetIdName;
  }

  /**
   * Set the name of the graphlet id property.
   *
   * @param graphLetIdName the name of the property
   */
  public void setGraphLetIdPropertyName(String graphLetIdName) {
    this.graphLetIdName = graphLetIdName;
  }

  public PropertyType getGraphIdPropertyType() {
    return graphIdPropertyType;
  }

  public void setGraphIdPropertyType(PropertyType graphIdPropertyType) {
    this.graphIdPropertyType = graphIdPropertyType;
  }

  /**
   * The default is "graphletSize-Pg2vec" only under the no-argument constructor.
   */
  public String getGraphletSizePropertyName() {
    return graphletSizePropertyName;
  }

  public void setGraphletSizePropertyName(String graphletSizePropertyName) {
    this.graphletSizePropertyName = graphletSizePropertyName;
  }

  /**
   * Get the seed for producing reproducible results.
   *
   * @return the seed for fixed results or null for random results
   */
  @Override
  public Long getSeed() {
    return seed;
  }

  /**
   * Set the seed for producing reproducible results.
   *
   * @param seed set a seed for fixed results or null for random results
   */
  public void setSeed(Long seed) {
    this.seed = seed;
  }

  /**
   * Get shuffle mode.
   *
   * @return if to shuffle.
   */
  @Override
  public boolean isShuffle() {
    return shuffle;
  }

  /**
   * Set shuffle mode.
   *
   * @param shuffle whether to shuffle
   */
  public void setShuffle(boolean shuffle) {
    this.shuffle = shuffle;
  }

  /**
   * Set whether the accelerator is enabled.
   *
   * @param enableAccelerator whether the accelerator is enabled
   */
  public void setEnableAccelerator(boolean enableAccelerator) {
    this.enableAccelerator = enableAccelerator;
  }

  /**
   * This is true by default, but false when created from JSON that omits the key.
   */
  public boolean isEnableAccelerator() {
    return enableAccelerator;
  }
}
