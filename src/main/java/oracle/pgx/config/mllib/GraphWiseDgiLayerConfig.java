/*
 * Holds the settings for a Deep Graph Infomax embedding: a corruption function, a readout function
 * and a discriminator. Each starts from its class default and can be replaced through its setter,
 * while getEmbeddingType always reports DGI so callers can tell this config from other
 * GraphWiseEmbeddingConfig kinds.
 */
package oracle.pgx.config.mllib;

import oracle.pgx.config.mllib.corruption.CorruptionFunction;
import oracle.pgx.config.mllib.corruption.PermutationCorruption;

/**
 * GraphWise Deep Graph Infomax Layer Config
 */
public class GraphWiseDgiLayerConfig implements GraphWiseEmbeddingConfig {

    /**
     * ReadoutFunction type.
     */
    public enum ReadoutFunction {
        /**
         * MEAN is the only readout choice defined.
         */
        MEAN
    }

    /**
     * Discriminator type.
     */
    public enum Discriminator {
        /**
         * BILINEAR is the only discriminator defined.
         */
        BILINEAR
    }

    /**
     * This is a single static instance, so every config that keeps the default shares this same
     * object.
     */
    public static final CorruptionFunction DEFAULT_CORRUPTION_FUNCTION = new PermutationCorruption();
    public static final ReadoutFunction DEFAULT_READOUT_FUNCTION = ReadoutFunction.MEAN;
    public static final Discriminator DEFAULT_DISCRIMINATOR = Discriminator.BILINEAR;

    private CorruptionFunction corruptionFunction = DEFAULT_CORRUPTION_FUNCTION;
    private ReadoutFunction readoutFunction = DEFAULT_READOUT_FUNCTION;
    private Discriminator discriminator = DEFAULT_DISCRIMINATOR;


    @Override
    public EmbeddingType getEmbeddingType() {
        // Fixed tag, independent of any field.
        return EmbeddingType.DGI;
    }

    public CorruptionFunction getCorruptionFunction() {
        return this.corruptionFunction;
    }

    public void setCorruptionFunction(CorruptionFunction corruptionFunction) {
        this.corruptionFunction = corruptionFunction;
    }

    public ReadoutFunction getReadoutFunction() {
        return this.readoutFunction;
    }

    public void setReadoutFunction(ReadoutFunction readoutFunction) {
        this.readoutFunction = readoutFunction;
    }

    public Discriminator getDiscriminator() {
        return this.discriminator;
    }

    public void setDiscriminator(Discriminator discriminator) {
        this.discriminator = discriminator;
    }

}
