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

import static oracle.pgx.common.util.ErrorMessages.getMessage;

/**
 * An {@link UnsupervisedGraphWiseModel} builder, which can be used to configure an UnsupervisedGraphWise model. When finished
 * configuring the model, {@link #build()} should be called to obtain the new model.
 */
public class UnsupervisedGraphWiseModelBuilder extends GraphWiseModelBuilder<UnsupervisedGraphWiseModel, UnsupervisedGraphWiseModelConfig, UnsupervisedGraphWiseModelBuilder> {

    private static final Logger LOG = LoggerFactory.getLogger(UnsupervisedGraphWiseModelBuilder.class);

    private final PgxSession session;
    private final Core core;
    private final Supplier<String> keystorePathSupplier;
    private final Supplier<char[]> keystorePasswordSupplier;
    private final BiFunction<PgxSession, Graph, PgxGraph> graphConstructor;

    public UnsupervisedGraphWiseModelBuilder(PgxSession session,
                                             Core core,
                                             Supplier<String> keystorePathSupplier,
                                             Supplier<char[]> keystorePasswordSupplier,
                                             BiFunction<PgxSession, Graph, PgxGraph> graphConstructor
    ) {
        this.session = session;
        this.core = core;
        this.keystorePathSupplier = keystorePathSupplier;
        this.keystorePasswordSupplier = keystorePasswordSupplier;
        // Each builder starts from a fresh default config. The inherited setters and validation
        // all work on this instance, so it must be assigned before any setter runs.
        this.modelConfig = new UnsupervisedGraphWiseModelConfig();
        this.graphConstructor = graphConstructor;
    }

    @Override
    protected UnsupervisedGraphWiseModelBuilder getThis() {
        return this;
    }


    /**
     * Set the embedding configuration of the GraphWise model.
     *
     * @param embeddingConfig The embeddings configuration.
     * @return this builder.
     */
    public UnsupervisedGraphWiseModelBuilder setEmbeddingConfig(GraphWiseEmbeddingConfig embeddingConfig) {
        modelConfig.setEmbeddingConfig(embeddingConfig);
        return this;
    }

    /**
     * Set the loss function to use to compute loss during training.
     *
     * @param lossFunction The loss function
     * @return this builder.
     */
    public UnsupervisedGraphWiseModelBuilder setLossFunction(UnsupervisedGraphWiseModelConfig.LossFunction lossFunction) {
        modelConfig.setLossFunction(lossFunction);
        return this;
    }


    /**
     * Checks that an embedding configuration has been set.
     */
    private void validateEmbeddingConfig() {
        // An embedding config is required for this model type, and validateAll does not check it.
        if (modelConfig.getEmbeddingConfig() == null) {
            throw new IllegalArgumentException(getMessage("NO_EMBEDDING_CONFIG"));
        }
    }

    @Override
    public UnsupervisedGraphWiseModel build() throws InterruptedException, ExecutionException {
        // Shared checks run first, so a config that fails both reports the shared error.
        super.validateAll();
        validateEmbeddingConfig();

        LOG.debug("Building Model...");

        // The first metadata argument is passed as null; only the config is filled in here.
        UnsupervisedGraphWiseModelMetadata metadata = new UnsupervisedGraphWiseModelMetadata(null, modelConfig);
        // Blocks until creation finishes, and failures surface as ExecutionException. The keystore
        // suppliers are handed to the model without being called.
        return core.createUnsupervisedGraphWiseModel(session.getSessionContext(), metadata)
                .thenApply(unimetaData -> new UnsupervisedGraphWiseModel(session, core, keystorePathSupplier, keystorePasswordSupplier, unimetaData, graphConstructor))
                .get();
    }
}
