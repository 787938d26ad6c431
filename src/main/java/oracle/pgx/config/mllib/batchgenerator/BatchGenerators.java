package oracle.pgx.config.mllib.batchgenerator;

/**
 * Static references to batchgenerator instances.
 */
public final class BatchGenerators {

    /**
     * Private so this holder of shared instances is never instantiated.
     */
    private BatchGenerators() {
    }

    /**
     * Default uniform sampling batch generator.
     */
    public static final StandardBatchGenerator STANDARD = new StandardBatchGenerator();

    /**
     * Stratified oversampling batch generator.
     */
    public static final StratifiedOversamplingBatchGenerator STRATIFIED_OVERSAMPLING =
        new StratifiedOversamplingBatchGenerator();

}
