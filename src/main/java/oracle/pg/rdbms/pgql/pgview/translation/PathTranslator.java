package oracle.pg.rdbms.pgql.pgview.translation;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import oracle.pg.rdbms.pgql.DbmsUtils;
import oracle.pg.rdbms.pgql.MutableBoolean;
import oracle.pg.rdbms.pgql.PgqlToSqlException;
import oracle.pg.rdbms.pgql.PgqlUtils;
import oracle.pg.rdbms.pgql.QueryContext;
import oracle.pg.rdbms.pgql.pgview.metadata.MetadataConnector;
import oracle.pg.rdbms.pgql.pgview.translation.expression.EmptyProjection;
import oracle.pg.rdbms.pgql.pgview.translation.expression.RecursiveWith;
import oracle.pg.rdbms.pgql.pgview.translation.expression.ShortestPath;
import oracle.pg.rdbms.pgql.pgview.translation.expression.TableExpression;
import oracle.pg.rdbms.pgql.pgview.translation.expression.Union;
import oracle.pg.rdbms.pgql.pgview.util.Pair;
import oracle.pgql.lang.ir.Direction;
import oracle.pgql.lang.ir.ExpAsVar;
import oracle.pgql.lang.ir.PathFindingGoal;
import oracle.pgql.lang.ir.PathMode;
import oracle.pgql.lang.ir.QueryExpression;
import oracle.pgql.lang.ir.QueryPath;
import oracle.pgql.lang.ir.QueryVariable;
import oracle.pgql.lang.ir.QueryVertex;
import oracle.pgql.lang.ir.VertexPairConnection;
import oracle.pgql.lang.ir.unnest.OneRowPerStep;
import oracle.pgql.lang.ir.unnest.RowsPerMatchType;
import oracle.pgql.lang.util.AbstractQueryExpressionVisitor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PathTranslator
{
  private static final Logger ms_log = LoggerFactory.getLogger(PathTranslator.class);

  public static final String PATH_ELEM_PREFIX = "$_";

  public static final String TO_CHAR_SUFFIX = "_tc";

  public static final String SRC_PATH_VERTEX = PATH_ELEM_PREFIX + "src";

  public static final String DST_PATH_VERTEX = PATH_ELEM_PREFIX + "dst";

  public static final String PATH_EDGE = PATH_ELEM_PREFIX + "edge";

  static class PathExpressionInfo
  {
    /*
     * Query path that belongs to this expression.
     */
    QueryPath queryPath;

    /*
     * Whether the path of this expression has been reversed.
     */
    boolean isReversed;

    /*
     * Sequence number of the expression occurrence, used to generate the column name.
     */
    int expNumber;

    /*
     * Data type of the expression.
     */
    String dataType;

    /*
     * Is this expression the inner expression of an unnested expression or not.
     */
    boolean isUnnestedExpression;

    /*
     * Does this expression use the ELEMENT_NUMBER or MATCH_NUMBER function.
     */
    boolean requiresElementNumber;

    /*
     * Number of key columns of the expression.
     */
    int numKeyColumns;

    public PathExpressionInfo(QueryPath queryPath, int expNumber, String dataType,
        boolean isUnnestedExpression, boolean requiresElementNumber)
    {
      this.queryPath = queryPath;
      this.expNumber = expNumber;
      this.dataType = dataType;
      this.isUnnestedExpression = isUnnestedExpression;
      this.requiresElementNumber = requiresElementNumber;
      this.isReversed = false;
    }
  }

  static TableExpression translatePath(QueryPath queryPath,
      Map<QueryVariable, String> variableTableMap, MetadataConnector metadataConnector,
      TranslationInfo translationInfo, QueryContext ctx)
  {
    if (queryPath.getPathFindingGoal() == PathFindingGoal.CHEAPEST)
    {
      throw new UnsupportedOperationException("CHEAPEST finding goal is not supported");
    }

    if (queryPath.getPathFindingGoal() == PathFindingGoal.SHORTEST && queryPath.getWithTies())
    {
      throw new UnsupportedOperationException("ALL SHORTEST finding goal is not supported");
    }

    // Any rows-per-match type other than ONE ROW PER MATCH or ONE ROW PER STEP is rejected, and
    // ONE ROW PER STEP also requires at least one hop.
    if (queryPath.getRowsPerMatch().getRowsPerMatchType() != RowsPerMatchType.ONE_ROW_PER_MATCH)
    {
      if (queryPath.getRowsPerMatch().getRowsPerMatchType() == RowsPerMatchType.ONE_ROW_PER_STEP)
      {
        if (queryPath.getMinHops() == 0)
        {
          throw new UnsupportedOperationException(
              "ONE ROW PER STEP only supports paths with a MIN HOP > 0; use quantifiers like + or {1,} to work around");
        }
      }
      else
      {
        throw new UnsupportedOperationException(
            "Only ONE ROW PER MATCH and ONE ROW PER STEP are supported");
      }
    }

    /*
     * Keep track of all expressions in the select clause of a single path step.
     */
    List<ExpAsVar> subSelectElems = new ArrayList<>();

    List<QueryVertex> vertices = queryPath.getVertices();
    List<VertexPairConnection> connections = queryPath.getConnections();

    // A path pattern needs two vertices and a connection, since the first and last vertices become
    // the step source and destination.
    if (vertices.size() < 2 || connections.size() < 1)
    {
      throw new UnsupportedOperationException(
          "Need at least one connection in path pattern");
    }

    /*
     * Src and dst vertex in pattern.
     */
    int srcVertexIdx = 0;
    int dstVertexIdx = vertices.size() - 1;

    /*
     * Example: PATH p1 AS (m) -[e]-> (n)
     * 
     * @formatter:off
     * 
     *  SELECT
     *    m.vId AS `$_src`,
     *    n.vId AS `$_dst`,
     *    '' AS `edge_table`,
     *    '' AS `edge_key`,
     *    '<EXPRESSIONS></EXPRESSIONS>' AS exp
     *  FROM
     *    vt1 m
     *  INNER JOIN
     *    et e ON (e.src = m.vId)
     *  INNER JOIN
     *    vt2 n ON (e.dst = n.vId)
     *  WHERE
     *    ...filters on m,e and n..
     *
     * @formatter:on
     */
    subSelectElems.add(new ExpAsVar(new QueryExpression.VarRef(vertices.get(srcVertexIdx)),
        SRC_PATH_VERTEX, true));
    // The order of subSelectElems is relied on later: index 0 must stay the source column and
    // index 1 the destination column, because the compatibility check renames them by position
    // with get(0) and get(1).
    subSelectElems.add(new ExpAsVar(new QueryExpression.VarRef(vertices.get(dstVertexIdx)),
        DST_PATH_VERTEX, true));

    /*
     * In case of TRAIL the edge is selected so that repeated edges can be detected. Other path
     * modes select empty `edge_table` and `edge_key` placeholders instead.
     */
    if (queryPath.getPathMode() == PathMode.TRAIL)
    {
      // Only TRAIL selects the first connection as a column, so that an edge repeated along a path
      // can be detected.
      subSelectElems
          .add(new ExpAsVar(new QueryExpression.VarRef(connections.get(0)), PATH_EDGE, true));
    }
    else
    {
      subSelectElems.add(new ExpAsVar(
          new QueryExpression.Constant.ConstString(""),
          "edge_table", true));
      subSelectElems.add(new ExpAsVar(
          new QueryExpression.Constant.ConstString(""),
          "edge_key", true));
    }

    /*
     * Keep track of all expressions in select clause and constraint group by as structured xml.
     */
    Map<QueryExpression, PathExpressionInfo> pathExpressions =
        translationInfo.getPathExpressions();
    QueryExpression expressions = pathExpressions.entrySet().stream().filter(entry -> {
      // only select the expressions of the current queryPath
      return entry.getValue().queryPath.equals(queryPath);
    }).<QueryExpression> map(entry -> {
      QueryExpression exp = entry.getKey();

      // Replace reference to original vertex/edge in the path expression
      // with reference to the vertex/edge in the path view
      if (!entry.getValue().isUnnestedExpression)
      {
        // Expressions that are not unnested are assumed to be aggregations. Only the aggregated
        // inner expression is selected per step, and any other expression type fails the cast.
        exp = ((QueryExpression.Aggregation.AbstractAggregation) exp).getExp();
      }
      else if (exp.getExpType() == QueryExpression.ExpressionType.VARREF)
      {
        exp = new QueryExpression.VarRef(
            getCorrespondingPathVariable(queryPath, ((QueryExpression.VarRef) exp).getVariable()));
      }
      else if (exp.getExpType() == QueryExpression.ExpressionType.PROP_ACCESS)
      {
        QueryExpression.PropertyAccess pa = (QueryExpression.PropertyAccess) exp;
        List<QueryExpression> newArgs = new ArrayList<>();
        newArgs.add(new QueryExpression.PropertyAccess(
            getCorrespondingPathVariable(queryPath, pa.getVariable()), pa.getPropertyName()));

        // wrap all property accesses into to_char
        exp = new QueryExpression.FunctionCall("TO_CHAR", newArgs);
      }
      else if (exp.getExpType() == QueryExpression.ExpressionType.FUNCTION_CALL)
      {
        QueryExpression.FunctionCall fc = (QueryExpression.FunctionCall) exp;
        String functionName = fc.getFunctionName();
        String functionNameLower = functionName.toLowerCase();
        if (functionNameLower.equals("element_number")
            || functionNameLower.equals("match_number"))
        {
          // Nothing, we cannot handle the element_number and match_number functions for path
          // expressions since we store any expression, including vertex/edge references, as a
          // single string in a single column so there is no row by which to order the changes.
          return null;
        }
        else if (functionNameLower.equals("_ora_comp_key_f_"))
        {
          // In path expressions, the composite-key function is replaced by its XML variant,
          // because every value is stored inside the XML string.
          functionName = "_ora_comp_key_xml_f_";
        }

        // Case functioncall on graph object, replace all variableRefs in the functionCall
        List<QueryExpression> newArgs = new ArrayList<>();
        for (QueryExpression arg : fc.getArgs())
        {
          if (arg.getExpType() == QueryExpression.ExpressionType.VARREF)
          {
            newArgs.add(new QueryExpression.VarRef(getCorrespondingPathVariable(queryPath,
                ((QueryExpression.VarRef) arg).getVariable())));
          }
          else
          {
            newArgs.add(arg);
          }
        }
        exp = new QueryExpression.FunctionCall(functionName, newArgs);
      }
      else
      {
        // Unnested expressions that are not a variable reference, property access or function call
        // are left out of the XML.
        return null;
      }

      /*
       * Bind variables are not supported inside path expressions
       */
      checkBindVariables(exp, true);

      // Wrap the expression into xml tags of the form <EXP1> and </EXP1> to create an XML as string
      String expTag = "EXP" + entry.getValue().expNumber;
      // @formatter:off
      return new QueryExpression.ConcatExpression(
                new QueryExpression.ConcatExpression(
                  new QueryExpression.Constant.ConstString("<" + expTag + ">"),
                  exp),
                new QueryExpression.Constant.ConstString("</" + expTag + ">"));
      // @formatter:on
    }).filter(Objects::nonNull)
        .reduce((l, r) -> new QueryExpression.ConcatExpression(l, r)).orElse(
            // default if no expressions are selected, still
            // need an empty string for dynamic SQL to work
            new QueryExpression.Constant.ConstString(""));
    // wrap the entire expression string in <EXPRESSIONS></EXPRESSIONS> as it has to be a valid XML
    // fragment
    // @formatter:off
    QueryExpression pathExpressionsXml =
        new QueryExpression.ConcatExpression(
          new QueryExpression.ConcatExpression(
            new QueryExpression.Constant.ConstString("<EXPRESSIONS>"),
            expressions),
          new QueryExpression.Constant.ConstString("</EXPRESSIONS>"));
    // @formatter:on
    subSelectElems.add(new ExpAsVar(pathExpressionsXml, "exp", true));

    /*
     * This boolean is set the first time we find an occurrence of this path in the translation. It
     * is used to avoid redundant compatibility checks and to_char function calls on the source and
     * destination vertex.
     */
    MutableBoolean checkedCompatible = new MutableBoolean(false);
    // MutableBoolean is used because these flags are set inside lambdas, where local variables
    // must be effectively final.
    MutableBoolean srcNeedsToChar = new MutableBoolean(false);
    MutableBoolean dstNeedsToChar = new MutableBoolean(false);

    AnyDirectedEdgeExtender edgeExtender =
        new AnyDirectedEdgeExtender(queryPath, subSelectElems);

    /*
     * When inner node any direction edges are present, they are extended into outgoing and incoming
     * edge so that the path can be traversed correctly.
     */
    TableExpression tab = IntStream.range(0, edgeExtender.getExtendedConnectionsSize())
        .mapToObj(extension -> {

          // Each index selects one combination of outgoing and incoming directions for the
          // any-direction edges. The reduce below is terminal, so every extension has run before
          // compressExtendedEdges restores the edges.
          edgeExtender.replaceExtendedEdges(extension);

          /*
           * We need to determine possible table bindings in case we have graph elements (nodes
           * and edges) that are composed of lists with multiple tables. In such cases, we cannot
           * guarantee that the vt and et tables line up properly in a path unless the elements X
           * of the path are of the form (x.vId = y.vId AND x.vTable = y.vTable) and (x.eTable =
           * y.eTable and x.eLabel1 = y.eLabel2...). Therefore, if X is a list of tables, we
           * generate all permutations here by using SQL's union operator.
           */
          TableTranslator.VariableTableBinding variableTableBinding =
              TableTranslator.generateVariableTableBinding(queryPath, metadataConnector);

          /*
           * Generate all possible permutations of the path by replacing existing tables with all
           * possible table bindings, taking constraints into account.
           */
          List<Map<QueryVariable, String>> patternInstantiation =
              TableTranslator.generateAllPatternInstantiations(queryPath, variableTableBinding,
                  metadataConnector);

          // The key compatibility of the source and destination vertices is checked once, on the
          // first extension that produces more than one pattern instantiation. A result of -1
          // means the candidate tables' keys do not line up, so the column is compared as text
          // instead.
          if (!checkedCompatible.isTrue() && patternInstantiation.size() > 1)
          {
            int numKeyColumns = GraphPatternTranslator.getCompatibleKeyColumns(
                vertices.get(srcVertexIdx), metadataConnector, variableTableBinding);

            if (numKeyColumns == -1)
            {
              ExpAsVar var = subSelectElems.get(0);
              // The _tc suffix on the column name is the only record that the key must be
              // converted to text; needsToChar reads it back from the name, so "$_src" becomes
              // "$_src_tc". The renamed ExpAsVar objects are shared by all later edge extensions.
              var.setName(var.getName() + TO_CHAR_SUFFIX);
              srcNeedsToChar.setTrue();
            }

            numKeyColumns = GraphPatternTranslator.getCompatibleKeyColumns(
                vertices.get(dstVertexIdx), metadataConnector, variableTableBinding);

            if (numKeyColumns == -1)
            {
              ExpAsVar var = subSelectElems.get(1);
              var.setName(var.getName() + TO_CHAR_SUFFIX);
              dstNeedsToChar.setTrue();
            }

            checkedCompatible.setTrue();
          }

          pathExpressions.entrySet().stream().filter(entry -> {
            PathExpressionInfo pei = entry.getValue();
            // only select the expressions of the current queryPath
            return pei.queryPath.equals(queryPath);
          }).forEach(entry -> {
            PathExpressionInfo pei = entry.getValue();
            if (!pei.isUnnestedExpression)
            {
              /*
               * Special case handling of min/max aggregation: the data type of the aggregated
               * property is needed.
               */
              QueryExpression.Aggregation.AbstractAggregation agg =
                  (QueryExpression.Aggregation.AbstractAggregation) entry.getKey();
              if (agg.getExpType() == QueryExpression.ExpressionType.AGGR_MAX
                  || agg.getExpType() == QueryExpression.ExpressionType.AGGR_MIN)
              {
                if (agg.getExp().getExpType().equals(QueryExpression.ExpressionType.PROP_ACCESS))
                {
                  QueryExpression.PropertyAccess pa =
                      (QueryExpression.PropertyAccess) agg.getExp();
                  // MIN and MAX over a property need the property's column type recorded for that
                  // expression.
                  pei.dataType = getPropertyType(pa, metadataConnector, patternInstantiation);
                }
              }
            }
            else
            {
              /**
               * - Special case: add format string in to_char conversion if necessary
               */
              if (entry.getKey().getExpType() == QueryExpression.ExpressionType.PROP_ACCESS)
              {

                final QueryExpression.PropertyAccess pa =
                    (QueryExpression.PropertyAccess) entry.getKey();
                String type = getPropertyType(
                    new QueryExpression.PropertyAccess(
                        getCorrespondingPathVariable(pei.queryPath, pa.getVariable()),
                        pa.getPropertyName()),
                    metadataConnector, patternInstantiation);
                pei.dataType = type;

                // The TO_CHAR calls are changed in place on every extension. The arguments are
                // replaced rather than appended when already present, so a later pass never adds a
                // second format. The argument list must be mutable, which holds for the ArrayList
                // built when the TO_CHAR was created.
                if (needsFormat(type))
                {
                  subSelectElems.forEach(exp -> {
                    exp.getExp().accept(new AbstractQueryExpressionVisitor()
                    {
                      @Override
                      public void visit(QueryExpression.FunctionCall functionCall)
                      {
                        // Every select element is visited, including the XML expression column
                        // where the TO_CHAR calls are nested.
                        if ("TO_CHAR".equals(functionCall.getFunctionName())
                            && functionCall.getArgs().get(
                                0).getExpType() == QueryExpression.ExpressionType.PROP_ACCESS)
                        {
                          QueryExpression.PropertyAccess pa2 =
                              (QueryExpression.PropertyAccess) functionCall.getArgs().get(0);
                          // Match the property access inside the to_char by property name and
                          // corresponding path variable name
                          if (pa.getPropertyName().equals(pa2.getPropertyName()) && getCorrespondingPathVariable(
                              queryPath, pa.getVariable()).getName().equals(pa2.getVariable().getName()))
                          {
                            String format;

                            if (GraphPatternTranslator.isTimestamp(type))
                            {
                              if (GraphPatternTranslator.hasTimeZone(type))
                              {
                                format = "YYYY-MM-DD HH24:MI:SS.FF TZH:TZM";
                              }
                              else
                              {
                                format = "YYYY-MM-DD HH24:MI:SS.FF";
                              }
                            }
                            else if (GraphPatternTranslator.isDate(type))
                            {
                              format = "YYYY-MM-DD HH24:MI:SS";
                            }
                            else
                            {
                              format = "TM9";
                            }

                            // Adding at 1 => is last added element
                            if (functionCall.getArgs().size() == 1)
                            {
                              functionCall.getArgs().add(
                                  1,
                                  new QueryExpression.Constant.ConstString(format));
                            }
                            else
                            {
                              functionCall.getArgs().set(
                                  1,
                                  new QueryExpression.Constant.ConstString(format));
                            }

                            /**
                             * - Special case: in case of a number we have to set the symbol e.g.
                             * "12.345,678"
                             */
                            if (GraphPatternTranslator.isNumber(type))
                            {
                              // Fixing NLS_NUMERIC_CHARACTERS to '.,' makes the decimal point '.'
                              // and the group separator ',' no matter which session settings are
                              // in effect.
                              if (functionCall.getArgs().size() == 2)
                              {
                                functionCall.getArgs().add(
                                    2,
                                    new QueryExpression.Constant.ConstString(
                                        "NLS_NUMERIC_CHARACTERS='.,'"));
                              }
                              else
                              {
                                functionCall.getArgs().set(
                                    2,
                                    new QueryExpression.Constant.ConstString(
                                        "NLS_NUMERIC_CHARACTERS='.,'"));
                              }

                            }
                          }
                        }
                      }
                    });
                  });
                }
              }
            }
          });

          return generateTranslation(patternInstantiation, queryPath, subSelectElems,
              metadataConnector, Collections.emptyMap(), ctx, translationInfo.subqueryInfo);
        }).filter(tableExpression -> !tableExpression.getClass().equals(EmptyProjection.class))
        .reduce(Union::new).orElse(new EmptyProjection(subSelectElems));

    edgeExtender.compressExtendedEdges();

    String patternTranslation = tab.prettyPrint();

    TranslationInfo.PathFilters filters = translationInfo.getPathFilters(queryPath);

    String srcVariableName = SRC_PATH_VERTEX;
    if(srcNeedsToChar.isTrue())
    {
      srcVariableName += TO_CHAR_SUFFIX;
    }

    String srcTranslation = generateTranslation(variableTableMap, queryPath.getSrc(),
        srcVariableName, filters.srcFilter, ctx.isShortestPathCursorSupported(), metadataConnector,
        Collections.emptyMap(), ctx, translationInfo.subqueryInfo).prettyPrint();

    if (useWithClause(queryPath))
    {
      /*
       * Short translations are passed as enquoted literals, larger ones are split into CLOB
       * chunks.
       */
      if (ctx.spPathVC && patternTranslation.length() <= 3_500)
      {
        patternTranslation = DbmsUtils.escapeAndEnquoteLiteral(patternTranslation, false);
      }
      else
      {
        ctx.spPathVC = false;
        patternTranslation = DbmsUtils.splitClobInChunks(patternTranslation);
      }

      if (ctx.isShortestPathCursorSupported())
      {
        // When a cursor is supported, the source query is passed as a cursor, and outer references
        // and bind variables are kept in its filter.
        srcTranslation = "cursor(" + srcTranslation + ")";
      }
      else if (ctx.spStartVC && srcTranslation.length() <= 3_500)
      {
        srcTranslation = DbmsUtils.escapeAndEnquoteLiteral(srcTranslation, false);
      }
      else
      {
        ctx.spStartVC = false;
        srcTranslation = DbmsUtils.splitClobInChunks(srcTranslation);
      }

      String dstVariableName = DST_PATH_VERTEX;
      if(dstNeedsToChar.isTrue())
      {
        dstVariableName += TO_CHAR_SUFFIX;
      }

      // The destination query never allows outer references, so constraints that use outer query
      // references are removed from its filter.
      String dstTranslation = generateTranslation(variableTableMap, queryPath.getDst(),
          dstVariableName, filters.dstFilter, false, metadataConnector,
          Collections.emptyMap(), ctx, translationInfo.subqueryInfo).prettyPrint();
      if (ctx.spEndVC && dstTranslation.length() <= 3_500)
      {
        dstTranslation = DbmsUtils.escapeAndEnquoteLiteral(dstTranslation, false);
      }
      else
      {
        ctx.spEndVC = false;
        dstTranslation = DbmsUtils.splitClobInChunks(dstTranslation);
      }

      // variables of ShortestPath accept strings
      String pathMode = queryPath.getPathMode().name();
      // ALL has no k, so Integer.MAX_VALUE stands in for an unbounded number of paths.
      int k = (queryPath.getPathFindingGoal() == PathFindingGoal.ALL) ? Integer.MAX_VALUE
          : queryPath.getKValue();
      switch (queryPath.getPathMode())
      {
        case WALK:
        case ACYCLIC:
        case SIMPLE:
        case TRAIL:
          pathMode = DbmsUtils.escapeAndEnquoteLiteral(pathMode, false);
          return new ShortestPath(queryPath, srcTranslation, dstTranslation, patternTranslation, k,
              queryPath.getMinHops(), queryPath.getMaxHops(), pathMode,
              queryPath.getRowsPerMatch().getRowsPerMatchType() == RowsPerMatchType.ONE_ROW_PER_STEP,
              ctx.expPathClob);
        default:
          throw new PgqlToSqlException("Path mode not supported: " + queryPath.getPathMode());
      }
    }
    else
    {
      /*
       * ALL paths in WALK, ACYCLIC or TRAIL mode are translated into a recursive WITH query.
       */
      return new RecursiveWith(queryPath, srcTranslation, "", patternTranslation, queryPath.getKValue(),
          queryPath.getMinHops(), queryPath.getMaxHops(),
          queryPath.getPathMode() == PathMode.ACYCLIC, queryPath.getPathMode() == PathMode.TRAIL,
          queryPath.getRowsPerMatch().getRowsPerMatchType() == RowsPerMatchType.ONE_ROW_PER_STEP, ctx.expPathClob);
    }
  }

  /**
   * Retrieves the corresponding path variable based on the query variables of a non path view.
   */
  static QueryVariable getCorrespondingPathVariable(QueryPath queryPath, QueryVariable variable)
  {
    // This only works for ONE ROW PER STEP paths, because the cast fails otherwise. Only the first
    // connection is consulted, and variables are matched by name. For an INCOMING edge, vertex1
    // maps to the connection's dst and vertex2 to its src. A name that matches nothing is returned
    // unchanged.
    String variableName = variable.getName();
    OneRowPerStep orps = (OneRowPerStep) queryPath.getRowsPerMatch();
    VertexPairConnection connection = queryPath.getConnections().get(0);
    if (variableName.equals(orps.getVertex1().getName()))
    {
      if (connection.getDirection() == Direction.INCOMING)
      {
        return connection.getDst();
      }
      else
      {
        return connection.getSrc();
      }
    }
    else if (variableName.equals(orps.getVertex2().getName()))
    {
      if (connection.getDirection() == Direction.INCOMING)
      {
        return connection.getSrc();
      }
      else
      {
        return connection.getDst();
      }
    }
    else if (variableName.equals(orps.getEdge().getName()))
    {
      return connection;
    }
    return variable;
  }

  /**
   * Determine the data type of a PROP_ACCESS.
   */
  private static String getPropertyType(QueryExpression.PropertyAccess pa,
      MetadataConnector metadataConnector,
      List<Map<QueryVariable, String>> patternInstantiation)
  {

    String dataType = null;
    // The first instantiation whose table reports a type for the property decides the type. Later
    // instantiations are not compared with it.
    for (int i = 0; i < patternInstantiation.size() && dataType == null; i++)
    {
      final String tableName = patternInstantiation.get(i).get(pa.getVariable());
      switch (pa.getVariable().getVariableType())
      {
        case VERTEX:
          dataType = metadataConnector.getColumnTypeForVertexProperty(tableName,
              pa.getPropertyName());
          break;
        case EDGE:
          dataType =
              metadataConnector.getColumnTypeForEdgeProperty(tableName, pa.getPropertyName());
          break;
        default:
          break;
      }
    }

    /**
     * To have a valid SQL in every case, so it will properly fail later on when metadata is checked
     */
    if (dataType == null)
    {
      // varchar2(4000) is only a placeholder type that keeps the generated SQL valid.
      dataType = "varchar2(4000)";
    }

    return dataType;
  }

  /**
   * The new SubqueryInfo starts with empty collections and carries over only forParentWhere and
   * insideAggregate. Callers add the variables they need themselves.
   */
  private static SubqueryInfo getSubQueryInfo(SubqueryInfo subqueryInfo)
  {
    // empty copy, variable is transferred manually
    return new SubqueryInfo(new HashMap<>(), new HashMap<>(),
        null, new HashSet<>(),
        subqueryInfo.forParentWhere, new HashMap<>(),
        subqueryInfo.insideAggregate);
  }

  static TableExpression generateTranslation(
      List<Map<QueryVariable, String>> patternInstantiations, QueryPath queryPath,
      List<ExpAsVar> subSelectElems, MetadataConnector metadataConnector,
      Map<QueryExpression, PathExpressionInfo> pathExpressions, QueryContext ctx,
      SubqueryInfo subqueryInfo)
  {
    SubqueryInfo pathSubqueryInfo = getSubQueryInfo(subqueryInfo);
    pathSubqueryInfo.connections.addAll(queryPath.getConnections());
    // Every path edge and vertex is registered under its name with the flag true, and a later
    // entry with the same name replaces an earlier one.
    queryPath.getConnections().forEach(
        e -> pathSubqueryInfo.variables.put(e.getName(), new Pair<>(true, e)));
    queryPath.getVertices().forEach(
        v -> pathSubqueryInfo.variables.put(v.getName(), new Pair<>(true, v)));

    return GraphPatternTranslator.generateTranslation(patternInstantiations,
        new HashSet<>(queryPath.getVertices()), new HashSet<>(queryPath.getConnections()),
        queryPath.getConstraints(), subSelectElems, metadataConnector, pathExpressions, ctx,
        pathSubqueryInfo);
  }

  static TableExpression generateTranslation(Map<QueryVariable, String> patternInstantiation,
      QueryVertex queryVertex, String variableName, TranslationInfo.PathFilters.Filter filter,
      boolean allowOuterReferences, MetadataConnector metadataConnector,
      Map<QueryExpression, PathExpressionInfo> pathExpressions, QueryContext ctx, SubqueryInfo subqueryInfo)
  {
    List<ExpAsVar> subSelectElems = PgqlUtils
        .buildList(new ExpAsVar(new QueryExpression.VarRef(queryVertex), variableName, true));

    Set<QueryExpression> constraints = filter.constraints;
    if (!allowOuterReferences)
    {
      constraints =
          constraints.stream().filter(exp -> !hasOuterQueryReferences(exp)).collect(Collectors.toSet());
    }

    return GraphPatternTranslator.generateTranslation(Collections.singletonList(patternInstantiation),
        filter.vertices, filter.connections, constraints, subSelectElems, metadataConnector,
        pathExpressions, ctx, getSubQueryInfo(subqueryInfo));
  }

  private static boolean hasOuterQueryReferences(QueryExpression exp)
  {
    MutableBoolean result = new MutableBoolean(false);
    exp.accept(new AbstractQueryExpressionVisitor()
    {
      @Override
      public void visit(QueryExpression.FunctionCall functionCall)
      {
        // These two internal functions mark references to variables of an outer query.
        if ("_ora_join_key_to_var_".equals(functionCall.getFunctionName())
            || "_ora_varref_function_".equals(functionCall.getFunctionName()))
        {
          result.setTrue();
        }
      }
    });
    return result.isTrue();
  }

  static void pushFilters(QueryPath queryPath, TranslationInfo.PathFilters pathFilters,
      Map<QueryVariable, List<Pair<VertexPairConnection, TranslationInfo.Position>>> vertexConnections,
      Map<QueryVariable, List<QueryExpression>> vertexConstraints,
      Map<QueryExpression, PathExpressionInfo> pathExpressions, QueryContext ctx)
  {
    // perform push-down of constant filters
    pushFilters(queryPath.getSrc(), queryPath, vertexConnections, vertexConstraints,
        pathFilters.srcFilter, ctx);
    pushFilters(queryPath.getDst(), queryPath, vertexConnections, vertexConstraints,
        pathFilters.dstFilter, ctx);

    // The path is reversed only when reversing is enabled and the destination filter weighs more.
    // The path, the filters and the reversed flags of the expressions are changed together, so the
    // src and dst roles stay in step.
    if (ctx.reversePath && pathFilters.dstFilter.filterWeight() > pathFilters.srcFilter.filterWeight())
    {
      // reversePath changes the QueryPath in place, so every later reader of this path sees the
      // swapped order and ends.
      reversePath(queryPath);
      pathFilters.reverseFilter();
      pathExpressions.values().forEach(info -> info.isReversed = true);
    }

    // Connections are kept in the pushed filters only when pushing hops is enabled for that end.
    if (!ctx.pushSrcHops)
      pathFilters.srcFilter.removeConnections(vertexConstraints);
    if (!ctx.pushDstHops)
      pathFilters.dstFilter.removeConnections(vertexConstraints);

    if (useWithClause(queryPath))
    {
      if (!ctx.isShortestPathCursorSupported())
      {
        checkBindVariables(pathFilters.srcFilter.constraints, true);
      }

      /*
       * Destination constraints containing bind variables are not supported here, so they are
       * removed from the destination filter.
       */
      if (checkBindVariables(pathFilters.dstFilter.constraints, false))
      {
        pathFilters.dstFilter.removeConstraints();
      }

      checkBindVariables(queryPath.getConstraints(), true);
    }

    if (ms_log.isDebugEnabled())
    {
      ms_log.debug("Query path:" + queryPath);

      ms_log.debug("SRC Vertices:" + pathFilters.srcFilter.vertices);
      ms_log.debug("SRC Constraints:" + pathFilters.srcFilter.constraints);
      ms_log.debug("SRC Connections:"
          + pathFilters.srcFilter.connections.stream()
              .map(x -> x.getSrc().toString() + x + x.getDst()).collect(Collectors.joining("\n")));

      ms_log.debug("DST Vertices:" + pathFilters.dstFilter.vertices);
      ms_log.debug("DST Constraints:" + pathFilters.dstFilter.constraints);
      ms_log.debug("DST Connections:"
          + pathFilters.dstFilter.connections.stream()
              .map(x -> x.getSrc().toString() + x + x.getDst()).collect(Collectors.joining("\n")));
    }
  }

  /**
   * This is a breadth-first walk outward from a path end over the non-path edges. It collects the
   * vertices, edges and constraints reached until constant filters are found. Both maps must
   * contain an entry for every vertex reached, because a missing entry throws a
   * NullPointerException.
   */
  private static void pushFilters(QueryVertex vertex, VertexPairConnection edge,
      Map<QueryVariable, List<Pair<VertexPairConnection, TranslationInfo.Position>>> vertexConnections,
      Map<QueryVariable, List<QueryExpression>> vertexConstraints,
      TranslationInfo.PathFilters.Filter finalFilter, QueryContext ctx)
  {
    Queue<TranslationInfo.PathFilters.Filter> queue = new ArrayDeque<>();

    TranslationInfo.PathFilters.Filter filter = new TranslationInfo.PathFilters.Filter(vertex, edge);
    filter.constraints.addAll(vertexConstraints.get(vertex));

    queue.add(filter);
    // If the end vertex itself has more than one constraint, its filter is pushed at zero hops
    // even when none of the constraints is constant.
    boolean zeroHops = filter.constraints.size() > 1;

    Set<QueryVertex> visitedVertices = new HashSet<>();

    // breadth-first traversal from the vertex, pushing filters with constant conditions
    while (!queue.isEmpty())
    {
      TranslationInfo.PathFilters.Filter currentFilter = queue.poll();
      // The visited set stops cycles in the pattern from queuing the same vertex forever. The
      // first filter polled for a vertex wins.
      if (visitedVertices.contains(currentFilter.vertex))
      {
        continue;
      }
      visitedVertices.add(currentFilter.vertex);

      if (zeroHops || isPushableFilter(currentFilter.constraints, ctx))
      {
        finalFilter.pushFilter(currentFilter);
        // This runs before the child filters below copy currentFilter's vertices, constraints and
        // connections.
        currentFilter.emptyFilter();
      }

      List<Pair<VertexPairConnection, TranslationInfo.Position>> newConnections = vertexConnections.get(currentFilter.vertex);
      // A vertex with a single connection has only the edge it was reached by, so there is nowhere
      // further to go.
      if (newConnections.size() > 1)
      {
        for (Pair<VertexPairConnection, TranslationInfo.Position> connectionPair : newConnections)
        {
          VertexPairConnection newConnection = connectionPair.first;
          // The edge just walked and the path connections themselves are never followed.
          if (!newConnection.equals(currentFilter.connection.first)
              && newConnection.getVariableType() != QueryVariable.VariableType.PATH)
          {
            QueryVertex newVertex = connectionPair.second == TranslationInfo.Position.SRC
                ? newConnection.getDst() : newConnection.getSrc();
            TranslationInfo.PathFilters.Filter newFilter = new TranslationInfo.PathFilters.Filter(newVertex, newConnection);

            newFilter.vertices.addAll(currentFilter.vertices);
            newFilter.constraints.addAll(currentFilter.constraints);
            newFilter.constraints.addAll(vertexConstraints.get(newVertex));
            newFilter.connections.addAll(currentFilter.connections);
            newFilter.connections.add(newConnection);

            queue.add(newFilter);
          }
        }
      }
      // The zero-hop rule applies only to the start vertex.
      zeroHops = false;
    }
  }

  private static boolean isPushableFilter(Set<QueryExpression> constraints, QueryContext ctx)
  {
    return constraints.stream().anyMatch(filter -> isConstantFilter(filter, ctx));
  }

  private static boolean isConstantFilter(QueryExpression exp, QueryContext ctx)
  {
    // A filter counts as constant if it is an equality between a literal and a property or id()
    // call, in either order, or an IN over a literal value list.
    if (exp.getExpType() == QueryExpression.ExpressionType.EQUAL)
    {
      QueryExpression.RelationalExpression.Equal equal =
          (QueryExpression.RelationalExpression.Equal) exp;

      QueryExpression exp1 = equal.getExp1();
      QueryExpression exp2 = equal.getExp2();

      return (isConstant(exp1.getExpType(), ctx) && isIdOrProperty(exp2))
          || (isConstant(exp2.getExpType(), ctx) && isIdOrProperty(exp1));
    }
    else if (exp.getExpType() == QueryExpression.ExpressionType.IN_EXPRESSION)
    {
      QueryExpression.InPredicate inPredicate = (QueryExpression.InPredicate) exp;
      return isIdOrProperty(inPredicate.getExp())
          && inPredicate.getInValueList().getExpType() == QueryExpression.ExpressionType.IN_VALUE_LIST;
    }
    else
    {
      return false;
    }
  }

  private static boolean isIdOrProperty(QueryExpression exp)
  {
    QueryExpression.ExpressionType type = exp.getExpType();

    return type == QueryExpression.ExpressionType.PROP_ACCESS
        || type == QueryExpression.ExpressionType.FUNCTION_CALL
            && ((QueryExpression.FunctionCall) exp).getFunctionName().equalsIgnoreCase("id");
  }

  private static boolean isConstant(QueryExpression.ExpressionType exp, QueryContext ctx)
  {
    switch (exp)
    {
      case INTEGER:
      case DECIMAL:
      case STRING:
      case BOOLEAN:
      case DATE:
      case TIME:
      case TIMESTAMP:
      case TIME_WITH_TIMEZONE:
      case TIMESTAMP_WITH_TIMEZONE:
        return true;

      case BIND_VARIABLE:
        // Bind variables count as constants only when they can be passed through a cursor.
        return ctx.isShortestPathCursorSupported();

      default:
        return false;
    }
  }

  static boolean isPathVar(ExpAsVar expAsVar)
  {
    // Path columns are recognised only by this name prefix, so other select columns must not start
    // with "$_".
    return expAsVar.getName().startsWith(PATH_ELEM_PREFIX);
  }

  static boolean needsToChar(ExpAsVar expAsVar)
  {
    return expAsVar.getName().endsWith(TO_CHAR_SUFFIX);
  }

  /**
   * Returns false only for ALL paths in WALK, ACYCLIC or TRAIL mode, which are translated into a
   * recursive WITH query instead of a shortest path call.
   */
  static boolean useWithClause(QueryPath path)
  {
    return path.getPathFindingGoal() != PathFindingGoal.ALL || (path.getPathMode() != PathMode.WALK
        && path.getPathMode() != PathMode.ACYCLIC && path.getPathMode() != PathMode.TRAIL);
  }

  /**
   * Returns true if any expression contains a bind variable. With throwError set, it throws an
   * UnsupportedOperationException at the first one instead.
   */
  static boolean checkBindVariables(Set<QueryExpression> queryExpressions, boolean throwError)
  {
    return queryExpressions.stream().anyMatch(q -> checkBindVariables(q, throwError));
  }

  static boolean checkBindVariables(QueryExpression queryExpression, boolean throwError)
  {
    MutableBoolean hasBindVariable = new MutableBoolean(false);

    queryExpression.accept(new AbstractQueryExpressionVisitor()
    {
      @Override
      public void visit(QueryExpression.BindVariable bv)
      {
        if (throwError)
        {
          throw new UnsupportedOperationException("Use of bind variables for path queries is not supported");
        }
        hasBindVariable.setTrue();
      }
    });

    return hasBindVariable.isTrue();
  }

  private static boolean needsFormat(String type)
  {
    return GraphPatternTranslator.isTimestamp(type) || GraphPatternTranslator.isDate(type)
        || GraphPatternTranslator.isNumber(type);
  }

  private static void reversePath(QueryPath queryPath)
  {
    // Both lists are reversed and the src and dst are swapped, so that the first vertex and first
    // connection belong to the new source.
    Collections.reverse(queryPath.getConnections());
    Collections.reverse(queryPath.getVertices());

    QueryVertex aux = queryPath.getDst();
    queryPath.setDst(queryPath.getSrc());
    queryPath.setSrc(aux);
  }
}
