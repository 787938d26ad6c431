package oracle.pgx.api.mllib;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.internal.Core;
import oracle.pgx.api.internal.Graph;
import oracle.pgx.api.internal.mllib.SupervisedEdgeWiseModelMetadata;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.mllib.GraphWisePredictionLayerConfig;
import oracle.pgx.config.mllib.SupervisedEdgeWiseModelConfig;
import oracle.pgx.config.mllib.batchgenerator.BatchGenerator;
import oracle.pgx.config.mllib.loss.LossFunction;

/**
 * Builds a supervised edgewise model for training.
 */
public class SupervisedEdgeWiseModelBuilder extends EdgeWiseModelBuilder<SupervisedEdgeWiseModel, SupervisedEdgeWiseModelConfig, SupervisedEdgeWiseModelBuilder> {

    private final PgxSession session;
    private final Core core;
    private final Supplier<String> keystorePathSupplier;
    private final Supplier<char[]> keystorePasswordSupplier;
    private final BiFunction<PgxSession, Graph, PgxGraph> graphConstructor;

    /**
     * Each builder starts with a fresh config. The setters mutate it, and build validates and
     * sends it.
     */
    public SupervisedEdgeWiseModelBuilder(PgxSession session, Core core, Supplier<String> keystorePathSupplier, Supplier<char[]> keystorePasswordSupplier, BiFunction<PgxSession, Graph, PgxGraph> graphConstructor) {
        this.session = session;
        this.core = core;
        this.keystorePathSupplier = keystorePathSupplier;
        this.keystorePasswordSupplier = keystorePasswordSupplier;
        this.modelConfig = new SupervisedEdgeWiseModelConfig();
        this.graphConstructor = graphConstructor;
    }

    /**
     * Not validated here. build rejects a config that has no target property.
     */
    public SupervisedEdgeWiseModelBuilder setEdgeTargetPropertyName(String propertyName){
        modelConfig.setEdgeTargetPropertyName(propertyName);
        return this;
    }

    /**
     * Set the prediction layer configs. This manages all layers that are used for predictions.
     * @param layerConfigs Set of configurations.
     * @return builder for chaining.
     */
    public SupervisedEdgeWiseModelBuilder setPredictionLayerConfigs(GraphWisePredictionLayerConfig... layerConfigs){
        modelConfig.setPredictionLayerConfigs(layerConfigs);
        return this;
    }

    /**
     * Class weights used during training. The keys must all be of the same type: String, Integer, Long or Boolean.
     * @param classWeights mapping between class-labels and the class weight.
     * @return builder for chaining.
     */
    public SupervisedEdgeWiseModelBuilder setClassWeights(Map<?, Float> classWeights){
        modelConfig.setClassWeights(classWeights);
        return this;
    }

    /**
     * Set the loss function (package "mllib.loss").
     * @param lossFunction LossFunction to use for training
     * @return Builder for chaining.
     */
    public SupervisedEdgeWiseModelBuilder setLossFunction(LossFunction lossFunction){
        modelConfig.setLossFunctionClass(lossFunction);
        return this;
    }

    /**
     * Set the batch generator component that shall be used for training.
     * @param batchGenerator Instance of a batch-generator (package "mllib.batchgenerator").
     * @return Builder for chaining.
     */
    public SupervisedEdgeWiseModelBuilder setBatchGenerator(BatchGenerator batchGenerator){
        modelConfig.setBatchGenerator(batchGenerator);
        return this;
    }

    /**
     * A null array means the layers were never set, and that is allowed. An explicitly empty array
     * is rejected.
     */
    private void validatePredLayerConfigs() {
        if (modelConfig.getPredictionLayerConfigs() != null && modelConfig.getPredictionLayerConfigs().length == 0) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_PREDICTION_LAYERS"));
        }
    }

    /**
     * Besides validating, this sets the config's label type from the key type, so it must run
     * before the config is sent. A null map is allowed and leaves the label type untouched. An
     * empty map is rejected.
     */
    private void validateClassWeights() {
        if (modelConfig.getClassWeights() != null){
            if (modelConfig.getClassWeights().size() == 0){
                throw new IllegalArgumentException(ErrorMessages.getMessage("EMPTY_CLASS_WEIGHTS"));
            }
            // Which key comes first depends on the map's iteration order. Because every key must
            // share its class, the inferred type does not depend on that order. Example: {"a":
            // 1.0, "b": 2.0} gives STRING. {1: 1.0, 2L: 2.0} is rejected whichever key comes
            // first.
            final Object firstKey = modelConfig.getClassWeights().keySet().iterator().next();
            if (firstKey instanceof String){
                modelConfig.setLabelType(PropertyType.STRING);
            }else if (firstKey instanceof Integer){
                modelConfig.setLabelType(PropertyType.INTEGER);
            }else if (firstKey instanceof Long){
                modelConfig.setLabelType(PropertyType.LONG);
            }else if (firstKey instanceof Boolean){
                modelConfig.setLabelType(PropertyType.BOOLEAN);
            }else {
                throw new IllegalArgumentException(ErrorMessages.getMessage("UNSUPPORTED_CLASS_WEIGHTS_KEY_TYPE", firstKey.getClass()));
            }
            for (Map.Entry<?, Float> entry : modelConfig.getClassWeights().entrySet()){
                // Compares exact classes with !=, not instanceof, so only keys of the identical
                // class pass.
                if (entry.getKey().getClass() != firstKey.getClass()){
                    throw new IllegalArgumentException(ErrorMessages.getMessage("INCONSISTENT_CLASS_WEIGHTS_KEY_TYPES"));
                }
            }

        }
    }
    /**
     * Create the model instance.
     * This operation can fail if the configuration is invalid.
     * @return Created model object.
     * @throws InterruptedException Thrown if creation is interrupted.
     * @throws ExecutionException Thrown if the creation fails.
     */
    @Override
    public SupervisedEdgeWiseModel build() throws InterruptedException, ExecutionException {
        // Base validation runs first. Class-weight validation comes next because it also sets the
        // label type. The target-property check runs last, before anything is sent to core.
        super.validateAll();
        validateClassWeights();
        validatePredLayerConfigs();
        if (modelConfig.getEdgeTargetPropertyName() == null){
            throw new IllegalArgumentException(ErrorMessages.getMessage("NO_TARGET_PROPERTY"));
        }

        // Metadata is built with a null first argument. The model returned wraps the metadata that
        // core responds with, not this local object.
        SupervisedEdgeWiseModelMetadata metadata = new SupervisedEdgeWiseModelMetadata(null, modelConfig);
        // get blocks until the model is created. A failure on the core side is surfaced as
        // ExecutionException, as the method declares.
        return core.createSupervisedEdgeWiseModel(session.getSessionContext(), metadata)
                .thenApply(metaData -> new SupervisedEdgeWiseModel(session, core, keystorePathSupplier, keystorePasswordSupplier, graphConstructor, metaData)).get();
    }

    @Override
    protected SupervisedEdgeWiseModelBuilder getThis() {
        return this;
    }
}
