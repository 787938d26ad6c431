package oracle.pgx.api;

import java.io.PrintStream;
import java.util.List;
import java.util.Set;

import oracle.pgx.common.PgxId;
import oracle.pgx.common.types.OperationType;

/**
 * One operation of a PGQL query plan, with the operations it reads from as children.
 */
public interface Operation {

  /** @return the graph the plan runs on */
  PgxId getGraphId();

  /** Prints the plan tree starting at this operation to standard output. */
  void print();

  /** Prints the plan tree starting at this operation to the given stream. */
  void print(PrintStream output);

  /** @return what the operation matches */
  String getPatternInfo();

  /** @return the kind of the operation */
  OperationType getOperationType();

  /** @return the estimated cost of this operation */
  double getCostEstimate();

  /** @return the estimated cost of the plan tree starting at this operation */
  double getTotalCostEstimate();

  /** @return the estimated number of rows this operation produces */
  double getCardinalityEstimate();

  /** @return the operations this operation reads from */
  List<Operation> getChildren();

  /** @return the filter expressions of this operation */
  Set<String> getFilters();

  /** @return whether the plan tree starting at the given operation does the same as this one */
  boolean isSameQueryPlan(Operation other);
}
