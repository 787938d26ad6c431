/*
 * Collects settings for an unsupervised EdgeWise model and then creates that model on the server.
 * The constructor puts a new UnsupervisedEdgeWiseModelConfig into the inherited modelConfig field.
 * setDgiLayerConfig and setLossFunction change that config and return the builder for chaining.
 * build validates the config and turns the core's reply into an UnsupervisedEdgeWiseModel. The
 * session, core, keystore suppliers and graph constructor are kept only for that last step.
 */
package oracle.pgx.api.mllib;

import java.util.concurrent.ExecutionException;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.internal.Core;
import oracle.pgx.api.internal.Graph;
import oracle.pgx.api.internal.mllib.UnsupervisedEdgeWiseModelMetadata;
import oracle.pgx.config.mllib.GraphWiseDgiLayerConfig;
import oracle.pgx.config.mllib.UnsupervisedEdgeWiseModelConfig;

/**
 * Provides methods to configure unsupervised EdgeWise models.
 */
public class UnsupervisedEdgeWiseModelBuilder
        extends EdgeWiseModelBuilder<UnsupervisedEdgeWiseModel, UnsupervisedEdgeWiseModelConfig,
                UnsupervisedEdgeWiseModelBuilder> {

    /**
     * These fields are read only in build, to call the core and to construct the model.
     */
    private final PgxSession session;
    private final Core core;
    private final Supplier<String> keystorePathSupplier;
    private final Supplier<char[]> keystorePasswordSupplier;
    private final BiFunction<PgxSession, Graph, PgxGraph> graphConstructor;

    public UnsupervisedEdgeWiseModelBuilder(PgxSession session,
                                            Core core,
                                            Supplier<String> keystorePathSupplier,
                                            Supplier<char[]> keystorePasswordSupplier,
                                            BiFunction<PgxSession, Graph, PgxGraph> graphConstructor) {

        this.session = session;
        this.core = core;
        this.keystorePathSupplier = keystorePathSupplier;
        this.keystorePasswordSupplier = keystorePasswordSupplier;
        // Each builder gets a fresh config, and every setter writes into it.
        this.modelConfig = new UnsupervisedEdgeWiseModelConfig();
        this.graphConstructor = graphConstructor;
    }

    /**
     * Set the DGI layer configuration used in training the model.
     * @param layerConfig the DGI layer configuration
     * @return this builder
     */
    public UnsupervisedEdgeWiseModelBuilder setDgiLayerConfig(GraphWiseDgiLayerConfig layerConfig) {
        modelConfig.setDgiLayerConfig(layerConfig);
        return this;
    }


    /**
     * Set the loss function to train the UnsupervisedEdgeWise model.
     * @param lossFunction the loss function
     * @return this builder
     */
    public UnsupervisedEdgeWiseModelBuilder setLossFunction(UnsupervisedEdgeWiseModelConfig.LossFunction lossFunction) {
        modelConfig.setLossFunction(lossFunction);
        return this;
    }

    @Override
    public UnsupervisedEdgeWiseModel build() throws InterruptedException, ExecutionException {
        // Validation runs before the metadata is built and sent to the core.
        super.validateAll();
        UnsupervisedEdgeWiseModelMetadata metadata = new UnsupervisedEdgeWiseModelMetadata(null, modelConfig);
        // This model's constructor takes the graph constructor before the metadata, unlike the
        // GraphWise model constructor. The call to get blocks until creation on the server
        // finishes and rethrows any failure as an ExecutionException.
        return core.createUnsupervisedEdgeWiseModel(session.getSessionContext(), metadata)
                .thenApply(metaData -> new UnsupervisedEdgeWiseModel(
                        session, core, keystorePathSupplier, keystorePasswordSupplier, graphConstructor, metaData
                )).get();
    }

    @Override
    protected UnsupervisedEdgeWiseModelBuilder getThis() {
        // Returns the concrete type so inherited setters keep chaining on this builder.
        return this;
    }
}
