package oracle.pgx.config.mllib.batchgenerator;

/**
 * Generator used to load and batch the input data to train or evaluate a model.
 */
public abstract class BatchGenerator {

    /**
     * Type of batch generator.
     */
    public static enum BatchGeneratorType {
        /**
         * Standard batch generator.
         */
        STANDARD,

        /**
         * Stratified oversample batch generator.
         */
        STRATIFIED_OVERSAMPLE;
    }

    /**
     * Set once by the constructor and never changed, so each subclass fixes its type for the life
     * of the instance.
     */
    public final BatchGeneratorType batchGeneratorType;

    public BatchGenerator(BatchGeneratorType batchGeneratorType) {
        this.batchGeneratorType = batchGeneratorType;
    }
}
