/*
 * Turns rows of a PGQL result set into vertices and edges for the graphviz formatter. The
 * constructor first maps each projected vertex or edge variable name to the property columns that
 * belong to it. buildGraph then walks the configured row window twice, once for edges and once for
 * vertices. Both passes share extractWithCache, which merges every occurrence of the same element
 * id into one entity. Each extraction repositions the result set at start, so both passes read the
 * same rows.
 */
package oracle.pgx.graphviz.library.graph;

import jakarta.annotation.Nonnull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.ResultAccess;
import oracle.pgql.lang.ResultSet;
import oracle.pgql.lang.ir.ExpAsVar;
import oracle.pgql.lang.ir.PgqlUtils;
import oracle.pgql.lang.ir.QueryExpression;
import oracle.pgql.lang.ir.QueryVariable;
import oracle.pgx.graphviz.library.enhancer.Enhancement;
import oracle.pgx.graphviz.library.enhancer.EnhancerUtil;
import oracle.pgx.graphviz.library.enhancer.PropertyColumn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GraphBuilder {

  private static final Logger LOG = LoggerFactory.getLogger(GraphBuilder.class);

  @Nonnull
  private final ResultSet rs;

  @Nonnull
  private final Enhancement enhancement;

  /**
   * Position passed to rs.absolute before any row is read.
   */
  private final int start;

  /**
   * Maximum number of rows to read; a negative value reads until the result set ends.
   */
  private final int size;

  /**
   * Keyed by projected vertex or edge variable name, in projection order; each set holds the
   * property columns attached to that variable and may be empty.
   */
  @Nonnull
  private final Map<String, Set<PropertyColumn>> propertyColumns;
  @Nonnull
  private final Set<oracle.pgx.graphviz.formatter.Path> paths = new HashSet<>();
  /**
   * Empty until buildGraph replaces it with the extracted entities.
   */
  @Nonnull
  private Collection<? extends oracle.pgx.graphviz.formatter.Vertex> vertices = Collections.emptySet();
  @Nonnull
  private Collection<? extends oracle.pgx.graphviz.formatter.Edge> edges = Collections.emptySet();
  /**
   * When false, every edge is built as directed and the direction column is never read.
   */
  private final boolean isDirectedSupported;


  public GraphBuilder(@Nonnull ResultSet rs, @Nonnull Enhancement enhancement, int start, int size,
      boolean isDirectedSupported) {

    this.rs = rs;
    this.enhancement = enhancement;
    this.start = start;
    this.size = size;
    this.isDirectedSupported = isDirectedSupported;
    this.propertyColumns = new LinkedHashMap<>();

    // Runs in the constructor so getProperties has its map before any row is read.
    fillPropertyColumns(enhancement);
  }

  private void fillPropertyColumns(Enhancement enhancement) {
    Map<QueryVariable, QueryVariable> variableToBaseVertexOrEdge = new LinkedHashMap<>();

    // projected vertex or edge variables are added with empty property set
    enhancement.getProjection().stream()
        .map(expAsVar -> PgqlUtils.getVariables(expAsVar.getExp()))
        .flatMap(Collection::stream)
        .forEach(var -> {
          // Dereferencing lets an alias of a vertex or edge count as one, while the alias itself
          // stays the key.
          QueryVariable baseVariable = EnhancerUtil.recursivelyDereference(var);

          if (baseVariable.getVariableType() == QueryVariable.VariableType.VERTEX
              || baseVariable.getVariableType() == QueryVariable.VariableType.EDGE) {
            variableToBaseVertexOrEdge.put(var, baseVariable);
            // putIfAbsent keeps an existing set when the same variable appears in several
            // projections.
            propertyColumns.putIfAbsent(var.getName(), new LinkedHashSet<>());
          }
        });

    // some projected properties will be added to property set
    for (PropertyColumn propertyColumn : enhancement.getPropertyColumns()) {
      Set<QueryVariable> variables = PgqlUtils.getVariables(propertyColumn.getExpAsVar().getExp());
      if (variables.size() == 1) {
        // this property column refers to exactly one distinct variable, which we may
        // be able to use it as the owner of this property column
        QueryVariable baseVariable = getBaseVariable(variables.iterator().next());
        if (baseVariable == null) {
          // we require a single base variable to determine to which variable we
          // should add this property
          continue;
        }

        // The first projected variable whose base is the same object (identity, not equals) wins.
        // When two aliases share a base, only the earlier one in projection order gets the column.
        for (Map.Entry<QueryVariable, QueryVariable> entry : variableToBaseVertexOrEdge.entrySet()) {
          if (entry.getValue() == baseVariable) {
            // only process variables referring to a vertex or edge
            String vertexOrEdgeName = entry.getKey().getName();
            propertyColumns.get(vertexOrEdgeName).add(propertyColumn);
            break;
          }
        }
      }
    }
  }

  /**
   * Follows projection aliases down to the vertex or edge they are built from. An expression over
   * zero or several variables yields null, and any other variable type raises
   * IllegalArgumentException.
   */
  private QueryVariable getBaseVariable(QueryVariable variable) {
    switch (variable.getVariableType()) {
      case VERTEX:
      case EDGE:
        return variable;

      case EXP_AS_VAR:
        ExpAsVar expAsVar = (ExpAsVar) variable;
        Set<QueryVariable> variables = PgqlUtils.getVariables(expAsVar.getExp());
        if (variables.size() == 1) {
          // this projection variable is derived from a single distinct variable, which we may
          // be able to use as the base variable
          return getBaseVariable(variables.iterator().next());
        }
        return null;

      default:
        throw new IllegalArgumentException("Unexpected variable type: " + variable.getVariableType());
    }
  }

  @Nonnull
  public oracle.pgx.graphviz.formatter.Graph buildGraph() throws ExecutionException {
    // Edges are extracted before vertices; each pass repositions the result set on its own.
    buildEdges();
    buildVertices();
    return new Graph(vertices, edges, paths);
  }

  private void buildEdges() throws ExecutionException {
    edges = extractWithCache(EnhancerUtil.getVariableProjectionsOfVarType(false, true, enhancement.getProjection())
        .collect(Collectors.toSet()), this::createEdge);
  }

  private void buildVertices() throws ExecutionException {
    vertices = extractWithCache(EnhancerUtil.getVariableProjectionsOfVarType(true, false, enhancement.getProjection())
        .collect(Collectors.toSet()), this::createVertex);
  }

  @Nonnull
  private <T extends Entity> Collection<T> extractWithCache(@Nonnull Collection<ExpAsVar> cols,
                                                            @Nonnull EntityCreator<T> creator) throws ExecutionException {
    // Keyed by the raw element id, so one vertex projected under two variables, in the same row or
    // in different rows, becomes one entity.
    final Map<Object, T> cache = new HashMap<>();
    iterateOverCells(cols, (row, column) -> {
      // Each column must be a plain variable reference; any other expression fails this cast with
      // ClassCastException.
      String variableName = ((QueryExpression.VarRef) column.getExp()).getVariable().getName();
      Object elementId = row.getObject(enhancement.getIdColumn(variableName));
      LOG.debug("variableName: {}, elementId: {}", variableName, elementId);
      // A null id means this row holds no element for this variable, so nothing is created or
      // grouped.
      if (elementId != null) {
        if (!cache.containsKey(elementId)) {
          cache.put(elementId, creator.create(row, variableName, getProperties(variableName, row)));
        } else {
          // On a repeat, only properties flagged selected in the current row may replace earlier
          // values.
          List<oracle.pgx.graphviz.formatter.Property> selectedProperties = getProperties(variableName, row)
              .stream().filter(oracle.pgx.graphviz.formatter.Property::isSelected).collect(Collectors.toList());
          T previous = cache.get(elementId);
          // Keeps the earlier property list and its order, swapping in a same-named selected
          // value; names not already present are not added. Example: earlier [name=A, age=3] with
          // current selected [age=4] gives [name=A, age=4].
          List<oracle.pgx.graphviz.formatter.Property> finalProperties = previous.getProperties().stream()
              .map(p -> selectedProperties.stream()
                  .filter(np -> np.getName().equals(p.getName()))
                  .findAny().orElse(p))
              .collect(Collectors.toList());
          // The entity is recreated from the current row, so its labels, and for edges its
          // endpoints, come from this row. Groups are then copied over from the replaced entity.
          cache.put(elementId, creator.create(row, variableName, finalProperties));
          cache.get(elementId).getGroups().addAll(previous.getGroups());
        }
        // Groups collect every variable name the id appeared under; for example, id 7 seen as a
        // and as b ends with groups a and b.
        cache.get(elementId).getGroups().add(variableName);
      }
    });
    return cache.values();
  }

  @Nonnull
  private List<oracle.pgx.graphviz.formatter.Property> getProperties(@Nonnull String columnName,
      @Nonnull ResultAccess r) throws PgqlException {
    // A variable with no entry gets no properties.
    Collection<PropertyColumn> columns = propertyColumns.getOrDefault(columnName, new HashSet<>());
    List<oracle.pgx.graphviz.formatter.Property> properties = new ArrayList<>(columns.size());
    for (PropertyColumn propertyColumn : columns) {
      oracle.pgx.graphviz.formatter.Property property = Property.fromPropertyColumn(propertyColumn, r);
      if (property != null) {
        properties.add(property);
      }
    }
    return properties;
  }

  @Nonnull
  private Vertex createVertex(@Nonnull ResultAccess r, @Nonnull String name,
      @Nonnull List<oracle.pgx.graphviz.formatter.Property> properties) throws PgqlException {
    // When the graph reports a property set for these labels, only properties named in it are
    // kept; a null or empty set keeps them all.
    Set<String> labels = getLabels(r, name, enhancement.getGraph().supportsMultipleVertexLabels());
    Set<String> propertiesPerLabel = enhancement.getGraph().getVertexProperties(labels);
    if (propertiesPerLabel != null && !propertiesPerLabel.isEmpty()) {
      List<oracle.pgx.graphviz.formatter.Property> actualProperties = properties.stream()
          .filter(p -> propertiesPerLabel.contains(p.getName()))
          .collect(Collectors.toList());
      return Vertex.fromResult(r.getObject(enhancement.getIdColumn(name)), labels, actualProperties);
    }
    return Vertex.fromResult(r.getObject(enhancement.getIdColumn(name)), labels, properties);
  }

  @Nonnull
  private Edge createEdge(@Nonnull ResultAccess r, @Nonnull String name,
      @Nonnull List<oracle.pgx.graphviz.formatter.Property> properties) throws PgqlException {
    // Both endpoint variable names must be known; a null throws NullPointerException.
    String srcVertex = Objects.requireNonNull(enhancement.getSourceVertexForEdge(name));
    String dstVertex = Objects.requireNonNull(enhancement.getDestVertexForEdge(name));
    Object src = r.getObject(enhancement.getIdColumn(srcVertex));
    Object dest = r.getObject(enhancement.getIdColumn(dstVertex));
    LOG.debug("Creating edges, got srcVertex: {}, dstVertex: {}, src: {}, dest: {}", srcVertex, dstVertex, src, dest);

    // Example: with direction support, a direction column reading false makes the edge undirected,
    // and true keeps it directed.
    boolean undirected = isDirectedSupported
        && !r.getBoolean(Objects.requireNonNull(enhancement.getEdgeDirection(name)));

    String isDestinationColumn = enhancement.getIsDestinationOf(name);
    // Only directed edges are reoriented. If the row says the destination is not the real
    // destination, the endpoints swap: an edge from a (id 1) to b (id 2) with a false flag is
    // built from 2 to 1.
    if (!undirected && isDestinationColumn != null) {
      String isDestinationRes = Objects.requireNonNull(isDestinationColumn);
      boolean correctDestination = r.getBoolean(isDestinationRes);
      if (!correctDestination) {
        // swap src and dest
        Object swap = dest;
        dest = src;
        src = swap;
      }
    }

    Set<String> labels = getLabels(r, name, enhancement.getGraph().supportsMultipleEdgeLabels());
    // Same label-based property filtering as for vertices.
    Set<String> propertiesPerLabel = enhancement.getGraph().getEdgeProperties(labels);
    if (propertiesPerLabel != null && !propertiesPerLabel.isEmpty()) {
      List<oracle.pgx.graphviz.formatter.Property> actualProperties = properties.stream()
          .filter(p -> propertiesPerLabel.contains(p.getName()))
          .collect(Collectors.toList());
      return Edge.fromResult(r.getObject(enhancement.getIdColumn(name)), src, dest,
          undirected, labels, actualProperties);
    }
    return Edge.fromResult(r.getObject(enhancement.getIdColumn(name)), src,
        dest, undirected, labels, properties);
  }

  @Nonnull
  private Set<String> getLabels(@Nonnull ResultAccess r, @Nonnull String name, boolean supportsMultipleLabels)
      throws PgqlException {
    // Without a label column no labels are read. With multi-label support the column is read as a
    // label set through getVertexLabels, for edges too; otherwise its string value is the single
    // label.
    String col = enhancement.getLabelColumn(name);
    if (col == null) {
      return Collections.emptySet();
    } else if (supportsMultipleLabels) {
      return r.getVertexLabels(col);
    } else {
      return Collections.singleton(r.getString(col));
    }
  }

  /**
   * Iterate over all cells for all rows based on start and size parameters.
   *
   * @param consumer consumer of cell
   *
   * @throws ExecutionException in case of errors reading the result set
   */
  private <T> void iterateOverCells(@Nonnull Collection<T> columns, @Nonnull BiConsumer<ResultAccess, T> consumer)
      throws ExecutionException {
    if (columns.isEmpty()) {
      // skip iteration if there are no projected variables containing vertices/edges
      return;
    }

    int idx = 0;
    try {
      // Each pass repositions to start, so edges and vertices see the same row window.
      rs.absolute(start);
      // Example: size 10 stops after ten rows, and size -1 reads until next() returns false. The
      // size check comes first, so no extra row is advanced once the limit is met.
      while ((size < 0 || idx < size) && rs.next()) {
        for (T column : columns) {
          consumer.consume(rs, column);
        }
        idx++;
      }
    } catch (PgqlException e) {
      // A PgqlException from reading or from the consumer is wrapped, so callers see one checked
      // type.
      throw new ExecutionException(e);
    }
  }

  /**
   * Unlike java.util.function.BiConsumer, this lets the consumer throw PgqlException.
   */
  @FunctionalInterface
  private interface BiConsumer<T, U> {
    void consume(T t, U u) throws PgqlException;
  }

  @FunctionalInterface
  private interface EntityCreator<T> {
    @Nonnull
    T create(ResultAccess row, String name, List<oracle.pgx.graphviz.formatter.Property> properties)
        throws PgqlException;
  }
}
