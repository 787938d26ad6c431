package oracle.pgx.config.mllib;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.pgx.common.IllegalEnumConstantException;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.config.internal.categorymapping.CategoryMappingConfig;
import oracle.pgx.config.mllib.inputconfig.CategoricalEmbeddingType;
import oracle.pgx.config.mllib.inputconfig.CategoricalPropertyConfig;
import oracle.pgx.config.mllib.inputconfig.ContinuousPropertyConfig;
import oracle.pgx.config.mllib.inputconfig.EmbeddingTableConfig;
import oracle.pgx.config.mllib.inputconfig.InputPropertyConfig;
import oracle.pgx.config.mllib.inputconfig.OneHotEncodingConfig;

/**
 * Model configuration containing shared input parameters for any GraphWise embedding methods.
 */
public abstract class GraphWiseBaseModelConfig {

    public static final EnumSet<PropertyType> SUPPORTED_INPUT_TYPES = EnumSet.of(PropertyType.INTEGER,
            PropertyType.LONG, PropertyType.FLOAT, PropertyType.DOUBLE, PropertyType.BOOLEAN, PropertyType.STRING);
    public static final int DEFAULT_BATCH_SIZE = 128;
    public static final int DEFAULT_NUM_EPOCHS = 3;
    public static final double DEFAULT_LEARNING_RATE = 0.01;
    public static final double DEFAULT_WEIGHT_DECAY = 0.0;
    public static final int DEFAULT_EMBEDDING_DIM = 128;
    /**
     * The seed is boxed so it can be null. setSeed takes an int, so a seed that has been set
     * cannot be cleared through the setter.
     */
    public static final Integer DEFAULT_SEED = null;
    public static final Backend DEFAULT_BACKEND = Backend.TORCH;
    /**
     * Every instance that never calls setConvLayerConfigs holds this same array and these two
     * layer objects. A change to a default layer is seen by all such instances. The copy
     * constructor gives each copy its own layer objects.
     */
    public static final GraphWiseBaseConvLayerConfig[] DEFAULT_CONV_LAYER_CONFIGS = { new GraphWiseConvLayerConfig(),
            new GraphWiseConvLayerConfig() };
    public static final boolean DEFAULT_STANDARDIZE = false;
    public static final boolean DEFAULT_NORMALIZE = true;
    public static final boolean DEFAULT_SHUFFLE = true;
    public static final boolean DEFAULT_ENABLE_ACCELERATOR = true;

    // model configuration
    private int batchSize = DEFAULT_BATCH_SIZE;
    private int numEpochs = DEFAULT_NUM_EPOCHS;
    private double learningRate = DEFAULT_LEARNING_RATE;
    private double weightDecay = DEFAULT_WEIGHT_DECAY;
    private int embeddingDim = DEFAULT_EMBEDDING_DIM;
    private Integer seed = DEFAULT_SEED;
    private GraphWiseBaseConvLayerConfig[] convLayerConfigs = DEFAULT_CONV_LAYER_CONFIGS;
    private GraphWiseValidationConfig validationConfig;
    /**
     * Final and never null. The constructors replace null with an empty map, and the setters below
     * clear and refill the map in place instead of replacing it.
     */
    private final Map<String, InputPropertyConfig> vertexInputPropertyConfigs;
    private final Map<String, InputPropertyConfig> edgeInputPropertyConfigs;
    private boolean standardize = DEFAULT_STANDARDIZE;
    private boolean normalize = DEFAULT_NORMALIZE;
    private boolean shuffle = DEFAULT_SHUFFLE;
    private Backend backend = DEFAULT_BACKEND;
    private boolean enableAccelerator = DEFAULT_ENABLE_ACCELERATOR;


    // internal data about the model
    protected CategoryMappingConfig categoryMappingConfig;
    private List<String> vertexInputPropertyNames;
    private List<String> edgeInputPropertyNames;
    private boolean fitted = false;
    private double trainingLoss;
    private int vertexInputFeatureDim;
    private int edgeInputFeatureDim;

    /**
     * Backend types.
     */
    public enum Backend {
        TORCH
    }

    /**
     * Only the two final maps need values here; every other field keeps its default.
     */
    protected GraphWiseBaseModelConfig() {
        vertexInputPropertyConfigs = new HashMap<>();
        this.edgeInputPropertyConfigs = new HashMap<>();
    }

    /**
     * Lists, maps, layer configs and the validation config are stored by reference, not copied.
     * Null name lists stay null.
     */
    public GraphWiseBaseModelConfig(
            int batchSize,
            int numEpochs,
            double learningRate,
            double weightDecay,
            int embeddingDim,
            Integer seed,
            GraphWiseBaseConvLayerConfig[] convLayerConfigs,
            boolean standardize,
            boolean normalize,
            boolean shuffle,
            List<String> vertexInputPropertyNames,
            List<String> edgeInputPropertyNames,
            Map<String, InputPropertyConfig> vertexInputPropertyConfigs,
            Map<String, InputPropertyConfig> edgeInputPropertyConfigs,
            CategoryMappingConfig categoryMappingConfig,
            boolean fitted,
            double trainingLoss,
            int vertexInputFeatureDim,
            int edgeInputFeatureDim,
            Backend backend,
            boolean enableAccelerator,
            GraphWiseValidationConfig validationConfig) {

        // Set all fixed parameters
        this.batchSize = batchSize;
        this.numEpochs = numEpochs;
        this.learningRate = learningRate;
        this.weightDecay = weightDecay;
        this.embeddingDim = embeddingDim;
        this.seed = seed;
        this.convLayerConfigs = convLayerConfigs;
        this.standardize = standardize;
        this.shuffle = shuffle;
        this.vertexInputPropertyNames = vertexInputPropertyNames;
        this.edgeInputPropertyNames = edgeInputPropertyNames;

        // A non-null map from the caller is kept as given. The set*InputPropertyConfigs setters
        // later clear and refill that same map, so it must be mutable.
        this.vertexInputPropertyConfigs = vertexInputPropertyConfigs != null ? vertexInputPropertyConfigs
                : new HashMap<>();
        this.edgeInputPropertyConfigs = edgeInputPropertyConfigs != null ? edgeInputPropertyConfigs : new HashMap<>();

        this.categoryMappingConfig = categoryMappingConfig;
        this.fitted = fitted;
        this.trainingLoss = trainingLoss;
        this.vertexInputFeatureDim = vertexInputFeatureDim;
        this.edgeInputFeatureDim = edgeInputFeatureDim;
        this.backend = backend;
        this.normalize = normalize;
        this.enableAccelerator = enableAccelerator;
        this.validationConfig = validationConfig;
    }

    /**
     * Builds a copy whose layer configs, input property configs and name lists are new objects.
     * The validation config is shared with the source. The category mapping config is not carried
     * over and stays null.
     */
    protected GraphWiseBaseModelConfig(GraphWiseBaseModelConfig source) {
        this.setBatchSize(source.getBatchSize());
        this.setNumEpochs(source.getNumEpochs());
        this.setLearningRate(source.getLearningRate());
        this.setWeightDecay(source.getWeightDecay());
        this.setEmbeddingDim(source.getEmbeddingDim());
        this.seed = source.getSeed(); // assigned directly since the seed may be null
        this.setFitted(source.isFitted());
        this.setShuffle(source.isShuffle());
        this.setTrainingLoss(source.getTrainingLoss());
        // setInputFeatureDim sets the vertex input feature dimension.
        this.setInputFeatureDim(source.getInputFeatureDim());
        this.setEdgeInputFeatureDim(source.getEdgeInputFeatureDim());
        this.setStandardize(source.isStandardize());
        this.setNormalize(source.isNormalize());
        this.setEnableAccelerator(source.isEnableAccelerator());
        this.setValidationConfig(source.getValidationConfig());

        // Get the exact type of each layer from source and call its constructor that does a copy.
        GraphWiseBaseConvLayerConfig[] targetLayerConfigs = source.getConvLayerConfigs();

        // A new array of new layer objects, so editing the copy's layers leaves the source
        // unchanged.
        GraphWiseBaseConvLayerConfig[] layerConfigs = new GraphWiseBaseConvLayerConfig[targetLayerConfigs.length];

        for (int i = 0; i < targetLayerConfigs.length; i++) {
            // The concrete class chooses the copy constructor, so the copy keeps its layer type
            // and its subclass fields.
            if (targetLayerConfigs[i] instanceof GraphWiseConvLayerConfig) {
                layerConfigs[i] = new GraphWiseConvLayerConfig((GraphWiseConvLayerConfig) targetLayerConfigs[i]);
            } else if (targetLayerConfigs[i] instanceof GraphWiseAttentionLayerConfig) {
                layerConfigs[i] =
                        new GraphWiseAttentionLayerConfig((GraphWiseAttentionLayerConfig) targetLayerConfigs[i]);
            } else {
                // Any other subclass of GraphWiseBaseConvLayerConfig is rejected. A new layer type
                // needs its own branch here.
                throw new IllegalArgumentException("Unsupported type of convolutional layer config type.");
            }
        }

        this.setConvLayerConfigs(layerConfigs);

        if (source.getVertexInputPropertyNames() != null) {
            this.vertexInputPropertyNames = new ArrayList<>(source.getVertexInputPropertyNames());
        }

        if (source.getEdgeInputPropertyNames() != null) {
            this.edgeInputPropertyNames = new ArrayList<>(source.getEdgeInputPropertyNames());
        }

        HashMap<String, InputPropertyConfig> newVertexInputPropertyConfigs = new HashMap<>();
        HashMap<String, InputPropertyConfig> newEdgeInputPropertyConfigs = new HashMap<>();

        // Each entry is copied by its concrete type, and getCategorical() decides the cast. A
        // categorical config must be a CategoricalPropertyConfig and any other config a
        // ContinuousPropertyConfig; otherwise the cast throws ClassCastException. An empty source
        // map gives an empty copy.
        for (Map.Entry<String, InputPropertyConfig> entry : source.getVertexInputPropertyConfigs().entrySet()) {
            String inputName = entry.getKey();
            InputPropertyConfig otherConfig = entry.getValue();

            if (otherConfig.getCategorical()) {
                // The embedding type selects the table or one-hot copy constructor. A null type
                // makes the switch throw NullPointerException.
                CategoricalEmbeddingType type = ((CategoricalPropertyConfig) otherConfig).getCategoricalEmbeddingType();
                switch (type) {
                    case EMBEDDING_TABLE:
                        newVertexInputPropertyConfigs.put(
                                inputName,
                                new EmbeddingTableConfig((EmbeddingTableConfig) otherConfig));
                        break;
                    case ONE_HOT_ENCODING:
                        newVertexInputPropertyConfigs.put(
                                inputName,
                                new OneHotEncodingConfig((OneHotEncodingConfig) otherConfig));
                        break;
                    default:
                        // Reached only for an embedding type that has no branch here.
                        throw new IllegalEnumConstantException(type);
                }
            } else {
                newVertexInputPropertyConfigs.put(
                        inputName,
                        new ContinuousPropertyConfig((ContinuousPropertyConfig) otherConfig));
            }
        }

        // Same per-type copy as for the vertex configs above.
        for (Map.Entry<String, InputPropertyConfig> entry : source.getEdgeInputPropertyConfigs().entrySet()) {
            String inputName = entry.getKey();
            InputPropertyConfig otherConfig = entry.getValue();

            if (otherConfig.getCategorical()) {
                CategoricalEmbeddingType type = ((CategoricalPropertyConfig) otherConfig).getCategoricalEmbeddingType();
                switch (type) {
                    case EMBEDDING_TABLE:
                        newEdgeInputPropertyConfigs.put(
                                inputName,
                                new EmbeddingTableConfig((EmbeddingTableConfig) otherConfig));
                        break;
                    case ONE_HOT_ENCODING:
                        newEdgeInputPropertyConfigs.put(
                                inputName,
                                new OneHotEncodingConfig((OneHotEncodingConfig) otherConfig));
                        break;
                    default:
                        throw new IllegalEnumConstantException(type);
                }
            } else {
                newEdgeInputPropertyConfigs.put(
                        inputName,
                        new ContinuousPropertyConfig((ContinuousPropertyConfig) otherConfig));
            }

        }

        // The maps are final, so they are assigned exactly once here. The setters cannot be used
        // for this, because they clear a map that does not exist yet.
        this.vertexInputPropertyConfigs = newVertexInputPropertyConfigs;
        this.edgeInputPropertyConfigs = newEdgeInputPropertyConfigs;

        if (source.getVertexInputPropertyNames() != null) {
            this.vertexInputPropertyNames = new ArrayList<>(source.getVertexInputPropertyNames());
        }

        if (source.getEdgeInputPropertyNames() != null) {
            this.edgeInputPropertyNames = new ArrayList<>(source.getEdgeInputPropertyNames());
        }
    }

    /**
     * Gets shuffle property
     */
    public boolean isShuffle() {
        return shuffle;
    }

    /**
     * Sets shuffle property
     */
    public final void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }

    /**
     * Gets input feature dimension.
     *
     * @return input feature dimension
     */
    public int getInputFeatureDim() {
        return this.vertexInputFeatureDim;
    }

    /**
     * Sets the vertex input feature dimension; getInputFeatureDim returns the same value.
     */
    public final void setInputFeatureDim(int vertexInputFeatureDim) {
        this.vertexInputFeatureDim = vertexInputFeatureDim;
    }

    /**
     * Gets edge input feature dimension
     *
     * @return edge input feature dimension
     */
    public int getEdgeInputFeatureDim() {
        return this.edgeInputFeatureDim;
    }

    public final void setEdgeInputFeatureDim(int edgeInputFeatureDim) {
        this.edgeInputFeatureDim = edgeInputFeatureDim;
    }

    public boolean isFitted() {
        return fitted;
    }

    public final void setFitted(boolean fitted) {
        this.fitted = fitted;
    }

    public double getTrainingLoss() {
        return trainingLoss;
    }

    public final void setTrainingLoss(double trainingLoss) {
        this.trainingLoss = trainingLoss;
    }

    /**
     * Gets training batch size
     *
     * @return batch size for training
     */
    public int getBatchSize() {
        return batchSize;
    }

    /**
     * Sets training batch size
     *
     * @param batchSize batch size for training
     */
    public final void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    /**
     * Gets number of training epochs
     *
     * @return number of training epochs
     */
    public int getNumEpochs() {
        return numEpochs;
    }

    /**
     * Sets number of training epochs
     *
     * @param numEpochs number of training epochs
     */
    public final void setNumEpochs(int numEpochs) {
        this.numEpochs = numEpochs;
    }

    /**
     * Gets learning rate for optimization.
     *
     * @return learning rate for optimization
     */
    public double getLearningRate() {
        return learningRate;
    }

    /**
     * Sets learning rate for optimization.
     *
     * @param learningRate learning rate for optimization
     */
    public final void setLearningRate(double learningRate) {
        this.learningRate = learningRate;
    }

    /**
     * Gets weight decay parameter for optimization.
     *
     * Default: 0.0.
     *
     * @return weight decay parameter for optimization
     */
    public double getWeightDecay() {
        return weightDecay;
    }

    /**
     * Sets weight decay parameter for optimization.
     *
     * @param weightDecay weight decay parameter for optimization
     */
    public final void setWeightDecay(double weightDecay) {
        this.weightDecay = weightDecay;
    }

    /**
     * Gets the dimension of embeddings the model generates.
     *
     * @return dimension of embeddings
     */
    public int getEmbeddingDim() {
        return embeddingDim;
    }

    /**
     * Sets the dimension of embeddings the model generates.
     *
     * @param embeddingDim dimension of embeddings
     */
    public final void setEmbeddingDim(int embeddingDim) {
        this.embeddingDim = embeddingDim;
    }

    /**
     * Gets seed used for random generator. NULL implies no seed provided.
     *
     * @return A seed for random number generator
     */
    public Integer getSeed() {
        return seed;
    }

    /**
     * Sets the seed used for random generator.
     *
     * @param seed A seed for random number generator
     */
    public final void setSeed(int seed) {
        // Takes a primitive, so a seed can be set here but not cleared back to null.
        this.seed = seed;
    }

    /**
     * Gets conv layer configs
     *
     * @return list of conv layer configs
     */

    public GraphWiseBaseConvLayerConfig[] getConvLayerConfigs() {
        return convLayerConfigs;
    }

    /**
     * Sets conv layer configs
     *
     * @param convLayerConfigs conv layer configs
     */
    public final void setConvLayerConfigs(GraphWiseBaseConvLayerConfig... convLayerConfigs) {
        // Stores the given array itself. Later changes to that array or its layers affect this
        // config.
        this.convLayerConfigs = convLayerConfigs;
    }

    /**
     * Gets validation configs
     *
     * @return validation configs
     */
    public GraphWiseValidationConfig getValidationConfig() {
        return this.validationConfig;
    }

    /**
     * Sets validation configs
     *
     * @param validationConfig validation configs
     */
    public final void setValidationConfig(GraphWiseValidationConfig validationConfig) {
        this.validationConfig = validationConfig;
    }

    /**
     * Gets property config for vertex input property.
     *
     * @return property config for input property
     */
    public Map<String, InputPropertyConfig> getVertexInputPropertyConfigs() {
        return this.vertexInputPropertyConfigs;
    }

    /**
     * Gets property config for edge input property.
     *
     * @return edge property config for input property
     */
    public Map<String, InputPropertyConfig> getEdgeInputPropertyConfigs() {
        return this.edgeInputPropertyConfigs;
    }

    /**
     * Sets property config for input properties.
     *
     * @param vertexInputPropertyConfigs vertex property configs for input properties
     */
    public final void setVertexInputPropertyConfigs(InputPropertyConfig... vertexInputPropertyConfigs) {
        // Empties the map in place and refills it, keyed by property name. If two configs share a
        // name, the last one wins. With no arguments the map is left empty.
        this.vertexInputPropertyConfigs.clear();
        for (InputPropertyConfig inputPropertyConfig : vertexInputPropertyConfigs) {
            this.vertexInputPropertyConfigs.put(inputPropertyConfig.getPropertyName(), inputPropertyConfig);
        }
    }

    /**
     * Sets property config for edge input properties.
     *
     * @param edgeInputPropertyConfigs edge property configs for input properties
     */
    public final void setEdgeInputPropertyConfigs(InputPropertyConfig... edgeInputPropertyConfigs) {
        // Same rules as the vertex setter: cleared in place, keyed by property name, last
        // duplicate wins.
        this.edgeInputPropertyConfigs.clear();
        for (InputPropertyConfig inputPropertyConfig : edgeInputPropertyConfigs) {
            this.edgeInputPropertyConfigs.put(inputPropertyConfig.getPropertyName(), inputPropertyConfig);
        }
    }

    /**
     * Gets instance of CategoryMappingConfig
     *
     * @return instance of CategoryMappingConfig
     */
    public CategoryMappingConfig getCategoryMappingConfig() {
        return this.categoryMappingConfig;
    }

    /**
     * Sets instance of CategoryMappingConfig.
     *
     * @param categoryMappingConfig instance of CategoryMappingConfig
     */
    public final void setCategoryMappingConfig(CategoryMappingConfig categoryMappingConfig) {
        this.categoryMappingConfig = categoryMappingConfig;
    }

    /**
     * Drops the category mapping config; getCategoryMappingConfig returns null afterwards.
     */
    public final void clearSensitiveData() {
        this.categoryMappingConfig = null;
    }

    /**
     * Gets a {@link List} of vertex input properties that are used in the model training.
     *
     * @return vertex input properties used in the training
     */
    public List<String> getVertexInputPropertyNames() {
        return vertexInputPropertyNames;
    }

    /**
     * Sets list of vertex input properties that are used in the model training.
     *
     * @param vertexInputPropertyNames the list of vertex input property names for the model
     */
    public final void setVertexInputPropertyNames(List<String> vertexInputPropertyNames) {
        this.vertexInputPropertyNames = vertexInputPropertyNames;
    }

    /**
     * Gets a {@link List} of edge input properties that are used in the model training.
     *
     * @return edge input properties used in the training
     */
    public List<String> getEdgeInputPropertyNames() {
        return edgeInputPropertyNames;
    }

    /**
     * Sets list of edge input properties that are used in the model training.
     *
     * @param edgeInputPropertyNames the list of edge input property names for the model
     */
    public final void setEdgeInputPropertyNames(List<String> edgeInputPropertyNames) {
        this.edgeInputPropertyNames = edgeInputPropertyNames;
    }

    public boolean isStandardize() {
        return standardize;
    }

    public final void setStandardize(boolean standardize) {
        this.standardize = standardize;
    }

    public boolean isNormalize() {
        return normalize;
    }

    public final void setNormalize(boolean normalize) {
        this.normalize = normalize;
    }

    /**
     * There is no setter. The backend comes either from the default or from the full constructor.
     */
    public Backend getBackend() {
        return backend;
    }

    /**
     * Enable running on hardware accelerators.
     *
     * @param enableAccelerator enable/disable hardware accelerators
     */
    public void setEnableAccelerator(boolean enableAccelerator) {
        this.enableAccelerator = enableAccelerator;
    }

    /**
     * Check if running with hardware accelerators is enabled
     *
     * @return true if enabled, false otherwise
     */
    public boolean isEnableAccelerator() {
        return enableAccelerator;
    }

}
