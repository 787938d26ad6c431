package oracle.pgx.api.mllib;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import oracle.pgx.config.mllib.EdgeWiseModelConfig;
import oracle.pgx.config.mllib.edgecombination.EdgeCombinationMethod;

/**
 * <p>
 * The {@code EdgeWiseModelBuilder} is an abstract builder to build a {@link EdgeWiseModel}.
 * </p>
 *
 * @param <Model> The subtype of the model the builder will build.
 * @param <Config> The subtype of the configuration for that model.
 * @param <Self> The subtype of the builder to support method chaining whilst extending this
 * class.
 */
public abstract class EdgeWiseModelBuilder<
        Model extends EdgeWiseModel,
        Config extends EdgeWiseModelConfig,
        Self extends EdgeWiseModelBuilder
> extends WiseModelBuilder<Config, Self> {

    /**
     * The target edge labels correspond to the edges we want to predict.
     *
     * @param targetEdgeLabels The target edge labels
     * @return the model builder
     */
    public Self setTargetEdgeLabels(List<String> targetEdgeLabels) {
        ((EdgeWiseModelConfig) modelConfig).setTargetEdgeLabels(targetEdgeLabels);
        // Returns getThis() so chains keep the concrete builder type.
        return getThis();
    }

    /**
     * The target edge labels correspond to the edges we want to predict.
     *
     * @param targetEdgeLabels The target edge labels
     * @return the model builder
     */
    public Self setTargetEdgeLabels(String... targetEdgeLabels) {
        ((EdgeWiseModelConfig) modelConfig).setTargetEdgeLabels(Arrays.asList(targetEdgeLabels));
        // Arrays.asList gives a fixed-size list backed by the varargs array. Calling with no
        // labels gives an empty list, and a null array throws NullPointerException.
        return getThis();
    }

    /**
     * Set the edge combination method.
     *
     * @param method The edge combination method
     * @return the model builder
     */
    public Self setEdgeCombinationMethod(EdgeCombinationMethod method) {
        ((EdgeWiseModelConfig) modelConfig).setEdgeCombinationMethod(method);
        // Returns the builder itself, so the combination method can be chained with the other
        // setters.
        return getThis();
    }

    /**
     * @return the model built
     */
    public abstract Model build() throws InterruptedException, ExecutionException;

}
