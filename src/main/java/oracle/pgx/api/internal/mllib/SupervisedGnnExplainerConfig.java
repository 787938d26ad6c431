package oracle.pgx.api.internal.mllib;

/**
 * Settings of the explainer of a supervised GraphWise model.
 */
public class SupervisedGnnExplainerConfig extends GnnExplainerConfig {
}
