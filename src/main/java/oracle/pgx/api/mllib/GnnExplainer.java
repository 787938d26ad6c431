package oracle.pgx.api.mllib;

import oracle.pgx.api.internal.mllib.GnnExplainerConfig;

/**
 * Base of the GNN explainers. A subclass creates the config of its model kind; its setters write
 * into it, and every explain call passes it to the model.
 */
public abstract class GnnExplainer {

  protected GnnExplainerConfig gnnExplainerConfig;
}
