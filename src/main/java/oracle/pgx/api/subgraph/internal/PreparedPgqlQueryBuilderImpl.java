/*
 * Holds one PGQL query and its positional arguments and turns them into a PreparedQueryConfig.
 * withArg checks each argument and stores it at index position - 1, padding gaps with nulls;
 * buildQueryWithArguments then rejects any gap left.
 */
package oracle.pgx.api.subgraph.internal;

import java.util.ArrayList;
import java.util.Objects;

import oracle.pgx.api.subgraph.PreparedPgqlQueryBuilder;
import oracle.pgx.common.types.QueryArgumentType;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.PreparedQueryArgumentConfig;
import oracle.pgx.config.PreparedQueryArgumentConfigBuilder;
import oracle.pgx.config.PreparedQueryConfig;
import oracle.pgx.config.PreparedQueryConfigBuilder;

public class PreparedPgqlQueryBuilderImpl implements PreparedPgqlQueryBuilder<PreparedPgqlQueryBuilderImpl> {
  private final ArrayList<PreparedQueryArgumentConfig> arguments = new ArrayList<>();
  private final String query;

  public PreparedPgqlQueryBuilderImpl(String query) {
    this.query = Objects.requireNonNull(query);
  }

  @Override
  public PreparedPgqlQueryBuilderImpl withArg(int position, QueryArgumentType type, Object value) {
    // Positions are 1-based; 0 or a negative number is rejected.
    if (position < 1) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_ARGUMENT_POSITION", position));
    }
    ErrorMessages.requireNonNull(type, "type");
    ErrorMessages.requireNonNull(value, "value");
    // The value must be an instance of the class the argument type declares.
    if (!type.getTypeClass().isInstance(value)) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("UNEXPECTED_VALUE_TYPE", type.toKey(), value, value.getClass().getName()));
    }
    PreparedQueryArgumentConfig preparedQueryArgumentConfig = PreparedQueryArgumentConfigBuilder.buildPreparedQueryArgumentConfig(
        builder ->
            builder.setType(type).setValue(value));
    ensureArgumentCapacity(position - 1);
    // Setting a position again replaces its earlier argument.
    arguments.set(position - 1, preparedQueryArgumentConfig);
    return this;
  }

  public PreparedQueryConfig buildQueryWithArguments() {
    // validate arguments
    for (int i = 0; i < arguments.size(); i++) {
      // Arguments set at positions 1 and 3 leave index 1 null, so this fails naming "argument 2".
      // Positions after the last one set are not checked here.
      ErrorMessages.requireNonNull(arguments.get(i), "argument " + (i + 1));
    }
    return PreparedQueryConfigBuilder.buildPreparedQueryConfig(builder -> builder.setQuery(query)
        .setArguments(arguments));
  }

  private void ensureArgumentCapacity(int index) {
    if (arguments.size() < index + 1) {
      arguments.ensureCapacity(index + 1);

      // With 2 stored arguments and index 4: 1 + 4 - 2 = 3 nulls are added, the size becomes 5,
      // and set(4, ...) is in range.
      int fillersToAdd = 1 + index - arguments.size();

      for (int i = 0; i < fillersToAdd; i++) {
        arguments.add(null);
      }
    }
  }
}
