package oracle.pgx.config.mllib.batchgenerator;

/**
 * Batch generator that samples with stratified relation balance.
 */
public class StratifiedOversamplingBatchGenerator extends BatchGenerator {

    /**
     * Always reports STRATIFIED_OVERSAMPLE, so code that switches on the type can tell it apart
     * from the standard generator.
     */
    public StratifiedOversamplingBatchGenerator() {
        super(BatchGeneratorType.STRATIFIED_OVERSAMPLE);
    }
}
