/*
 * Collects settings for an unsupervised anomaly detection GraphWise model and then creates that
 * model on the server. The constructor puts a new UnsupervisedGraphWiseModelConfig into the
 * inherited modelConfig field. The two setters change that config and return the builder so calls
 * can be chained. build validates the config, sends it to the core and wraps the metadata that
 * comes back in a model object. The session, core, keystore suppliers and graph constructor are
 * kept only to be passed to that model.
 */
package oracle.pgx.api.mllib;

import java.util.concurrent.ExecutionException;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.internal.Core;
import oracle.pgx.api.internal.Graph;
import oracle.pgx.api.internal.mllib.UnsupervisedGraphWiseModelMetadata;
import oracle.pgx.config.mllib.GraphWiseEmbeddingConfig;
import oracle.pgx.config.mllib.UnsupervisedGraphWiseModelConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides methods to configure unsupervised anomaly detection GraphWise models.
 */
public class UnsupervisedAnomalyDetectionGraphWiseModelBuilder
        extends GraphWiseModelBuilder<UnsupervisedAnomalyDetectionGraphWiseModel, UnsupervisedGraphWiseModelConfig,
                UnsupervisedAnomalyDetectionGraphWiseModelBuilder> {

    private static final Logger LOG = LoggerFactory.getLogger(SupervisedGraphWiseModelBuilder.class);

    private final PgxSession session;
    private final Core core;
    /**
     * The keystore suppliers and the graph constructor are not used by the builder itself; build
     * hands them unchanged to the new model.
     */
    private final Supplier<String> keystorePathSupplier;
    private final Supplier<char[]> keystorePasswordSupplier;
    private final BiFunction<PgxSession, Graph, PgxGraph> graphConstructor;

    public UnsupervisedAnomalyDetectionGraphWiseModelBuilder(PgxSession session,
                                                             Core core,
                                                             Supplier<String> keystorePathSupplier,
                                                             Supplier<char[]> keystorePasswordSupplier,
                                                             BiFunction<PgxSession, Graph, PgxGraph> graphConstructor) {

        this.session = session;
        this.core = core;
        this.keystorePathSupplier = keystorePathSupplier;
        this.keystorePasswordSupplier = keystorePasswordSupplier;
        // Each builder starts from its own new config, and every setter below writes into it.
        this.modelConfig = new UnsupervisedGraphWiseModelConfig();
        this.graphConstructor = graphConstructor;
    }

    /**
     * Set the embedding configuration used to configure the hyperparameters of the GraphSage model
     * used by an {@link UnsupervisedAnomalyDetectionGraphWiseModel}
     * @param embeddingConfig the GraphSage/GraphWise model config
     */
    public UnsupervisedAnomalyDetectionGraphWiseModelBuilder setEmbeddingConfig(GraphWiseEmbeddingConfig embeddingConfig) {
        modelConfig.setEmbeddingConfig(embeddingConfig);
        return this;
    }

    /**
     * Sets the model's loss function.
     * @param lossFunction the model's loss function
     */
    public UnsupervisedAnomalyDetectionGraphWiseModelBuilder setLossFunction(UnsupervisedGraphWiseModelConfig.LossFunction lossFunction) {
        // Returning this lets setter calls be chained before build.
        modelConfig.setLossFunction(lossFunction);
        return this;
    }

    @Override
    public UnsupervisedAnomalyDetectionGraphWiseModel build() throws InterruptedException, ExecutionException {
        // Validation runs before the metadata is built and before the core is called.
        super.validateAll();
        LOG.debug("Building Model...");
        UnsupervisedGraphWiseModelMetadata metadata = new UnsupervisedGraphWiseModelMetadata(null, modelConfig);
        // The model wraps the metadata returned by the core, not the local object. The call to get
        // blocks, so build is synchronous and a failed creation comes out as an
        // ExecutionException.
        return core.createUnsupervisedGraphWiseModel(session.getSessionContext(), metadata)
                .thenApply(metaData -> new UnsupervisedAnomalyDetectionGraphWiseModel(
                        session, core, keystorePathSupplier, keystorePasswordSupplier, metaData, graphConstructor
                )).get();
    }

    @Override
    protected UnsupervisedAnomalyDetectionGraphWiseModelBuilder getThis() {
        // Lets the inherited fluent setters return this concrete builder type.
        return this;
    }
}
