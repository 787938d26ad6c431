package oracle.pgx.api.mllib;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.internal.Core;
import oracle.pgx.api.internal.Graph;
import oracle.pgx.api.internal.mllib.SupervisedGraphWiseModelMetadata;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.mllib.GraphWisePredictionLayerConfig;
import oracle.pgx.config.mllib.SupervisedGraphWiseModelConfig;
import oracle.pgx.config.mllib.batchgenerator.BatchGenerator;
import oracle.pgx.config.mllib.loss.LossFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A builder that allows to train a supervised GraphWise model.
 *
 * If the builder field of this class are not set, the builder will revert to default values. If an internal parameter,
 * such learningRate, is set, then the value of this parameter will be used in the
 * {@link oracle.pgx.config.mllib.SupervisedGraphWiseModelConfig}.
 */

public class SupervisedGraphWiseModelBuilder extends
    GraphWiseModelBuilder<SupervisedGraphWiseModel, SupervisedGraphWiseModelConfig, SupervisedGraphWiseModelBuilder> {
  /**
   * Package-private static logger shared by all builders.
   */
  static final Logger LOG = LoggerFactory.getLogger(oracle.pgx.api.mllib.SupervisedGraphWiseModelBuilder.class);

  private final PgxSession session;
  private final Core core;
  private final Supplier<String> keystorePathSupplier;
  private final Supplier<char[]> keystorePasswordSupplier;
  private final BiFunction<PgxSession, Graph, PgxGraph> graphConstructor;

  public SupervisedGraphWiseModelBuilder(PgxSession session, Core core, Supplier<String> keystorePathSupplier,
      Supplier<char[]> keystorePasswordSupplier, BiFunction<PgxSession, Graph, PgxGraph> graphConstructor) {
    this.session = session;
    this.core = core;
    this.keystorePathSupplier = keystorePathSupplier;
    this.keystorePasswordSupplier = keystorePasswordSupplier;
    // The inherited modelConfig is created here so the setters can write into it before build().
    modelConfig = new SupervisedGraphWiseModelConfig();
    this.graphConstructor = graphConstructor;
  }

  /**
   * Defines the name of the property with which the vertices target will be uploaded in the graph in memory.
   *
   * @param propertyName name of the property with which the vertices target will be uploaded in the graph in memory
   * @return the builder itself
   */
  public SupervisedGraphWiseModelBuilder setVertexTargetPropertyName(String propertyName) {
    modelConfig.setVertexTargetPropertyName(propertyName);
    return this;
  }

  /**
   * Sets the configs of the prediction network that maps embeddings to a class distribution over the set of labels.
   *
   * @param layerConfigs a vector containing kind and configure parameter of each layer.
   * @return the builder itself
   */
  public SupervisedGraphWiseModelBuilder setPredictionLayerConfigs(GraphWisePredictionLayerConfig... layerConfigs) {
    modelConfig.setPredictionLayerConfigs(layerConfigs);
    return this;
  }

  /**
   * Sets the class weights to be used for loss computation during training.
   *
   * @param classWeights class weights
   * @return the builder itself
   */
  public SupervisedGraphWiseModelBuilder setClassWeights(Map<?, Float> classWeights) {
    modelConfig.setClassWeights(classWeights);
    return this;
  }

  /**
   * Sets the loss function to be used to train the model
   *
   * @param lossFunction loss function class
   * @return the builder itself
   */
  public SupervisedGraphWiseModelBuilder setLossFunction(LossFunction lossFunction) {
    modelConfig.setLossFunctionClass(lossFunction);
    return this;
  }

  /**
   * Sets the batch generator used in training
   *
   * @param batchGenerator the batch generator to use in training.
   * @return the builder itself
   */
  public SupervisedGraphWiseModelBuilder setBatchGenerator(BatchGenerator batchGenerator) {
    modelConfig.setBatchGenerator(batchGenerator);
    return this;
  }

  /**
   * A null layer array is accepted and leaves the default in place. Only an explicitly empty array
   * is rejected.
   */
  private void validatePredLayerConfigs() {
    if (modelConfig.getPredictionLayerConfigs() != null && modelConfig.getPredictionLayerConfigs().length == 0) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("INVALID_PREDICTION_LAYERS"));
    }
  }

  /**
   * Null class weights are allowed. An empty map is rejected. Otherwise the label type is derived
   * from the first key, for example {"a"=1.0f, "b"=2.0f} gives STRING. Only String, Integer, Long
   * and Boolean keys are accepted.
   */
  private void validateClassWeights() {
    if (modelConfig.getClassWeights() != null) {
      if (modelConfig.getClassWeights().size() == 0) {
        throw new IllegalArgumentException(
            ErrorMessages.getMessage("EMPTY_CLASS_WEIGHTS"));
      }
      Object firstKey = modelConfig.getClassWeights().keySet().iterator().next();
      if (firstKey instanceof String) {
        // The label type is set before the consistency loop below runs.
        modelConfig.setLabelType(PropertyType.STRING);
      } else if (firstKey instanceof Integer) {
        modelConfig.setLabelType(PropertyType.INTEGER);
      } else if (firstKey instanceof Long) {
        modelConfig.setLabelType(PropertyType.LONG);
      } else if (firstKey instanceof Boolean) {
        modelConfig.setLabelType(PropertyType.BOOLEAN);
      } else {
        throw new IllegalArgumentException(
            ErrorMessages.getMessage("UNSUPPORTED_CLASS_WEIGHTS_KEY_TYPE", firstKey.getClass()));
      }
      // all keys must have the same type as the first key
      for (Map.Entry<?, Float> entry : modelConfig.getClassWeights().entrySet()) {
        // Classes are compared exactly, so mixing Integer 1 and Long 2L keys is rejected even
        // though both are numbers.
        if (entry.getKey().getClass() != firstKey.getClass()) {
          throw new IllegalArgumentException(
              ErrorMessages.getMessage("INCONSISTENT_CLASS_WEIGHTS_KEY_TYPES"));
        }
      }
    }
  }

  @Override
  public SupervisedGraphWiseModel build() throws InterruptedException, ExecutionException {
    // Class weight validation must run before the metadata is created, because it also sets the
    // label type in the config.
    super.validateAll();
    validateClassWeights();
    validatePredLayerConfigs();
    // The target property has no default and must be set explicitly.
    if (modelConfig.getVertexTargetPropertyName() == null) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("NO_TARGET_PROPERTY"));
    }

    LOG.debug("Building Model...");
    // The model name is left null here. The model is built from the metadata the core returns, not
    // from this object.
    final SupervisedGraphWiseModelMetadata metadata = new SupervisedGraphWiseModelMetadata(null, modelConfig);
    return core.createSupervisedGraphWiseModel(session.getSessionContext(), metadata)
        .thenApply(
            (metaData) -> new SupervisedGraphWiseModel(
                session, core, keystorePathSupplier, keystorePasswordSupplier, graphConstructor, metaData))
        .get();
  }

  @Override
  protected SupervisedGraphWiseModelBuilder getThis() {
    return this;
  }
}
