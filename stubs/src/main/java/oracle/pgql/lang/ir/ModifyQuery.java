/*
 * Stand-in for the PGQL parser library (which cannot be had): an INSERT, UPDATE and/or DELETE
 * statement with its optional FROM and WHERE. The modifications are kept in the order written.
 */
package oracle.pgql.lang.ir;

import java.util.List;

public class ModifyQuery extends GraphQuery {

  /**
   * One inserted vertex or edge, one updated element or one deleted element.
   */
  public interface Modification {
  }

  /**
   * INSERT VERTEX v LABELS (..) PROPERTIES (v.p = exp, ..).
   */
  public static class InsertVertex implements Modification {

    private final QueryVertex vertex;

    private final List<String> labels;

    private final List<SetProperty> properties;

    public InsertVertex(QueryVertex vertex, List<String> labels, List<SetProperty> properties) {
      this.vertex = vertex;
      this.labels = labels;
      this.properties = properties;
    }

    public QueryVertex getVertex() {
      return vertex;
    }

    public List<String> getLabels() {
      return labels;
    }

    public List<SetProperty> getProperties() {
      return properties;
    }
  }

  /**
   * INSERT EDGE e BETWEEN src AND dst LABELS (..) PROPERTIES (..); the edge's getSrc() and getDst()
   * are the vertices it joins.
   */
  public static class InsertEdge implements Modification {

    private final QueryEdge edge;

    private final List<String> labels;

    private final List<SetProperty> properties;

    public InsertEdge(QueryEdge edge, List<String> labels, List<SetProperty> properties) {
      this.edge = edge;
      this.labels = labels;
      this.properties = properties;
    }

    public QueryEdge getEdge() {
      return edge;
    }

    public List<String> getLabels() {
      return labels;
    }

    public List<SetProperty> getProperties() {
      return properties;
    }
  }

  /**
   * UPDATE x SET (x.p = exp, ..).
   */
  public static class Update implements Modification {

    private final QueryVariable element;

    private final List<SetProperty> properties;

    public Update(QueryVariable element, List<SetProperty> properties) {
      this.element = element;
      this.properties = properties;
    }

    public QueryVariable getElement() {
      return element;
    }

    public List<SetProperty> getProperties() {
      return properties;
    }
  }

  /**
   * DELETE x.
   */
  public static class Delete implements Modification {

    private final QueryVariable element;

    public Delete(QueryVariable element) {
      this.element = element;
    }

    public QueryVariable getElement() {
      return element;
    }
  }

  /**
   * x.p = exp in a PROPERTIES or SET list.
   */
  public static class SetProperty {

    private final QueryExpression.PropertyAccess property;

    private final QueryExpression value;

    public SetProperty(QueryExpression.PropertyAccess property, QueryExpression value) {
      this.property = property;
      this.value = value;
    }

    public QueryExpression.PropertyAccess getProperty() {
      return property;
    }

    public QueryExpression getValue() {
      return value;
    }
  }

  private final SchemaQualifiedName intoGraphName;

  private final List<Modification> modifications;

  private final List<TableExpression> tableExpressions;

  private final QueryExpression where;

  public ModifyQuery(List<String> hints, SchemaQualifiedName intoGraphName, List<Modification> modifications,
      List<TableExpression> tableExpressions, QueryExpression where) {
    super(hints);
    this.intoGraphName = intoGraphName;
    this.modifications = modifications;
    this.tableExpressions = tableExpressions;
    this.where = where;
  }

  @Override
  public QueryType getQueryType() {
    return QueryType.GRAPH_MODIFY;
  }

  /**
   * The graph of INSERT INTO, else that of the first ON clause.
   */
  @Override
  public SchemaQualifiedName getGraphName() {
    return intoGraphName != null ? intoGraphName : PgqlPrinter.firstGraphName(tableExpressions);
  }

  /**
   * The graph of INSERT INTO; null without it.
   */
  public SchemaQualifiedName getIntoGraphName() {
    return intoGraphName;
  }

  public List<Modification> getModifications() {
    return modifications;
  }

  /**
   * Empty without FROM clause.
   */
  public List<TableExpression> getTableExpressions() {
    return tableExpressions;
  }

  /**
   * Null without WHERE clause.
   */
  public QueryExpression getWhere() {
    return where;
  }

  @Override
  public String toString() {
    return PgqlPrinter.modifyQuery(this);
  }
}
