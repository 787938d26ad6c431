/*
 * Holds the default learning rate, per-step change, lambda, step count and vector length for
 * matrix factorization, plus the default features name, and lists the arguments it accepts.
 */
package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

public final class MatrixFactorizationArguments extends AbstractArguments {

    public static final double LEARNING_RATE = 0.1;
    public static final double CHANGE_PER_STEP = 0.9;
    public static final double LAMBDA = 0.1;
    public static final int MAX_STEP = 100;
    public static final int VECTOR_LENGTH = 20;

    public static final String FEATURES_NAME = "matrix_factorization";

    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "weight", "learningRate", "changePerStep", "lambda", "maxStep", "vectorLength",
                "features", "featuresModelName");
    }

}
