package oracle.pgx.api.mllib;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import oracle.pgx.config.mllib.GraphWiseModelConfig;

public abstract class GraphWiseModelBuilder<Model extends GraphWiseModel, Config extends GraphWiseModelConfig, Self extends GraphWiseModelBuilder>
    extends WiseModelBuilder<Config, Self> {

  /**
   * Sets target vertex labels.
   *
   * @param targetVertexLabels List of vertex labels on which the GraphWise will be trained.
   * @return this builder
   */
  public Self setTargetVertexLabels(List<String> targetVertexLabels) {
    // The list is passed on as given, without copying.
    modelConfig.setTargetVertexLabels(targetVertexLabels);
    // The cast is unchecked because Self is declared with a raw bound. It holds only if subclasses
    // pass themselves as Self.
    return getThis();
  }

  /**
   * Sets target vertex labels.
   *
   * @param targetVertexLabels Vertex labels on which the GraphWise will be trained.
   * @return this builder
   */
  public Self setTargetVertexLabels(String ... targetVertexLabels) {
    // Arrays.asList gives a fixed-size list backed by the varargs array. Calling with no labels
    // stores an empty list.
    modelConfig.setTargetVertexLabels(Arrays.asList(targetVertexLabels));
    return getThis();
  }

  public abstract Model build() throws InterruptedException, ExecutionException;
}
