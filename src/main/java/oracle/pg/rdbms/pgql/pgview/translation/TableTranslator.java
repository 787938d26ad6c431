package oracle.pg.rdbms.pgql.pgview.translation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.pg.rdbms.pgql.pgview.metadata.EdgeTable;
import oracle.pg.rdbms.pgql.pgview.metadata.ElementTable;
import oracle.pg.rdbms.pgql.pgview.metadata.MetadataConnector;
import oracle.pgql.lang.ir.Direction;
import oracle.pgql.lang.ir.QueryEdge;
import oracle.pgql.lang.ir.QueryPath;
import oracle.pgql.lang.ir.QueryVariable;
import oracle.pgql.lang.ir.QueryVertex;
import oracle.pgql.lang.ir.VertexPairConnection;

/**
 * Chooses the element tables of the variables of a pattern.
 */
class TableTranslator
{
  /**
   * The element tables each vertex and edge variable may be bound to, by its labels.
   */
  static class VariableTableBinding
  {
    final Map<QueryVariable, List<String>> tables = new LinkedHashMap<>();
  }

  static VariableTableBinding generateVariableTableBinding(QueryPath queryPath,
      MetadataConnector metadataConnector)
  {
    return generateVariableTableBinding(queryPath.getVertices(), queryPath.getConnections(),
        metadataConnector);
  }

  /**
   * Binds each vertex to the vertex tables and each edge to the edge tables that have one of its
   * labels (any table for a variable without label). Paths take no table.
   */
  static VariableTableBinding generateVariableTableBinding(Collection<QueryVertex> vertices,
      Collection<VertexPairConnection> connections, MetadataConnector metadataConnector)
  {
    VariableTableBinding binding = new VariableTableBinding();
    for (QueryVertex vertex : vertices)
    {
      binding.tables.put(vertex,
          tablesWithLabel(metadataConnector.getVertexTables().values(), vertex.getLabels()));
    }
    for (VertexPairConnection connection : connections)
    {
      if (connection instanceof QueryEdge)
      {
        binding.tables.put(connection, tablesWithLabel(metadataConnector.getEdgeTables().values(),
            ((QueryEdge) connection).getLabels()));
      }
    }
    return binding;
  }

  private static List<String> tablesWithLabel(Collection<? extends ElementTable> tables,
      List<String> labels)
  {
    List<String> names = new ArrayList<>();
    for (ElementTable table : tables)
    {
      if (labels.isEmpty() || table.getLabels().stream()
          .anyMatch(l -> labels.stream().anyMatch(l.getLabel()::equalsIgnoreCase)))
      {
        names.add(table.getName());
      }
    }
    return names;
  }

  static List<Map<QueryVariable, String>> generateAllPatternInstantiations(QueryPath queryPath,
      VariableTableBinding variableTableBinding, MetadataConnector metadataConnector)
  {
    return generateAllPatternInstantiations(variableTableBinding, metadataConnector);
  }

  /**
   * Every choice of one bound table per variable in which each edge table joins the tables of the
   * edge's vertices (either way round for an edge of any direction).
   */
  static List<Map<QueryVariable, String>> generateAllPatternInstantiations(
      VariableTableBinding variableTableBinding, MetadataConnector metadataConnector)
  {
    List<Map<QueryVariable, String>> instantiations = new ArrayList<>();
    // vertices come first in the binding, so both ends of an edge have their table when it is tried
    List<QueryVariable> variables = new ArrayList<>(variableTableBinding.tables.keySet());
    instantiate(variables, 0, new HashMap<>(), variableTableBinding, metadataConnector,
        instantiations);
    return instantiations;
  }

  private static void instantiate(List<QueryVariable> variables, int index,
      Map<QueryVariable, String> chosen, VariableTableBinding binding,
      MetadataConnector metadataConnector, List<Map<QueryVariable, String>> instantiations)
  {
    if (index == variables.size())
    {
      instantiations.add(new HashMap<>(chosen));
      return;
    }
    QueryVariable variable = variables.get(index);
    for (String table : binding.tables.get(variable))
    {
      if (variable instanceof QueryEdge && !joins((QueryEdge) variable,
          metadataConnector.getEdgeTables().get(table), chosen))
      {
        continue;
      }
      chosen.put(variable, table);
      instantiate(variables, index + 1, chosen, binding, metadataConnector, instantiations);
      chosen.remove(variable);
    }
  }

  /**
   * Whether the edge table joins the tables chosen for the edge's source and destination: as
   * written, or (for an edge of any direction) the other way round.
   */
  static boolean joins(QueryEdge edge, EdgeTable table, Map<QueryVariable, String> chosen)
  {
    return joins(table, chosen.get(edge.getSrc()), chosen.get(edge.getDst()))
        || edge.getDirection() == Direction.ANY
            && joins(table, chosen.get(edge.getDst()), chosen.get(edge.getSrc()));
  }

  static boolean joins(EdgeTable table, String srcTable, String dstTable)
  {
    return table.getSource().equals(srcTable) && table.getDestination().equals(dstTable);
  }
}
