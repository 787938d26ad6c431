package oracle.pgx.api.internal.mllib;

import java.util.Collection;

import oracle.pgx.common.types.PropertyType;
import oracle.pgx.config.mllib.ModelKind;
import oracle.pgx.config.mllib.Pg2vecModelConfig;

/**
 * The Pg2vecModelMetadata consists of all hyper parameters configuration.
 */
public class Pg2vecModelMetadata extends ModelMetadata {
  private String modelName;
  private int walkLength = 5;
  private int walksPerVertex = 4;
  private int minWordFrequency = 1;
  private int batchSize = 128;
  private int numEpochs = 2;
  private int layerSize = 200;
  private double learningRate = 0.025;
  private double minLearningRate = 0.001;
  private int windowSize = 5;
  /**
   * Stored by reference in both constructors and in the setter. Metadata copied from another
   * instance shares the same collection, so changes made through one are visible through the
   * other.
   */
  private Collection<String> vertexPropertyNames = null;
  private String graphLetIdName = null;
  /**
   * Has no default, so it is null after the no-argument constructor until it is set or copied.
   */
  private PropertyType graphIdPropertyType;
  private Double trainingLoss = null;
  /**
   * A primitive behind Boolean accessors. setUseGraphletSize(null) throws NullPointerException on
   * unboxing, and getUseGraphletSize never returns null.
   */
  private boolean useGraphletSize = true;
  private Long seed = null;
  private boolean shuffle = false;
  private boolean enableAccelerator = true;
  /**
   * This default holds only for the no-argument constructor. Both copying constructors overwrite
   * it with the source's value, even a null one.
   */
  private String graphletSizePropertyName = "graphletSize-Pg2vec";
  

  /**
   * Gets whether to use graphlet size.
   *
   * @return Whether to use graphlet size.
   */
  public Boolean getUseGraphletSize() {
    return useGraphletSize;
  }

  /**
   * Sets whether to use graphlet size.
   *
   * @param useGraphletSize Whether to use graphlet size.
   */
  public void setUseGraphletSize(Boolean useGraphletSize) {
    this.useGraphletSize = useGraphletSize;
  }

  /**
   * Default constructor.
   */
  public Pg2vecModelMetadata() {
    super(ModelKind.PG2VEC);
  }

  /**
   * Constructor.
   *
   * @param modelName the name of the model
   * @param config metadata config of the model
   */
  public Pg2vecModelMetadata(final String modelName, final Pg2vecModelMetadata config) {
    // Copies every hyperparameter from another metadata under a new name. The kind is always
    // PG2VEC.
    super(ModelKind.PG2VEC);
    this.modelName = modelName;
    this.walkLength = config.getWalkLength();
    this.walksPerVertex = config.getWalksPerVertex();
    this.minWordFrequency = config.getMinWordFrequency();
    this.batchSize = config.getBatchSize();
    this.numEpochs = config.getNumEpochs();
    this.layerSize = config.getLayerSize();
    this.learningRate = config.getLearningRate();
    this.minLearningRate = config.getMinLearningRate();
    this.windowSize = config.getWindowSize();
    this.vertexPropertyNames = config.getVertexPropertyNames();
    // The field is named graphLetIdName, but its accessors use the GraphLetIdPropertyName
    // spelling.
    this.graphLetIdName = config.getGraphLetIdPropertyName();
    this.graphIdPropertyType = config.getGraphIdPropertyType();
    this.useGraphletSize = config.getUseGraphletSize();
    this.trainingLoss = config.getLoss();
    this.seed = config.getSeed();
    this.graphletSizePropertyName = config.getGraphletSizePropertyName();
    this.shuffle = config.isShuffle();
    this.enableAccelerator = config.isEnableAccelerator();
  }

  /**
   * Constructor.
   *
   * @param modelName the name of the model
   * @param modelConfig config of the model
   */
  public Pg2vecModelMetadata(final String modelName, final Pg2vecModelConfig modelConfig) {
    super(ModelKind.PG2VEC);
    // Takes the same fields as the metadata-copying constructor, sourced from a Pg2vecModelConfig.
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
    this.vertexPropertyNames = modelConfig.getVertexPropertyNames();
    this.useGraphletSize = modelConfig.getUseGraphletSize();
    this.trainingLoss = modelConfig.getLoss();
    this.graphLetIdName = modelConfig.getGraphLetIdPropertyName();
    this.graphIdPropertyType = modelConfig.getGraphIdPropertyType();
    this.seed = modelConfig.getSeed();
    this.graphletSizePropertyName = modelConfig.getGraphletSizePropertyName();
    this.shuffle = modelConfig.isShuffle();
    this.enableAccelerator = modelConfig.isEnableAccelerator();
  }

  /**
   * Gets the name of the model.
   *
   * @return the model name.
   */
  public String getModelName() {
    return modelName;
  }

  /**
   * Sets the name of the model.
   *
   * @param modelName the model name to set.
   */
  public void setModelName(String modelName) {
    this.modelName = modelName;
  }

  /**
   * Gets the model loss.
   *
   * @return the loss.
   */
  public Double getLoss() {
    // Returns null until a loss is set or copied from a source that had one.
    return trainingLoss;
  }

  /**
   * Sets the model loss.
   *
   * @param trainingLoss the loss.
   */
  public void setLoss(Double trainingLoss) {
    this.trainingLoss = trainingLoss;
  }

  /**
   * Gets the walk length.
   *
   * @return the walk length.
   */
  public int getWalkLength() {
    return walkLength;
  }

  /**
   * Sets the walk length.
   *
   * @param walkLength the walk length to set.
   */
  public void setWalkLength(int walkLength) {
    this.walkLength = walkLength;
  }

  /**
   * Gets the walks per vertex number.
   *
   * @return the walks per vertex number.
   */
  public int getWalksPerVertex() {
    return walksPerVertex;
  }

  /**
   * Sets the walks per vertex number.
   *
   * @param walksPerVertex the number of walks per vertex to set.
   */
  public void setWalksPerVertex(int walksPerVertex) {
    this.walksPerVertex = walksPerVertex;
  }

  /**
   * Gets the min word frequency.
   *
   * @return the min word frequency.
   */
  public int getMinWordFrequency() {
    return minWordFrequency;
  }

  /**
   * Sets the min word frequency.
   *
   * @param minWordFrequency the min word frequency to set.
   */
  public void setMinWordFrequency(int minWordFrequency) {
    this.minWordFrequency = minWordFrequency;
  }

  /**
   * Gets the batch size.
   *
   * @return the batch size.
   */
  public int getBatchSize() {
    return batchSize;
  }

  /**
   * Sets the batch size.
   *
   * @param batchSize the batch size to set.
   */
  public void setBatchSize(int batchSize) {
    this.batchSize = batchSize;
  }

  /**
   * Returns the number of training epochs.
   *
   * @return Number of training epochs.
   */
  public int getNumEpochs() {
    return numEpochs;
  }

  /**
   * Sets the number of training epochs.
   *
   * @param numEpochs the number of training epochs.
   */
  public void setNumEpochs(int numEpochs) {
    this.numEpochs = numEpochs;
  }

  /**
   * Gets the layer size.
   *
   * @return the layer size.
   */
  public int getLayerSize() {
    return layerSize;
  }

  /**
   * Sets the layer size.
   *
   * @param layerSize the layer size to set.
   */
  public void setLayerSize(int layerSize) {
    this.layerSize = layerSize;
  }

  /**
   * Gets the learning rate.
   *
   * @return the learning rate.
   */
  public double getLearningRate() {
    return learningRate;
  }

  /**
   * Sets the learning rate.
   *
   * @param learningRate the learning rate to set.
   */
  public void setLearningRate(double learningRate) {
    this.learningRate = learningRate;
  }

  /**
   * Gets the minimum learning rate.
   *
   * @return the minimum learning rate.
   */
  public double getMinLearningRate() {
    return minLearningRate;
  }

  /**
   * Sets the minimum learning rate.
   *
   * @param minLearningRate the minimum learning rate to set.
   */
  public void setMinLearningRate(double minLearningRate) {
    this.minLearningRate = minLearningRate;
  }

  /**
   * Gets the window size.
   *
   * @return the window size.
   */
  public int getWindowSize() {
    return windowSize;
  }

  /**
   * Sets the window size.
   *
   * @param windowSize the window size to set.
   */
  public void setWindowSize(int windowSize) {
    this.windowSize = windowSize;
  }

  /**
   * Gets the vertex property names.
   *
   * @return the vertex property names.
   */
  public Collection<String> getVertexPropertyNames() {
    // Returns the stored collection itself, not a copy, so a caller's changes alter this metadata.
    return vertexPropertyNames;
  }

  /**
   * Sets vertex property names.
   *
   * @param vertexPropertyNames the vertex property names to set.
   */
  public void setVertexPropertyNames(Collection<String> vertexPropertyNames) {
    // Keeps the caller's reference, so later changes the caller makes to the collection show up
    // here.
    this.vertexPropertyNames = vertexPropertyNames;
  }

  /**
   * Gets the graphlet ID name.
   *
   * @return the graphlet ID name.
   */
  public String getGraphLetIdPropertyName() {
    return graphLetIdName;
  }

  /**
   * Sets the graphlet ID name.
   *
   * @param graphLetIdName Graphlet ID name to set.
   */
  public void setGraphLetIdPropertyName(String graphLetIdName) {
    this.graphLetIdName = graphLetIdName;
  }

  /**
   * Gets the graph ID property type.
   *
   * @return graph ID property type.
   */
  public PropertyType getGraphIdPropertyType() {
    return graphIdPropertyType;
  }

  /**
   * Sets the graph ID property type.
   *
   * @param graphIdPropertyType Graph ID property type to set.
   */
  public void setGraphIdPropertyType(PropertyType graphIdPropertyType) {
    this.graphIdPropertyType = graphIdPropertyType;
  }

  /**
   * Gets the name of the graphlet size property name.
   *
   * @return graphlet size property name.
   */
  public String getGraphletSizePropertyName() {
    return graphletSizePropertyName;
  }

  /**
   * Sets the name of the graphlet size property name.
   *
   * @param graphletSizePropertyName Graphlet size property name.
   */
  public void setGraphletSizePropertyName(String graphletSizePropertyName) {
    this.graphletSizePropertyName = graphletSizePropertyName;
  }

  /**
   * Returns the user seed for the model config.
   *
   * @return User seed for the model config.
   */
  public Long getSeed() {
    return seed;
  }

  /**
   * Sets the user seed for the model config.
   *
   * @param seed the user seed to set.
   */
  public void setSeed(Long seed) {
    this.seed = seed;
  }

  /**
   * Gets the shuffle configuration.
   *
   * @return {@code true} if data should be shuffled at the beginning of each epoch, {@code false} otherwise.
   */
  public boolean isShuffle() {
    return shuffle;
  }

  /**
   * Sets the shuffle configuration.
   *
   * @param shuffle The shuffle configuration.
   */
  public void setShuffle(boolean shuffle) {
    this.shuffle = shuffle;
  }

  /**
   * Gets if the model is configured to use (experimental) accelerator features.
   *
   * @return {@code true} if it uses (experimental) accelerator features, {@code false} otherwise.
   */
  public boolean isEnableAccelerator() {
    return enableAccelerator;
  }

  /**
   * Sets if the model is configured to use (experimental) accelerator features.
   *
   * @param enableAccelerator {@code true} to use (experimental) accelerator features.
   */
  public void setEnableAccelerator(boolean enableAccelerator) {
    this.enableAccelerator = enableAccelerator;
  }
}
