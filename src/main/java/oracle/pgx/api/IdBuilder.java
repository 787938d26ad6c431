package oracle.pgx.api;

/**
 * Builds the id of an entity from the table (provider) it belongs to and its key values.
 *
 * @param <ID> the type of the ids
 * @param <W> the builder type after the table name was given
 */
public interface IdBuilder<ID, W extends IdBuilder.WithTableName<ID, W>> {

  /**
   * @param tableName the name of the table (provider) of the entity
   * @return the builder that takes the key values
   */
  W withTableName(String tableName);

  /**
   * The id builder after the table name was given.
   *
   * @param <ID> the type of the ids
   * @param <W> the concrete builder type
   */
  interface WithTableName<ID, W extends WithTableName<ID, W>> {

    /**
     * @param keyColumnName the name of a key column
     * @param keyValue the value of that key column
     * @return this builder
     */
    W withKeyValue(String keyColumnName, Object keyValue);

    /**
     * @return the id
     */
    ID build();
  }
}
