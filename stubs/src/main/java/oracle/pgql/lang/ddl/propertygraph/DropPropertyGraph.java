/*
 * Stand-in for the PGQL parser library (which cannot be had): a DROP PROPERTY GRAPH statement.
 */
package oracle.pgql.lang.ddl.propertygraph;

import oracle.pgql.lang.ir.GraphQuery;
import oracle.pgql.lang.ir.QueryType;
import oracle.pgql.lang.ir.SchemaQualifiedName;

public class DropPropertyGraph extends GraphQuery {

  private final SchemaQualifiedName graphName;

  public DropPropertyGraph(SchemaQualifiedName graphName) {
    super(null);
    this.graphName = graphName;
  }

  @Override
  public QueryType getQueryType() {
    return QueryType.DROP_PROPERTY_GRAPH;
  }

  @Override
  public SchemaQualifiedName getGraphName() {
    return graphName;
  }

  @Override
  public String toString() {
    return "DROP PROPERTY GRAPH " + graphName;
  }
}
