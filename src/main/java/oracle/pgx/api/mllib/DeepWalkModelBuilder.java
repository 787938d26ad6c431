package oracle.pgx.api.mllib;

import java.util.concurrent.ExecutionException;
import java.util.function.Supplier;

import oracle.pgx.api.PgxSession;
import oracle.pgx.api.internal.Core;
import oracle.pgx.api.internal.mllib.DeepWalkModelMetadata;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.mllib.DeepWalkModelConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gathers settings into a DeepWalkModelConfig. Nothing reaches core until build(), and the setters
 * themselves do no checking.
 */
public class DeepWalkModelBuilder {
    private static final Logger LOG = LoggerFactory.getLogger(DeepWalkModelBuilder.class);
    private final PgxSession session;
    private final Core core;
    private final Supplier<String> keystorePathSupplier;
    private final Supplier<char[]> keystorePasswordSupplier;
    private final DeepWalkModelConfig deepWalkModelConfig;

    public DeepWalkModelBuilder(PgxSession session,
                                Core core,
                                Supplier<String> keystorePathSupplier,
                                Supplier<char[]> keystorePasswordSupplier) {
        this.session = session;
        this.core = core;
        this.keystorePathSupplier = keystorePathSupplier;
        this.keystorePasswordSupplier = keystorePasswordSupplier;
        // One config per builder; each build() hands this same instance to the new metadata.
        this.deepWalkModelConfig = new DeepWalkModelConfig();
    }

    /**
     * The minimal word frequency. Words with a lower frequency will not be learned.
     *
     * @param minWordFrequency the minimal word frequency
     * @return the model builder
     */
    public DeepWalkModelBuilder setMinWordFrequency(int minWordFrequency) {
        // Not checked by validateAll(); any value is passed on as given.
        deepWalkModelConfig.setMinWordFrequency(minWordFrequency);
        return this;
    }

    /**
     * If set to true, the random walks will be shuffled for better convergence
     *
     * @param shuffle if true, the walks will be shuffled
     * @return the model builder
     */
    public DeepWalkModelBuilder setShuffle(boolean shuffle) {
        deepWalkModelConfig.setShuffle(shuffle);
        return this;
    }

    /**
     * @return whether the generated random walk will be shuffled
     */
    public boolean isShuffle() {
        return deepWalkModelConfig.isShuffle();
    }

    /**
     * get min word frequency filter. Tells the number of times at least a vertex has to be visited during the walks in
     * order to be learned.
     *
     * @return minimal walk frequency
     */
    public int getMinWordFrequency() {
        return deepWalkModelConfig.getMinWordFrequency();
    }

    /**
     * Seed for the random generation algorithms.
     *
     * @param seed the seed to set for the random number generators
     * @return the model builder
     */
    public DeepWalkModelBuilder setSeed(Long seed) {
        // Boxed so that null can mean no seed; getSeed() then returns null.
        deepWalkModelConfig.setSeed(seed);
        return this;
    }

    /**
     * @return the seed for the random state or null if no seed is found.
     */
    public Long getSeed() {
        return deepWalkModelConfig.getSeed();
    }

    /**
     * shape of mini batch size
     *
     * @param batchSize number of input samples per mini batch
     * @return the model builder
     */
    public DeepWalkModelBuilder setBatchSize(int batchSize) {
        // Must be at least 1 by build time; validateAll() rejects 0 and negative values.
        deepWalkModelConfig.setBatchSize(batchSize);
        return this;
    }

    /**
     * Get mini batch size
     *
     * @return mini batch size
     */
    public int getBatchSize() {
        return deepWalkModelConfig.getBatchSize();
    }

    /**
     * Set the number of epochs.
     *
     * @param numEpochs The number of epochs
     * @return the model builder
     */
    public DeepWalkModelBuilder setNumEpochs(int numEpochs) {
        // Must be at least 1 by build time; validateAll() rejects 0 and negative values.
        deepWalkModelConfig.setNumEpochs(numEpochs);
        return this;
    }

    /**
     * Get number of epochs
     *
     * @return number of epochs
     */
    public int getNumEpochs() {
        return deepWalkModelConfig.getNumEpochs();
    }

    /**
     * Set a layer size (number of features in the roots)
     *
     * @param layerSize Size of the output vector for each of the vertices in the graph
     * @return the model builder
     */
    public DeepWalkModelBuilder setLayerSize(int layerSize) {
        deepWalkModelConfig.setLayerSize(layerSize);
        return this;
    }

    /**
     * Get the layer size
     *
     * @return layer size
     */
    public int getLayerSize() {
        return deepWalkModelConfig.getLayerSize();
    }

    /**
     * <p>
     * Set the learning rate.
     * </p>
     * <p>
     * Learning rate for the stochastic gradient descent.
     * </p>
     *
     * @param lr learning rate for the stochastic gradient descent
     * @return the model builder
     */
    public DeepWalkModelBuilder setLearningRate(double lr) {
        deepWalkModelConfig.setLearningRate(lr);
        return this;
    }

    /**
     * Get the learning rate parameter
     *
     * @return the learning rate parameter
     */
    public double getLearningRate() {
        return deepWalkModelConfig.getLearningRate();
    }

    /**
     * <p>
     * Set the minimal learning rate for the score
     * </p>
     *
     * @param minLr minimal learning rate for the score
     * @return the model builder
     */
    public DeepWalkModelBuilder setMinLearningRate(double minLr) {
        deepWalkModelConfig.setMinLearningRate(minLr);
        return this;
    }

    /**
     * Get the minimal learning rate for the score
     *
     * @return minimal learning rate
     */
    public double getMinLearningRate() {
        return deepWalkModelConfig.getMinLearningRate();
    }

    /**
     * Set the window size
     *
     * @param windowSize Skip Gram window size
     * @return the model builder
     */
    public DeepWalkModelBuilder setWindowSize(int windowSize) {
        // Not checked locally; the value goes to core as set.
        deepWalkModelConfig.setWindowSize(windowSize);
        return this;
    }

    /**
     * Get the window size
     *
     * @return window size
     */
    public int getWindowSize() {
        return deepWalkModelConfig.getWindowSize();
    }

    /**
     * <p>
     * Set the walkLength. This is the number of vertices visits on a vertex.
     * </p>
     *
     * @param walkLength number of vertices visits on a vertex
     * @return the model builder
     */
    public DeepWalkModelBuilder setWalkLength(int walkLength) {
        deepWalkModelConfig.setWalkLength(walkLength);
        return this;
    }

    /**
     * Get the walk length
     *
     * @return the walk length
     */
    public int getWalkLength() {
        return deepWalkModelConfig.getWalkLength();
    }

    /**
     * <p>
     * Set the number of walks on a vertex
     * </p>
     *
     * @param walksPerVertex number of walks on a vertex
     * @return the model builder
     */
    public DeepWalkModelBuilder setWalksPerVertex(int walksPerVertex) {
        deepWalkModelConfig.setWalksPerVertex(walksPerVertex);
        return this;
    }

    /**
     * Get the number of walks per vertex
     *
     * @return number of walks per vertex
     */
    public int getWalksPerVertex() {
        return deepWalkModelConfig.getWalksPerVertex();
    }

    /**
     * <p>
     * Set sub sampling minimal fraction. This also defines the threshold for the sub sampling.
     * </p>
     *
     * @param sampleRate represents the sub sampling minimal fraction
     * @return the model builder
     */
    public DeepWalkModelBuilder setSampleRate(double sampleRate) {
        deepWalkModelConfig.setSampleRate(sampleRate);
        return this;
    }

    /**
     * Get sample rate
     *
     * @return sample rate
     */
    public double getSampleRate() {
        return deepWalkModelConfig.getSampleRate();
    }

    /**
     * <p>
     * Set the negative sampling minimal rate.
     * </p>
     *
     * @param negativeSample value of the negative sampling rate
     * @return the model builder
     */
    public DeepWalkModelBuilder setNegativeSample(int negativeSample) {
        // Must be at least 1 by build time; validateAll() rejects 0 and negative values.
        deepWalkModelConfig.setNegativeSample(negativeSample);
        return this;
    }

    /**
     * get negative sampling rate
     *
     * @return the negative sampling rate
     */
    public int getNegativeSample() {
        return deepWalkModelConfig.getNegativeSample();
    }

    /**
     * Set whether isolated vertices should be ignored or not.
     *
     * @param ignoreIsolated true if the isolated vertices should be ignored, else false.
     * @return the model builder
     */
    public DeepWalkModelBuilder setIgnoreIsolated(boolean ignoreIsolated) {
        deepWalkModelConfig.setIgnoreIsolated(ignoreIsolated);
        return this;
    }

    /**
     * @return true if the isolated vertices will be ignored, else false.
     */
    public boolean isIgnoreIsolated() {
        return deepWalkModelConfig.isIgnoreIsolated();
    }

    /**
     * <p>
     * Set whether the accelerator should be enabled for the DeepWalk model.
     * </p>
     *
     * @param enableAccelerator true to enable the accelerator, else false
     * @return the DeepWalk model builder with the accelerator flag set.
     */
    public DeepWalkModelBuilder setEnableAccelerator(boolean enableAccelerator) {
        deepWalkModelConfig.setEnableAccelerator(enableAccelerator);
        return this;
    }

    /**
     * Build a DeepWalk model.
     *
     * @return the DeepWalk model built
     * @throws InterruptedException when the blocking get call is interrupted.
     * @throws ExecutionException when the model creation terminates with an exception.
     */
    public DeepWalkModel build() throws InterruptedException, ExecutionException {
        LOG.debug("Building Model...");
        // Runs before any call to core, so an invalid setting fails fast without creating
        // anything.
        validateAll();
        // The name passed is null. The returned model takes its name from the metadata core sends
        // back. The call then blocks, so creation failures surface as ExecutionException.
        return core.createDeepWalkModel(session.getSessionContext(), new DeepWalkModelMetadata(null, deepWalkModelConfig))
                .thenApply(metaData -> new DeepWalkModel(session, core, keystorePathSupplier, keystorePasswordSupplier, metaData)).get();

    }

    /**
     * Only epochs, batch size and negative sample are checked, each of which must be at least 1.
     * Checks run in that order and the first failure throws; for example, numEpochs 0 with
     * batchSize 0 reports INVALID_NUM_EPOCHS.
     */
    private void validateAll() {
        if (deepWalkModelConfig.getNumEpochs() <= 0) {
            throw new IllegalArgumentException(
                    ErrorMessages.getMessage("INVALID_NUM_EPOCHS", deepWalkModelConfig.getNumEpochs()));
        }

        if (deepWalkModelConfig.getBatchSize() <= 0) {
            throw new IllegalArgumentException(
                    ErrorMessages.getMessage("INVALID_BATCH_SIZE", deepWalkModelConfig.getBatchSize()));
        }

        if (deepWalkModelConfig.getNegativeSample() <= 0) {
            throw new IllegalArgumentException(
                    ErrorMessages.getMessage("INVALID_NEGATIVE_SAMPLE", deepWalkModelConfig.getNegativeSample()));
        }
    }

}
