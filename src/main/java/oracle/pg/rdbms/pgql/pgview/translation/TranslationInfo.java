package oracle.pg.rdbms.pgql.pgview.translation;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.pg.rdbms.pgql.pgview.util.Pair;
import oracle.pgql.lang.ir.QueryExpression;
import oracle.pgql.lang.ir.QueryPath;
import oracle.pgql.lang.ir.QueryVariable;
import oracle.pgql.lang.ir.QueryVertex;
import oracle.pgql.lang.ir.VertexPairConnection;

/**
 * What the translation of one query collects about its paths: the expressions evaluated along
 * them and the filters pushed to their ends.
 */
class TranslationInfo
{
  /**
   * Which end of a connection a vertex is.
   */
  enum Position
  {
    SRC, DST
  }

  SubqueryInfo subqueryInfo;

  private final Map<QueryExpression, PathTranslator.PathExpressionInfo> pathExpressions =
      new LinkedHashMap<>();

  private final Map<QueryPath, PathFilters> pathFilters = new LinkedHashMap<>();

  TranslationInfo(SubqueryInfo subqueryInfo)
  {
    this.subqueryInfo = subqueryInfo;
  }

  Map<QueryExpression, PathTranslator.PathExpressionInfo> getPathExpressions()
  {
    return pathExpressions;
  }

  /**
   * The filters of the path's source and destination; at first each holds only its end vertex.
   */
  PathFilters getPathFilters(QueryPath queryPath)
  {
    return pathFilters.computeIfAbsent(queryPath,
        path -> new PathFilters(new PathFilters.Filter(path.getSrc(), path),
            new PathFilters.Filter(path.getDst(), path)));
  }

  /**
   * The parts of the pattern around each end of a path that restrict which vertices the path search
   * starts from and ends at.
   */
  static class PathFilters
  {
    Filter srcFilter;

    Filter dstFilter;

    PathFilters(Filter srcFilter, Filter dstFilter)
    {
      this.srcFilter = srcFilter;
      this.dstFilter = dstFilter;
    }

    /**
     * Swaps the filters, for a path that is walked the other way.
     */
    void reverseFilter()
    {
      Filter aux = srcFilter;
      srcFilter = dstFilter;
      dstFilter = aux;
    }

    /**
     * A vertex with the vertices, edges and constraints of the pattern that go with it.
     */
    static class Filter
    {
      /**
       * The vertex the filter was reached at.
       */
      QueryVertex vertex;

      /**
       * The connection the filter was reached over.
       */
      Pair<VertexPairConnection, Position> connection;

      Set<QueryVertex> vertices = new HashSet<>();

      Set<QueryExpression> constraints = new HashSet<>();

      Set<VertexPairConnection> connections = new LinkedHashSet<>();

      Filter(QueryVertex vertex, VertexPairConnection connection)
      {
        this.vertex = vertex;
        this.connection = new Pair<>(connection, null);
        vertices.add(vertex);
      }

      /**
       * Adds the vertices, constraints and connections of the other filter.
       */
      void pushFilter(Filter filter)
      {
        vertices.addAll(filter.vertices);
        constraints.addAll(filter.constraints);
        connections.addAll(filter.connections);
      }

      void emptyFilter()
      {
        vertices.clear();
        constraints.clear();
        connections.clear();
      }

      /**
       * How much the filter restricts its vertex: the number of its constraints.
       */
      int filterWeight()
      {
        return constraints.size();
      }

      /**
       * Keeps only the vertex itself and the constraints on it alone.
       */
      void removeConnections(Map<QueryVariable, List<QueryExpression>> vertexConstraints)
      {
        vertices.clear();
        vertices.add(vertex);
        connections.clear();
        constraints.clear();
        constraints.addAll(vertexConstraints.get(vertex));
      }

      void removeConstraints()
      {
        constraints.clear();
      }
    }
  }
}
