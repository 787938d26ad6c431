/*
 * Stand-in for the PGQL parser library (which cannot be had): the expressions of a query, as a
 * tree. toString() prints PGQL.
 */
package oracle.pgql.lang.ir;

import java.time.temporal.Temporal;
import java.util.List;

import oracle.pgql.lang.util.AbstractQueryExpressionVisitor;

public interface QueryExpression {

  /**
   * PGQL expressions also include CAST, CASE, EXISTS, EXTRACT and scalar subqueries, but this stub
   * has no kind for any of them, so this tree cannot hold them.
   */
  enum ExpressionType {
    VARREF,
    PROP_ACCESS,
    ALL_PROPERTIES,
    FUNCTION_CALL,
    AGGR_COUNT,
    AGGR_MIN,
    AGGR_MAX,
    AGGR_SUM,
    AGGR_AVG,
    AGGR_ARRAY_AGG,
    AGGR_LISTAGG,
    EQUAL,
    NOT_EQUAL,
    LESS,
    LESS_EQUAL,
    GREATER,
    GREATER_EQUAL,
    AND,
    OR,
    NOT,
    IS_NULL,
    IN_EXPRESSION,
    IN_VALUE_LIST,
    ADD,
    SUB,
    MUL,
    DIV,
    MOD,
    UMIN,
    CONCAT,
    INTEGER,
    DECIMAL,
    STRING,
    BOOLEAN,
    DATE,
    TIME,
    TIMESTAMP,
    TIME_WITH_TIMEZONE,
    TIMESTAMP_WITH_TIMEZONE,
    BIND_VARIABLE
  }

  ExpressionType getExpType();

  void accept(AbstractQueryExpressionVisitor visitor);

  /**
   * A reference to a variable: a vertex, edge or path of a pattern, or a column of a subquery.
   */
  class VarRef implements QueryExpression {

    private final QueryVariable variable;

    public VarRef(QueryVariable variable) {
      this.variable = variable;
    }

    public QueryVariable getVariable() {
      return variable;
    }

    @Override
    public ExpressionType getExpType() {
      return ExpressionType.VARREF;
    }

    @Override
    public void accept(AbstractQueryExpressionVisitor visitor) {
      visitor.visit(this);
    }

    @Override
    public String toString() {
      return PgqlPrinter.expression(this);
    }
  }

  /**
   * x.property
   */
  class PropertyAccess implements QueryExpression {

    private final QueryVariable variable;

    private final String propertyName;

    public PropertyAccess(QueryVariable variable, String propertyName) {
      this.variable = variable;
      this.propertyName = propertyName;
    }

    public QueryVariable getVariable() {
      return variable;
    }

    public String getPropertyName() {
      return propertyName;
    }

    @Override
    public ExpressionType getExpType() {
      return ExpressionType.PROP_ACCESS;
    }

    @Override
    public void accept(AbstractQueryExpressionVisitor visitor) {
      visitor.visit(this);
    }

    @Override
    public String toString() {
      return PgqlPrinter.expression(this);
    }
  }

  /**
   * x.* in a SELECT list.
   */
  class AllProperties implements QueryExpression {

    private final VarRef varRef;

    public AllProperties(VarRef varRef) {
      this.varRef = varRef;
    }

    public VarRef getVarRef() {
      return varRef;
    }

    @Override
    public ExpressionType getExpType() {
      return ExpressionType.ALL_PROPERTIES;
    }

    @Override
    public void accept(AbstractQueryExpressionVisitor visitor) {
      visitor.visit(this);
    }

    @Override
    public String toString() {
      return PgqlPrinter.expression(this);
    }
  }

  /**
   * A call of a function such as id(x), label(x), labels(x) or has_label(x, 'L'); the package name
   * is null unless the call was written pkg.f(..). The argument list may be changed.
   */
  class FunctionCall implements QueryExpression {

    private final String packageName;

    private final String functionName;

    private final List<QueryExpression> args;

    public FunctionCall(String functionName, List<QueryExpression> args) {
      this(null, functionName, args);
    }

    public FunctionCall(String packageName, String functionName, List<QueryExpression> args) {
      this.packageName = packageName;
      this.functionName = functionName;
      this.args = args;
    }

    public String getPackageName() {
      return packageName;
    }

    public String getFunctionName() {
      return functionName;
    }

    public List<QueryExpression> getArgs() {
      return args;
    }

    @Override
    public ExpressionType getExpType() {
      return ExpressionType.FUNCTION_CALL;
    }

    @Override
    public void accept(AbstractQueryExpressionVisitor visitor) {
      visitor.visit(this);
    }

    @Override
    public String toString() {
      return PgqlPrinter.expression(this);
    }
  }

  /**
   * The aggregations COUNT, MIN, MAX, SUM, AVG, ARRAY_AGG and LISTAGG.
   */
  interface Aggregation {

    abstract class AbstractAggregation implements QueryExpression {

      private final ExpressionType expType;

      private final QueryExpression exp;

      private final boolean distinct;

      protected AbstractAggregation(ExpressionType expType, QueryExpression exp, boolean distinct) {
        this.expType = expType;
        this.exp = exp;
        this.distinct = distinct;
      }

      /**
       * The aggregated expression; null for COUNT(*).
       */
      public QueryExpression getExp() {
        return exp;
      }

      public boolean isDistinct() {
        return distinct;
      }

      @Override
      public ExpressionType getExpType() {
        return expType;
      }

      @Override
      public void accept(AbstractQueryExpressionVisitor visitor) {
        visitor.visit(this);
      }

      @Override
      public String toString() {
        return PgqlPrinter.expression(this);
      }
    }

    class AggrCount extends AbstractAggregation {
      public AggrCount(QueryExpression exp, boolean distinct) {
        super(ExpressionType.AGGR_COUNT, exp, distinct);
      }
    }

    class AggrMin extends AbstractAggregation {
      public AggrMin(QueryExpression exp, boolean distinct) {
        super(ExpressionType.AGGR_MIN, exp, distinct);
      }
    }

    class AggrMax extends AbstractAggregation {
      public AggrMax(QueryExpression exp, boolean distinct) {
        super(ExpressionType.AGGR_MAX, exp, distinct);
      }
    }

    class AggrSum extends AbstractAggregation {
      public AggrSum(QueryExpression exp, boolean distinct) {
        super(ExpressionType.AGGR_SUM, exp, distinct);
      }
    }

    class AggrAvg extends AbstractAggregation {
      public AggrAvg(QueryExpression exp, boolean distinct) {
        super(ExpressionType.AGGR_AVG, exp, distinct);
      }
    }

    class AggrArrayAgg extends AbstractAggregation {
      public AggrArrayAgg(QueryExpression exp, boolean distinct) {
        super(ExpressionType.AGGR_ARRAY_AGG, exp, distinct);
      }
    }

    class AggrListagg extends AbstractAggregation {
      /**
       * This stub keeps no separator. PGQL's LISTAGG takes an optional separator, as in
       * LISTAGG(x.name, ';'), so printing here always gives LISTAGG(exp) with none.
       */
      public AggrListagg(QueryExpression exp, boolean distinct) {
        super(ExpressionType.AGGR_LISTAGG, exp, distinct);
      }
    }
  }

  /**
   * An operator of two operands.
   */
  abstract class BinaryExpression implements QueryExpression {

    private final ExpressionType expType;

    private final QueryExpression exp1;

    private final QueryExpression exp2;

    protected BinaryExpression(ExpressionType expType, QueryExpression exp1, QueryExpression exp2) {
      this.expType = expType;
      this.exp1 = exp1;
      this.exp2 = exp2;
    }

    public QueryExpression getExp1() {
      return exp1;
    }

    public QueryExpression getExp2() {
      return exp2;
    }

    @Override
    public ExpressionType getExpType() {
      return expType;
    }

    @Override
    public void accept(AbstractQueryExpressionVisitor visitor) {
      visitor.visit(this);
    }

    @Override
    public String toString() {
      return PgqlPrinter.expression(this);
    }
  }

  /**
   * An operator of one operand.
   */
  abstract class UnaryExpression implements QueryExpression {

    private final ExpressionType expType;

    private final QueryExpression exp;

    protected UnaryExpression(ExpressionType expType, QueryExpression exp) {
      this.expType = expType;
      this.exp = exp;
    }

    public QueryExpression getExp() {
      return exp;
    }

    @Override
    public ExpressionType getExpType() {
      return expType;
    }

    @Override
    public void accept(AbstractQueryExpressionVisitor visitor) {
      visitor.visit(this);
    }

    @Override
    public String toString() {
      return PgqlPrinter.expression(this);
    }
  }

  interface RelationalExpression {

    class Equal extends BinaryExpression {
      public Equal(QueryExpression exp1, QueryExpression exp2) {
        super(ExpressionType.EQUAL, exp1, exp2);
      }
    }

    class NotEqual extends BinaryExpression {
      public NotEqual(QueryExpression exp1, QueryExpression exp2) {
        super(ExpressionType.NOT_EQUAL, exp1, exp2);
      }
    }

    class Less extends BinaryExpression {
      public Less(QueryExpression exp1, QueryExpression exp2) {
        super(ExpressionType.LESS, exp1, exp2);
      }
    }

    class LessEqual extends BinaryExpression {
      public LessEqual(QueryExpression exp1, QueryExpression exp2) {
        super(ExpressionType.LESS_EQUAL, exp1, exp2);
      }
    }

    class Greater extends BinaryExpression {
      public Greater(QueryExpression exp1, QueryExpression exp2) {
        super(ExpressionType.GREATER, exp1, exp2);
      }
    }

    class GreaterEqual extends BinaryExpression {
      public GreaterEqual(QueryExpression exp1, QueryExpression exp2) {
        super(ExpressionType.GREATER_EQUAL, exp1, exp2);
      }
    }
  }

  interface LogicalExpression {

    class And extends BinaryExpression {
      public And(QueryExpression exp1, QueryExpression exp2) {
        super(ExpressionType.AND, exp1, exp2);
      }
    }

    class Or extends BinaryExpression {
      public Or(QueryExpression exp1, QueryExpression exp2) {
        super(ExpressionType.OR, exp1, exp2);
      }
    }

    class Not extends UnaryExpression {
      public Not(QueryExpression exp) {
        super(ExpressionType.NOT, exp);
      }
    }
  }

  interface ArithmeticExpression {

    class Add extends BinaryExpression {
      public Add(QueryExpression exp1, QueryExpression exp2) {
        super(ExpressionType.ADD, exp1, exp2);
      }
    }

    class Sub extends BinaryExpression {
      public Sub(QueryExpression exp1, QueryExpression exp2) {
        super(ExpressionType.SUB, exp1, exp2);
      }
    }

    class Mul extends BinaryExpression {
      public Mul(QueryExpression exp1, QueryExpression exp2) {
        super(ExpressionType.MUL, exp1, exp2);
      }
    }

    class Div extends BinaryExpression {
      public Div(QueryExpression exp1, QueryExpression exp2) {
        super(ExpressionType.DIV, exp1, exp2);
      }
    }

    class Mod extends BinaryExpression {
      public Mod(QueryExpression exp1, QueryExpression exp2) {
        super(ExpressionType.MOD, exp1, exp2);
      }
    }

    class UMin extends UnaryExpression {
      public UMin(QueryExpression exp) {
        super(ExpressionType.UMIN, exp);
      }
    }
  }

  /**
   * exp1 || exp2
   */
  class ConcatExpression extends BinaryExpression {
    public ConcatExpression(QueryExpression exp1, QueryExpression exp2) {
      super(ExpressionType.CONCAT, exp1, exp2);
    }
  }

  /**
   * exp IS NULL; IS NOT NULL is NOT over it.
   */
  class IsNull extends UnaryExpression {
    public IsNull(QueryExpression exp) {
      super(ExpressionType.IS_NULL, exp);
    }
  }

  /**
   * exp IN (v1, v2, ..) or exp IN ? (a bind variable holding an array); NOT IN is NOT over it.
   */
  class InPredicate implements QueryExpression {

    private final QueryExpression exp;

    private final QueryExpression inValueList;

    public InPredicate(QueryExpression exp, QueryExpression inValueList) {
      this.exp = exp;
      this.inValueList = inValueList;
    }

    public QueryExpression getExp() {
      return exp;
    }

    /**
     * An InValueList or a BindVariable.
     */
    public QueryExpression getInValueList() {
      return inValueList;
    }

    @Override
    public ExpressionType getExpType() {
      return ExpressionType.IN_EXPRESSION;
    }

    @Override
    public void accept(AbstractQueryExpressionVisitor visitor) {
      visitor.visit(this);
    }

    @Override
    public String toString() {
      return PgqlPrinter.expression(this);
    }
  }

  /**
   * The (v1, v2, ..) of an IN predicate.
   */
  class InValueList implements QueryExpression {

    private final List<QueryExpression> values;

    public InValueList(List<QueryExpression> values) {
      this.values = values;
    }

    public List<QueryExpression> getValues() {
      return values;
    }

    @Override
    public ExpressionType getExpType() {
      return ExpressionType.IN_VALUE_LIST;
    }

    @Override
    public void accept(AbstractQueryExpressionVisitor visitor) {
      visitor.visit(this);
    }

    @Override
    public String toString() {
      return PgqlPrinter.expression(this);
    }
  }

  /**
   * A literal.
   */
  abstract class Constant<T> implements QueryExpression {

    private final ExpressionType expType;

    private final T value;

    protected Constant(ExpressionType expType, T value) {
      this.expType = expType;
      this.value = value;
    }

    public T getValue() {
      return value;
    }

    @Override
    public ExpressionType getExpType() {
      return expType;
    }

    @Override
    public void accept(AbstractQueryExpressionVisitor visitor) {
      visitor.visit(this);
    }

    @Override
    public String toString() {
      return PgqlPrinter.expression(this);
    }

    public static class ConstInteger extends Constant<Long> {
      public ConstInteger(long value) {
        super(ExpressionType.INTEGER, value);
      }
    }

    public static class ConstDecimal extends Constant<Double> {
      public ConstDecimal(double value) {
        super(ExpressionType.DECIMAL, value);
      }
    }

    public static class ConstString extends Constant<String> {
      public ConstString(String value) {
        super(ExpressionType.STRING, value);
      }
    }

    public static class ConstBoolean extends Constant<Boolean> {
      public ConstBoolean(boolean value) {
        super(ExpressionType.BOOLEAN, value);
      }
    }

    /**
     * A DATE, TIME or TIMESTAMP literal, with or without time zone: a LocalDate, LocalTime,
     * LocalDateTime, OffsetTime or OffsetDateTime.
     */
    public static class ConstDateTime extends Constant<Temporal> {
      /**
       * This stub puts all five date and time literals in one class and stores whatever type the
       * caller passes, without checking it. The library instead gives each kind (date, time,
       * timestamp, and the two with time zone) its own class with a fixed type.
       */
      public ConstDateTime(ExpressionType expType, Temporal value) {
        super(expType, value);
      }
    }
  }

  /**
   * A ? in the query. Its parameter index is its 0-based position among the ? of the statement, in
   * the order written; the value set for parameter i+1 of a prepared statement belongs to index i.
   */
  class BindVariable implements QueryExpression {

    private int parameterIndex;

    public BindVariable(int parameterIndex) {
      this.parameterIndex = parameterIndex;
    }

    public int getParameterIndex() {
      return parameterIndex;
    }

    public void setParameterIndex(int parameterIndex) {
      this.parameterIndex = parameterIndex;
    }

    @Override
    public ExpressionType getExpType() {
      return ExpressionType.BIND_VARIABLE;
    }

    @Override
    public void accept(AbstractQueryExpressionVisitor visitor) {
      visitor.visit(this);
    }

    @Override
    public String toString() {
      return "?";
    }
  }
}
