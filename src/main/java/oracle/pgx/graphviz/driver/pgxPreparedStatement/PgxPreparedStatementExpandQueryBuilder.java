package oracle.pgx.graphviz.driver.pgxPreparedStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.gvt.models.ExpandCondition;
import oracle.gvt.models.ExpandConditions;
import oracle.gvt.models.ExpandTemplate;
import oracle.pgql.lang.PgqlException;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PgxPreparedStatement;
import oracle.pgx.common.types.IdStrategy;
import oracle.pgx.common.types.IdType;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Builds the smart-expand query over one graph as a prepared statement. Its only column is the id
 * of each edge e that leaves a vertex reached from the selected vertices s within the template's
 * number of hops (any number when it gives none), where e and its destination v meet the
 * template's conditions. The selected ids and the condition values are bound, not written into
 * the query; a value of the form "this.name" compares with that property of the selected vertex.
 */
public class PgxPreparedStatementExpandQueryBuilder {

  private static final Pattern SOURCE_PROPERTY = Pattern.compile("^this\\.(\\w+)$");

  private final PgxGraph graph;
  private final List<Object> values = new ArrayList<>();
  private String query;

  public PgxPreparedStatementExpandQueryBuilder(PgxGraph graph) {
    this.graph = graph;
  }

  public void setExpandTemplate(String[] selectedVertices, ExpandTemplate expandTemplate) {
    values.clear();
    values.add(PgxPreparedStatementUtils.getListIds(selectedVertices, graph.getVertexIdType()));
    Integer hops = expandTemplate.getNumberOfHops();
    StringBuilder builder = new StringBuilder("SELECT id(e) FROM MATCH ");
    if (hops != null && hops == 1) {
      builder.append("(s)-[e]->(v)");
    } else {
      // e is the last hop, so the vertex it leaves is at most hops - 1 steps away
      builder.append(String.format("ANY (s)->{%s} (y), MATCH (y)-[e]->(v)", hops == null ? "0," : "," + (hops - 1)));
    }
    builder.append(" WHERE id(s) IN ?");
    ExpandConditions conditions = expandTemplate.getConditions();
    if (conditions != null && conditions.getConditions() != null && !conditions.getConditions().isEmpty()) {
      String join = joining(conditions.getOperator());
      List<String> parts = new ArrayList<>();
      for (ExpandCondition condition : conditions.getConditions()) {
        parts.add(condition(condition));
      }
      builder.append(" AND (").append(String.join(join, parts)).append(")");
    }
    query = builder.toString();
  }

  private static String joining(String operator) {
    if ("AND".equalsIgnoreCase(operator) || "OR".equalsIgnoreCase(operator)) {
      return " " + operator.toUpperCase() + " ";
    }
    throw new IllegalArgumentException("The condition operator is not well defined");
  }

  private String condition(ExpandCondition condition) {
    // any component other than "vertex" is the edge
    boolean vertex = "vertex".equals(condition.getComponent());
    String variable = vertex ? "v" : "e";
    String operator = ConditionOperator.validateOperator(condition.getOperator());
    String value = condition.getValue();
    if ("label".equals(condition.getProperty())) {
      values.add(value);
      return (operator.equals("!=") || operator.equals("<>") ? "NOT " : "") + "has_label(" + variable + ", ?)";
    }
    String left = "id".equals(condition.getProperty()) ? "id(" + variable + ")"
        : variable + ".\"" + condition.getProperty().replace("\"", "\"\"") + "\"";
    Matcher sourceProperty = SOURCE_PROPERTY.matcher(value);
    if (sourceProperty.matches()) {
      return left + " " + operator + " s." + sourceProperty.group(1);
    }
    if ("id".equals(condition.getProperty())) {
      IdType idType = vertex ? graph.getVertexIdType()
          : graph.getEdgeIdStrategy() == IdStrategy.PARTITIONED_IDS ? IdType.STRING : graph.getMetaData().getEdgeIdType();
      values.add(PgxPreparedStatementUtils.getListIds(new String[]{value}, idType).get(0));
    } else if (NumberUtils.isParsable(value)) {
      values.add(value.contains(".") ? (Object) Double.valueOf(value) : (Object) Long.valueOf(value));
    } else {
      values.add(value);
    }
    return left + " " + operator + " ?";
  }

  public PgxPreparedStatement buildForSmartExpand() throws PgqlException {
    try {
      PgxPreparedStatement statement = graph.preparePgql(query);
      for (int i = 0; i < values.size(); i++) {
        bind(statement, i + 1, values.get(i));
      }
      return statement;
    } catch (ExecutionException | InterruptedException e) {
      throw new PgqlException(e);
    }
  }

  private static void bind(PgxPreparedStatement statement, int index, Object value) {
    if (value instanceof List) {
      statement.setArray(index, (List<?>) value);
    } else if (value instanceof Integer) {
      statement.setInt(index, (Integer) value);
    } else if (value instanceof Long) {
      statement.setLong(index, (Long) value);
    } else if (value instanceof Double) {
      statement.setDouble(index, (Double) value);
    } else {
      statement.setString(index, (String) value);
    }
  }
}
