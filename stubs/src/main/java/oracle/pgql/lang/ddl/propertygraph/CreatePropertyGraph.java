/*
 * Stand-in for the PGQL parser library (which cannot be had): a CREATE PROPERTY GRAPH statement.
 */
package oracle.pgql.lang.ddl.propertygraph;

import java.util.List;
import java.util.stream.Collectors;

import oracle.pgql.lang.ir.GraphQuery;
import oracle.pgql.lang.ir.QueryType;
import oracle.pgql.lang.ir.SchemaQualifiedName;

/**
 * Holds a CREATE PROPERTY GRAPH statement's name and vertex and edge tables; toString prints it,
 * omitting an empty VERTEX or EDGE TABLES clause.
 */
public class CreatePropertyGraph extends GraphQuery {

  private final SchemaQualifiedName graphName;

  private final List<VertexTable> vertexTables;

  private final List<EdgeTable> edgeTables;

  public CreatePropertyGraph(SchemaQualifiedName graphName, List<VertexTable> vertexTables,
      List<EdgeTable> edgeTables) {
    super(null);
    this.graphName = graphName;
    this.vertexTables = vertexTables;
    this.edgeTables = edgeTables;
  }

  @Override
  public QueryType getQueryType() {
    return QueryType.CREATE_PROPERTY_GRAPH;
  }

  @Override
  public SchemaQualifiedName getGraphName() {
    return graphName;
  }

  public List<VertexTable> getVertexTables() {
    return vertexTables;
  }

  public List<EdgeTable> getEdgeTables() {
    return edgeTables;
  }

  @Override
  public String toString() {
    String s = "CREATE PROPERTY GRAPH " + graphName;
    if (!vertexTables.isEmpty()) {
      s += "\n  VERTEX TABLES (\n    "
          + vertexTables.stream().map(Object::toString).collect(Collectors.joining(",\n    ")) + "\n  )";
    }
    if (!edgeTables.isEmpty()) {
      s += "\n  EDGE TABLES (\n    "
          + edgeTables.stream().map(Object::toString).collect(Collectors.joining(",\n    ")) + "\n  )";
    }
    return s;
  }
}
