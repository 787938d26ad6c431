/*
 * Holds the training options shared by GraphWise model builders and checks them before a model is
 * built. Each setter writes one option into the shared config and returns the concrete builder
 * through getThis, so calls chain without casts. A subclass must assign modelConfig before any
 * setter runs. Its build step calls validateAll, which throws IllegalArgumentException at the
 * first broken rule, with a message looked up by key. Checks run in a fixed order: input presence,
 * convolution layers, positive numeric options, batch size with standardization, then input
 * property configs.
 */
package oracle.pgx.api.mllib;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import oracle.pgx.config.mllib.GraphWiseBaseConvLayerConfig;
import oracle.pgx.config.mllib.GraphWiseBaseModelConfig;
import oracle.pgx.config.mllib.GraphWiseValidationConfig;
import oracle.pgx.config.mllib.inputconfig.InputPropertyConfig;

import static oracle.pgx.common.util.ErrorMessages.getMessage;

public abstract class WiseModelBuilder<Config extends GraphWiseBaseModelConfig, Self extends WiseModelBuilder> {

    /**
     * Left unassigned here; a subclass constructor assigns it, as
     * UnsupervisedGraphWiseModelBuilder does, and until then every setter and check throws
     * NullPointerException.
     */
    Config modelConfig;

    public Self setBatchSize(int batchSize) {
        modelConfig.setBatchSize(batchSize);
        return getThis();
    }

    public Self setNumEpochs(int numEpochs) {
        modelConfig.setNumEpochs(numEpochs);
        return getThis();
    }

    public Self setEnableAccelerator(boolean enableAccelerator) {
        modelConfig.setEnableAccelerator(enableAccelerator);
        return getThis();
    }

    public Self setLearningRate(double learningRate) {
        modelConfig.setLearningRate(learningRate);
        return getThis();
    }

    public Self setWeightDecay(double weightDecay) {
        modelConfig.setWeightDecay(weightDecay);
        return getThis();
    }

    public Self setEmbeddingDim(int embeddingDim) {
        modelConfig.setEmbeddingDim(embeddingDim);
        return getThis();
    }

    public Self setShuffle(boolean shuffle) {
        modelConfig.setShuffle(shuffle);
        return getThis();
    }

    public Self setSeed(Integer seed) {
        modelConfig.setSeed(seed);
        return getThis();
    }

    public Self setConvLayerConfigs(GraphWiseBaseConvLayerConfig... layerConfigs) {
        modelConfig.setConvLayerConfigs(layerConfigs);
        return getThis();
    }

    public Self setValidationConfig(GraphWiseValidationConfig validationConfig) {
        modelConfig.setValidationConfig(validationConfig);
        return getThis();
    }

    /**
     * Set vertex input property names.
     */
    public Self setVertexInputPropertyNames(List<String> vertexInputPropertyNames) {
        modelConfig.setVertexInputPropertyNames(vertexInputPropertyNames);
        return getThis();
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the argument array, so later writes to that
     * array show through in the config.
     */
    public Self setVertexInputPropertyNames(String... vertexInputPropertyNames) {
        modelConfig.setVertexInputPropertyNames(Arrays.asList(vertexInputPropertyNames));
        return getThis();
    }

    /**
     * Set edge input property names.
     * If edges are not loaded, set the input to {@code null}
     */
    public Self setEdgeInputPropertyNames(List<String> edgeInputPropertyNames) {
        modelConfig.setEdgeInputPropertyNames(edgeInputPropertyNames);
        return getThis();
    }

    /**
     * Called with no arguments, this stores an empty list, which is not null, so the checks below
     * treat edges as loaded and the input presence check passes.
     */
    public Self setEdgeInputPropertyNames(String... edgeInputPropertyNames) {
        modelConfig.setEdgeInputPropertyNames(Arrays.asList(edgeInputPropertyNames));
        return getThis();
    }

    public Self setVertexInputPropertyConfigs(InputPropertyConfig... propertyConfigs) {
        modelConfig.setVertexInputPropertyConfigs(propertyConfigs);
        return getThis();
    }

    public Self setEdgeInputPropertyConfigs(InputPropertyConfig... propertyConfigs) {
        modelConfig.setEdgeInputPropertyConfigs(propertyConfigs);
        return getThis();
    }

    public Self setStandardize(boolean standardize) {
        modelConfig.setStandardize(standardize);
        return getThis();
    }

    public Self setNormalize(boolean normalize) {
        modelConfig.setNormalize(normalize);
        return getThis();
    }

    /**
     * Must return this; every setter relies on it to hand back the subclass type.
     */
    protected abstract Self getThis();

    protected void validateAll() {

        // Only null counts as absent, so an empty list on either side satisfies this check.
        if (modelConfig.getVertexInputPropertyNames() == null && modelConfig.getEdgeInputPropertyNames() == null) {
            throw new IllegalArgumentException(getMessage("NO_INPUT_PROPERTIES"));
        }

        validateConvLayerConfigs();
        validateSimpleParams();
        validateBatchSizeAndNormalization();
        validateInputPropertyConfigs();
    }

    private void validateBatchSizeAndNormalization() {
        // Rejects a batch size of one when standardization is on; the normalize option is not
        // checked here.
        if (modelConfig.getBatchSize() == 1 && modelConfig.isStandardize()) {
            throw new IllegalArgumentException(getMessage("INVALID_SINGLE_BATCHSIZE_STANDARIZATION"));
        }
    }

    /**
     * Zero and negatives fail. The embedding dimension is tested first, then epochs, then batch
     * size, so only the first bad value is reported.
     */
    private void validateSimpleParams() {
        if (modelConfig.getEmbeddingDim() <= 0) {
            throw new IllegalArgumentException(getMessage("INVALID_EMBEDDING_DIMENSION", modelConfig.getEmbeddingDim()));
        }
        if (modelConfig.getNumEpochs() <= 0) {
            throw new IllegalArgumentException(getMessage("INVALID_NUM_EPOCHS", modelConfig.getNumEpochs()));
        }
        if (modelConfig.getBatchSize() <= 0) {
            throw new IllegalArgumentException(getMessage("INVALID_BATCH_SIZE", modelConfig.getBatchSize()));
        }
    }

    /**
     * Walks the layers in order, with hop as the zero-based layer index passed to the connection
     * checks; an empty layer list passes with nothing checked.
     */
    private void validateConvLayerConfigs() {
        boolean loadEdges = modelConfig.getEdgeInputPropertyNames() != null;

        int hop = 0;
        GraphWiseBaseConvLayerConfig.ConvLayerType convLayerType = null;
        for (GraphWiseBaseConvLayerConfig convLayerConfig : modelConfig.getConvLayerConfigs()) {

            // Set once from the first layer, so the neighbor check below uses the first layer's
            // type for every layer. For example, a later layer of another type with -1 neighbors
            // passes that check after a GAT first layer, then fails the type check.
            if (convLayerType == null) {
                convLayerType = convLayerConfig.getConvLayerType();
            }

            // numSampleNeighbors must be at least 1
            // For GAT, -1 is accepted as well
            if (convLayerConfig.getNumSampledNeighbors() < 1 && !(convLayerType == GraphWiseBaseConvLayerConfig.ConvLayerType.GAT_CONV && convLayerConfig.getNumSampledNeighbors() == -1)) {
                throw new IllegalArgumentException(getMessage("ENCODER_MUST_SAMPLE_AT_LEAST_ONE_NEIGHBOR", convLayerConfig.getNumSampledNeighbors()));
            }

            // Convolution layer type must be the same for every layer
            if (convLayerConfig.getConvLayerType() != convLayerType) {
                throw new IllegalArgumentException(getMessage("MULTIPLE_CONV_LAYER_TYPES"));
            }

            // Connection rules apply only when a layer sets at least one connection flag. A layer
            // with none set skips them; a flag left unset counts as off.
            if (convLayerConfig.getVertexToVertexConnection() != null || convLayerConfig.getEdgeToVertexConnection() != null || convLayerConfig.getVertexToEdgeConnection() != null || convLayerConfig.getEdgeToEdgeConnection() != null) {
                // Boolean.TRUE.equals turns a null flag into false without unboxing a null.
                validateConnections(Boolean.TRUE.equals(convLayerConfig.getVertexToVertexConnection()), Boolean.TRUE.equals(convLayerConfig.getEdgeToVertexConnection()), Boolean.TRUE.equals(convLayerConfig.getVertexToEdgeConnection()), Boolean.TRUE.equals(convLayerConfig.getEdgeToEdgeConnection()), loadEdges, hop);
            }
            // Incremented for every layer, including those whose connection checks were skipped,
            // so hop always matches the layer's position.
            hop++;
        }

    }

    /**
     * Applies three rules in order: without edge inputs, any flag involving edges is rejected; the
     * first layer must feed vertices, from vertices or from edges; and each checked layer needs at
     * least one flag on. Example: with edges loaded, a first layer with only vertex-to-edge on
     * fails the second rule with NO_VERTEX_CONNECTION_ENABLED. At hop 0 an all-false layer also
     * reports that message, not the third rule's.
     */
    private static void validateConnections(boolean enableVertexToVertexConnection,
                                            boolean enableEdgeToVertexConnection,
                                            boolean enableVertexToEdgeConnection,
                                            boolean enableEdgeToEdgeConnection,
                                            boolean loadEdges,
                                            int hop
    ) {
        if (!loadEdges && (enableEdgeToVertexConnection || enableEdgeToEdgeConnection || enableVertexToEdgeConnection)) {
            throw new IllegalArgumentException(getMessage("EDGE_CONNECTION_ENABLED_WITHOUT_EDGES", hop));
        }

        if (hop == 0) {
            if (!enableVertexToVertexConnection && !enableEdgeToVertexConnection) {
                throw new IllegalArgumentException(getMessage("NO_VERTEX_CONNECTION_ENABLED"));
            }
        }

        if (!enableVertexToVertexConnection && !enableEdgeToVertexConnection && !enableVertexToEdgeConnection && !enableEdgeToEdgeConnection) {
            throw new IllegalArgumentException(getMessage("NO_GRAPHWISE_CONNECTION_ENABLED", hop));
        }

    }

    /**
     * Every key in the vertex input config map must name a listed vertex input property, and when
     * the vertex names list is null any entry fails. Edge config entries get the same check only
     * when edge names are set; with edge names null they go unchecked.
     */
    private void validateInputPropertyConfigs() {
        boolean loadEdges = modelConfig.getEdgeInputPropertyNames() != null;

        List<String> vertexInputPropertyNames = modelConfig.getVertexInputPropertyNames();
        for (Map.Entry<String, InputPropertyConfig> entry : modelConfig.getVertexInputPropertyConfigs().entrySet()) {
            String inputName = entry.getKey();
            if (vertexInputPropertyNames == null || !vertexInputPropertyNames.contains(inputName)) {
                throw new IllegalArgumentException(getMessage("INVALID_NAME_IN_INPUT_CONFIG", inputName, "vertex"));
            }
        }

        if (loadEdges) {
            List<String> edgeInputPropertyNames = modelConfig.getEdgeInputPropertyNames();
            for (Map.Entry<String, InputPropertyConfig> entry : modelConfig.getEdgeInputPropertyConfigs().entrySet()) {
                String inputName = entry.getKey();
                if (!edgeInputPropertyNames.contains(inputName)) {
                    throw new IllegalArgumentException(getMessage("INVALID_NAME_IN_INPUT_CONFIG", inputName, "edge"));
                }
            }
        }
    }
}
