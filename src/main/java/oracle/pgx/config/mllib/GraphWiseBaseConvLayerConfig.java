package oracle.pgx.config.mllib;

/**
 * Base class for all the graphwise convolutional layer config classes
 */
public abstract class GraphWiseBaseConvLayerConfig {
    /**
     * Default number of neighbors to sample on each hop when creating training subgraphs.
     */
    public static final int DEFAULT_NUM_SAMPLED_NEIGHBORS = 10;
    /**
     * Default weight initialization scheme.
     *
     * @see WeightInitScheme
     */
    public static final WeightInitScheme DEFAULT_WEIGHT_INIT_SCHEME = WeightInitScheme.XAVIER_UNIFORM;
    /**
     * Default non-linear activation function.
     *
     * @see ActivationFunction
     */
    public static final ActivationFunction DEFAULT_ACTIVATION_FUNCTION = ActivationFunction.RELU;
    /**
     * Default dropout rate.
     */
    public static final double DEFAULT_DROPOUT_RATE = 0.0;
    /**
     * Setters store these values as given; no range is enforced here.
     */
    private int numSampledNeighbors = DEFAULT_NUM_SAMPLED_NEIGHBORS;
    private ActivationFunction activationFunction = DEFAULT_ACTIVATION_FUNCTION;
    private WeightInitScheme weightInitScheme = DEFAULT_WEIGHT_INIT_SCHEME;
    private double dropoutRate = DEFAULT_DROPOUT_RATE;

    /**
     * Convolutional layer type.
     */
    public enum ConvLayerType {
        CONV,
        GAT_CONV
    }

    /**
     * Left to subclass constructors; the copy constructor below does not copy it.
     */
    protected ConvLayerType convLayerType;
    /**
     * The connection flags are boxed, so null means never set. The use* setters take a primitive
     * boolean, so once a flag is set it cannot go back to null.
     */
    private Boolean vertexToEdgeConnection;
    private Boolean vertexToVertexConnection;
    private Boolean edgeToVertexConnection;
    private Boolean edgeToEdgeConnection;

    protected GraphWiseBaseConvLayerConfig() { }

    /**
     * Copies every field except the layer type, which the calling subclass constructor must
     * assign. Connection flags are copied as they are, including null.
     */
    protected GraphWiseBaseConvLayerConfig(GraphWiseBaseConvLayerConfig source) {
        this.numSampledNeighbors = source.getNumSampledNeighbors();
        this.activationFunction = source.getActivationFunction();
        this.weightInitScheme = source.getWeightInitScheme();
        this.dropoutRate = source.getDropoutRate();
        this.vertexToEdgeConnection = source.getVertexToEdgeConnection();
        this.vertexToVertexConnection = source.getVertexToVertexConnection();
        this.edgeToVertexConnection = source.getEdgeToVertexConnection();
        this.edgeToEdgeConnection = source.getEdgeToEdgeConnection();
    }

    /**
     * Gets the type of the current convolutional layer config.
     *
     * @return the convolutional layer type
     */
    public ConvLayerType getConvLayerType() { return convLayerType; }

    /**
     * Gets the number of neighbors to sample on each hop when creating training subgraphs.
     *
     * @return number of neighbors to sample.
     */
    public int getNumSampledNeighbors() {
        return this.numSampledNeighbors;
    }

    /**
     * Sets the number of neighbors to sample on each hop when creating training subgraphs.
     *
     * @param numSampledNeighbors number of neighbors to sample.
     */
    public void setNumSampledNeighbors(int numSampledNeighbors) {
        this.numSampledNeighbors = numSampledNeighbors;
    }

    /**
     * Gets non-linear activation function.
     *
     * @return non-linear activation function.
     * @see ActivationFunction
     */
    public ActivationFunction getActivationFunction() {
        return this.activationFunction;
    }

    /**
     * Sets non-linear activation function.
     *
     * @param activationFunction the activation function
     * @see ActivationFunction
     */
    public void setActivationFunction(ActivationFunction activationFunction) {
        this.activationFunction = activationFunction;
    }

    /**
     * Gets weight initialization scheme.
     *
     * @return weight initialization scheme
     * @see WeightInitScheme
     */
    public WeightInitScheme getWeightInitScheme() {
        return this.weightInitScheme;
    }

    /**
     * Sets weight initialization scheme.
     *
     * @param weightInitScheme weight initialization scheme
     */
    public void setWeightInitScheme(WeightInitScheme weightInitScheme) {
        this.weightInitScheme = weightInitScheme;
    }

    /**
     * Gets dropout rate.
     *
     * @return dropout rate
     */
    public double getDropoutRate() {
        return this.dropoutRate;
    }

    /**
     * Sets dropout rate.
     *
     * @param dropoutRate dropout rate
     */
    public void setDropoutRate(double dropoutRate) {
        this.dropoutRate = dropoutRate;
    }

    /**
     * Gets vertex to edge connection.
     *
     * @return vertex to edge connection
     */
    public Boolean getVertexToEdgeConnection() {
        return this.vertexToEdgeConnection;
    }

    /**
     * Enables vertex to edge connection.
     *
     * @param vertexToEdgeConnection enable vertex to edge connection
     */
    public void useVertexToEdgeConnection(boolean vertexToEdgeConnection) {
        this.vertexToEdgeConnection = vertexToEdgeConnection;
    }

    /**
     * Gets vertex to vertex connection.
     *
     * @return vertex to vertex connection
     */
    public Boolean getVertexToVertexConnection() {
        return this.vertexToVertexConnection;
    }

    /**
     * Enables vertex to vertex connection.
     *
     * @param vertexToVertexConnection enable vertex to vertex connection
     */
    public void useVertexToVertexConnection(boolean vertexToVertexConnection) {
        this.vertexToVertexConnection = vertexToVertexConnection;
    }

    /**
     * Gets edge to vertex connection.
     *
     * @return edge to vertex connection
     */
    public Boolean getEdgeToVertexConnection() {
        return this.edgeToVertexConnection;
    }

    /**
     * Enables edge to vertex connection.
     *
     * @param edgeToVertexConnection enable edge to vertex connection
     */
    public void useEdgeToVertexConnection(boolean edgeToVertexConnection) {
        this.edgeToVertexConnection = edgeToVertexConnection;
    }

    /**
     * Gets edge to edge connection.
     *
     * @return edge to edge connection
     */
    public Boolean getEdgeToEdgeConnection() {
        return this.edgeToEdgeConnection;
    }

    /**
     * Enables edge to edge connection.
     *
     * @param edgeToEdgeConnection enable edge to edge connection
     */
    public void useEdgeToEdgeConnection(boolean edgeToEdgeConnection) {
        this.edgeToEdgeConnection = edgeToEdgeConnection;
    }

    /**
     * Gets a {@link String} that is used to describe neighbor weight
     * property name.
     *
     * @return neighbor weight property name
     */
    public String getNeighborWeightPropertyName() {
        // Base layers have no neighbor weight property. GraphWiseConvLayerConfig overrides this to
        // return its own setting.
        return null;
    }
}
