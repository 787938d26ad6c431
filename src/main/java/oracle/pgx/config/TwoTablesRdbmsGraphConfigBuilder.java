package oracle.pgx.config;

import oracle.pgx.common.types.IdType;

/**
 * Two tables RDBMS graph configuration builder used to build {@link TwoTablesRdbmsGraphConfig}
 * instances
 */
public final class TwoTablesRdbmsGraphConfigBuilder
    extends AbstractGraphConfigBuilder<TwoTablesRdbmsGraphConfigBuilder, TwoTablesRdbmsGraphConfig> {

  /**
   * New builders start as two-tables RDBMS configs with LONG vertex ids. The format is written
   * straight into the values map, while datastore and id type go through setters and can be
   * overridden later.
   */
  public TwoTablesRdbmsGraphConfigBuilder() {
    values.put(TwoTablesRdbmsGraphConfig.Field.FORMAT.toKey(), Format.TWO_TABLES.toString());
    setDatastore(TwoTablesDatastore.RDBMS);
    setVertexIdType(IdType.LONG);
  }

  @Override
  protected AbstractGraphConfigFactory<TwoTablesRdbmsGraphConfig> getFactory() {
    // Both flags are true: strict parsing, and hidden values such as the password are parsed
    // rather than dropped. The package-private factory constructor exists to allow the second
    // flag.
    return new TwoTablesRdbmsGraphConfigFactory(true, true);
  }

  @Override
  public TwoTablesRdbmsGraphConfigBuilder copyFrom(TwoTablesRdbmsGraphConfig graphConfig) {
    // The superclass copy runs first, so the two-tables fields set below overwrite anything it
    // wrote under the same keys.
    super.copyFrom(graphConfig);

    setDatastore(graphConfig.getDatastore());
    setDataSourceId(graphConfig.getDataSourceId());
    setJdbcUrl(graphConfig.getJdbcUrl());
    setUsername(graphConfig.getUsername());
    // The password is read from the raw values map rather than through a getter. The cast throws
    // ClassCastException if that entry holds anything other than a String.
    setPassword((String) graphConfig.getValues().get(TwoTablesRdbmsGraphConfig.Field.PASSWORD));
    setTablespace(graphConfig.getTablespace());
    setVerticesTableName(graphConfig.getNodesTableName());
    setEdgesTableName(graphConfig.getEdgesTableName());
    setNumConnections(graphConfig.getNumConnections());
    setNodesKey(graphConfig.getNodesKeyColumn());
    setEdgesKey(graphConfig.getEdgesKeyColumn());
    setFromNid(graphConfig.getFromNidColumn());
    setToNid(graphConfig.getToNidColumn());
    setMaxPreFetchedRows(graphConfig.getMaxPrefetchedRows());
    setSchema(graphConfig.getSchema());
    setInsertBatchSize(graphConfig.getInsertBatchSize());
    // The delimiter lands in loadingValues, not values (see setLabelValueDelimiter).
    setLabelValueDelimiter(graphConfig.getLabelValueDelimiter());
    setVertexLabels(graphConfig.getNodesLabelColumn());
    setEdgeLabel(graphConfig.getEdgesLabelColumn());

    return getThis();
  }


  /**
   * @see TwoTablesRdbmsGraphConfig#getDatastore()
   *
   * @param datastore
   *          datastore type
   *
   * @return the current {@link TwoTablesRdbmsGraphConfigBuilder}
   */
  public TwoTablesRdbmsGraphConfigBuilder setDatastore(TwoTablesDatastore datastore) {
    // A null datastore throws NullPointerException here, because toString() is called before
    // anything is stored.
    values.put(TwoTablesRdbmsGraphConfig.Field.DATASTORE.toKey(), datastore.toString());
    return this;
  }

  /**
   * @see TwoTablesRdbmsGraphConfig#getDataSourceId()
   *
   * @param dsId
   *          data source ID
   *
   * @return the current {@link TwoTablesRdbmsGraphConfigBuilder}
   */
  public TwoTablesRdbmsGraphConfigBuilder setDataSourceId(String dsId) {
    values.put(TwoTablesRdbmsGraphConfig.Field.DATA_SOURCE_ID.toKey(), dsId);
    return this;
  }

  /**
   * @see TwoTablesRdbmsGraphConfig#getJdbcUrl()
   *
   * @param url
   *          JDBC URL
   *
   * @return the current {@link TwoTablesRdbmsGraphConfigBuilder}
   */
  public TwoTablesRdbmsGraphConfigBuilder setJdbcUrl(String url) {
    values.put(TwoTablesRdbmsGraphConfig.Field.JDBC_URL.toKey(), url);
    return this;
  }

  /**
   * @see TwoTablesRdbmsGraphConfig#getUsername()
   *
   * @param un
   *          JDBC pool username
   *
   * @return the current {@link TwoTablesRdbmsGraphConfigBuilder}
   */
  public TwoTablesRdbmsGraphConfigBuilder setUsername(String un) {
    values.put(TwoTablesRdbmsGraphConfig.Field.USERNAME.toKey(), un);
    return this;
  }

  /**
   * @see TwoTablesRdbmsGraphConfig#getTablespace()
   *
   * @param tablespace
   *          Tablespace in which auxiliary read and swap tables should be created
   *
   * @return the current {@link TwoTablesRdbmsGraphConfigBuilder}
   */
  public TwoTablesRdbmsGraphConfigBuilder setTablespace(String tablespace) {
    values.put(TwoTablesRdbmsGraphConfig.Field.TABLESPACE.toKey(), tablespace);
    return this;
  }

  /**
   * Same as {@link #setNodesTableName(String)}.
   *
   * @param vtb
   *          Vertices table name
   *
   * @return the current {@link TwoTablesRdbmsGraphConfigBuilder}
   */
  public TwoTablesRdbmsGraphConfigBuilder setVerticesTableName(String vtb) {
    // Alias: both setters write NODES_TABLE_NAME, so whichever is called last wins.
    return setNodesTableName(vtb);
  }


  /**
   * @see TwoTablesRdbmsGraphConfig#getNodesTableName()
   *
   * @param ntb
   *          Vertices table name
   *
   * @return the current {@link TwoTablesRdbmsGraphConfigBuilder}
   */
  public TwoTablesRdbmsGraphConfigBuilder setNodesTableName(String ntb) {
    values.put(TwoTablesRdbmsGraphConfig.Field.NODES_TABLE_NAME.toKey(), ntb);
    return this;
  }

  /**
   * @see TwoTablesRdbmsGraphConfig#getEdgesTableName()
   *
   * @param etb
   *          Edges table name
   *
   * @return the current {@link TwoTablesRdbmsGraphConfigBuilder}
   */
  public TwoTablesRdbmsGraphConfigBuilder setEdgesTableName(String etb) {
    values.put(TwoTablesRdbmsGraphConfig.Field.EDGES_TABLE_NAME.toKey(), etb);
    return this;
  }

  /**
   * @see TwoTablesRdbmsGraphConfig#getNumConnections()
   *
   * @param c
   *          number of connections in the JDBC pool
   *
   * @return the current {@link TwoTablesRdbmsGraphConfigBuilder}
   */
  public TwoTablesRdbmsGraphConfigBuilder setNumConnections(int c) {
    // Stored as a boxed Integer, not a string, unlike the enum-valued settings.
    values.put(TwoTablesRdbmsGraphConfig.Field.NUM_CONNECTIONS.toKey(), c);
    return this;
  }

  /**
   * @see TwoTablesRdbmsGraphConfig#getNodesKeyColumn()
   *
   * @param nKey
   *          Column name that stores the node key
   *
   * @return the current {@link TwoTablesRdbmsGraphConfigBuilder}
   */
  public TwoTablesRdbmsGraphConfigBuilder setNodesKey(String nKey) {
    values.put(TwoTablesRdbmsGraphConfig.Field.NODES_KEY_COLUMN.toKey(), nKey);
    return this;
  }

  /**
   * @see TwoTablesRdbmsGraphConfig#getEdgesKeyColumn()
   *
   * @param eKey
   *          Column name that stores the edge key
   *
   * @return the current {@link TwoTablesRdbmsGraphConfigBuilder}
   */
  public TwoTablesRdbmsGraphConfigBuilder setEdgesKey(String eKey) {
    values.put(TwoTablesRdbmsGraphConfig.Field.EDGES_KEY_COLUMN.toKey(), eKey);
    return this;
  }

  /**
   * @see TwoTablesRdbmsGraphConfig#getFromNidColumn()
   *
   * @param fromNid
   *          Column name that stores the source vertex of the edge
   *
   * @return the current {@link TwoTablesRdbmsGraphConfigBuilder}
   */
  public TwoTablesRdbmsGraphConfigBuilder setFromNid(String fromNid) {
    values.put(TwoTablesRdbmsGraphConfig.Field.FROM_NID_COLUMN.toKey(), fromNid);
    return this;
  }

  /**
   * @see TwoTablesRdbmsGraphConfig#getToNidColumn()
   *
   * @param toNid
   *          Column name that stores the destination vertex of the edge
   *
   * @return the current {@link TwoTablesRdbmsGraphConfigBuilder}
   */
  public TwoTablesRdbmsGraphConfigBuilder setToNid(String toNid) {
    values.put(TwoTablesRdbmsGraphConfig.Field.TO_NID_COLUMN.toKey(), toNid);
    return this;
  }

  /**
   * @see TwoTablesRdbmsGraphConfig#getMaxPrefetchedRows()
   *
   * @param maxPreFetchedRows
   *          the maximum number of rows fetched from an RDBMS at a time
   *
   * @return the current {@link TwoTablesRdbmsGraphConfigBuilder}
   */
  public TwoTablesRdbmsGraphConfigBuilder setMaxPreFetchedRows(int maxPreFetchedRows) {
    // Stored as a boxed Integer.
    values.put(TwoTablesRdbmsGraphConfig.Field.MAX_PREFETCHED_ROWS.toKey(), maxPreFetchedRows);
    return this;
  }

  /**
   * @see TwoTablesRdbmsGraphConfig#getSchema()
   *
   * @param schema
   *          schema in which the graph is stored in
   *
   * @return the current {@link TwoTablesRdbmsGraphConfigBuilder}
   */
  public TwoTablesRdbmsGraphConfigBuilder setSchema(String schema) {
    values.put(TwoTablesRdbmsGraphConfig.Field.SCHEMA.toKey(), schema);
    return this;
  }


  /**
   * @see TwoTablesRdbmsGraphConfig#getInsertBatchSize()
   *
   * @param insertBatchSize
   *          the maximum number of rows to insert in one single batch
   *
   * @return the current {@link TwoTablesRdbmsGraphConfigBuilder}
   */
  public TwoTablesRdbmsGraphConfigBuilder setInsertBatchSize(int insertBatchSize) {
    // Stored as a boxed Integer.
    values.put(TwoTablesRdbmsGraphConfig.Field.INSERT_BATCH_SIZE.toKey(), insertBatchSize);
    return this;
  }

  /**
   * @param delimiter
   *          delimiter for multi-values
   *
   * @return the current {@link TwoTablesRdbmsGraphConfigBuilder}
   */
  @Override
  public TwoTablesRdbmsGraphConfigBuilder setLabelValueDelimiter(String delimiter) {
    // Writes the loading-config PROPERTY_VALUE_DELIMITER key instead of a two-tables field. The
    // same value therefore acts as the multi-value delimiter for the loading section.
    loadingValues.put(GraphLoadingConfig.Field.PROPERTY_VALUE_DELIMITER.toKey(), delimiter);
    return this;
  }

  /**
   * @see TwoTablesRdbmsGraphConfig#getNodesLabelColumn()
   *
   * @param vertexLabels
   *          vertex labels column name
   *
   * @return the current {@link TwoTablesRdbmsGraphConfigBuilder}
   */
  public TwoTablesRdbmsGraphConfigBuilder setVertexLabels(String vertexLabels) {
    values.put(TwoTablesRdbmsGraphConfig.Field.NODES_LABEL_COLUMN.toKey(), vertexLabels);
    return this;
  }


  /**
   * @see TwoTablesRdbmsGraphConfig#getEdgesLabelColumn()
   *
   * @param edgeLabel
   *          edge labels column name
   *
   * @return the current {@link TwoTablesRdbmsGraphConfigBuilder}
   */
  public TwoTablesRdbmsGraphConfigBuilder setEdgeLabel(String edgeLabel) {
    values.put(TwoTablesRdbmsGraphConfig.Field.EDGES_LABEL_COLUMN.toKey(), edgeLabel);
    return this;
  }
}
