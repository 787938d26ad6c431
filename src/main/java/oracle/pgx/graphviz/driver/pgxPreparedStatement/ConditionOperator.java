package oracle.pgx.graphviz.driver.pgxPreparedStatement;

import java.util.Set;

/**
 * The comparison operators an expand condition may use. Anything else is refused, since the
 * operator is written into the query text.
 */
public final class ConditionOperator {

  private static final Set<String> OPERATORS = Set.of("=", "!=", "<>", "<", "<=", ">", ">=");

  private ConditionOperator() {
  }

  /**
   * @return the operator without surrounding blanks
   * @throws IllegalArgumentException if it is not a comparison operator
   */
  public static String validateOperator(String operator) {
    String trimmed = operator == null ? null : operator.trim();
    if (trimmed == null || !OPERATORS.contains(trimmed)) {
      throw new IllegalArgumentException("Unsupported condition operator: " + operator);
    }
    return trimmed;
  }
}
