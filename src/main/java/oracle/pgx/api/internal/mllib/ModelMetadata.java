package oracle.pgx.api.internal.mllib;

import oracle.pgx.config.mllib.ModelKind;

/**
 * Base of the model metadata types: what client and engine exchange about a model. The kind tells
 * which concrete metadata type (and model class) it is.
 */
public abstract class ModelMetadata {
  private ModelKind modelKind;

  protected ModelMetadata(ModelKind modelKind) {
    this.modelKind = modelKind;
  }

  /**
   * @return the kind of the model this metadata describes
   */
  public ModelKind getModelKind() {
    return modelKind;
  }
}
