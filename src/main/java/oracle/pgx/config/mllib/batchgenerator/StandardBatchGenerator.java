package oracle.pgx.config.mllib.batchgenerator;

/**
 * Standard uniform sampling batch generator.
 */
public class StandardBatchGenerator extends BatchGenerator {

    /**
     * Always reports STANDARD. The type needs no argument because this subclass has no other
     * state.
     */
    public StandardBatchGenerator() {
        super(BatchGeneratorType.STANDARD);
    }
}
