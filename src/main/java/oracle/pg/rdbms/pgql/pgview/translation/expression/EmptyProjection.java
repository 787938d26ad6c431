package oracle.pg.rdbms.pgql.pgview.translation.expression;

import java.util.List;
import java.util.stream.Collectors;

import oracle.pgql.lang.ir.ExpAsVar;

/**
 * No rows, with the columns a pattern would have given: the translation of a pattern that no
 * element tables fit.
 */
public class EmptyProjection implements TableExpression
{
  private final List<ExpAsVar> elements;

  public EmptyProjection(List<ExpAsVar> elements)
  {
    this.elements = elements;
  }

  @Override
  public String prettyPrint()
  {
    return "SELECT " + elements.stream().map(e -> "NULL AS " + SqlNames.quote(e.getName()))
        .collect(Collectors.joining(", ")) + "\nFROM DUAL\nWHERE 1 = 0";
  }
}
