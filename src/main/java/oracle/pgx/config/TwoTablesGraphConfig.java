package oracle.pgx.config;

/**
 * Common interface of all supported datastore graph configurations that follow a two-tables layout,
 * i.e. node and edge attributes coming from separate tables or files.
 */
public interface TwoTablesGraphConfig {
  /**
   * @return the graph configuration's Datastore.
  **/
  TwoTablesDatastore getDatastore();

  /**
   * @return the node key column depending on the configuration type.
  **/
  String getNodesKeyColumn();

  /**
   * @return the edge key column depending on the configuration type.
  **/
  String getEdgesKeyColumn();

  /**
   * @return whether the edges have keys, depending on the configuration type.
  **/
  boolean hasEdgeKeys();

  /**
   * @return the edge table mapping source column depending on the configuration type.
  **/
  String getFromNidColumn();

  /**
   * @return the edge table mapping destination column depending on the configuration
   *         type.
  **/
  String getToNidColumn();

  /**
   * @return the node table label column depending on the configuration type
  **/
  String getNodesLabelColumn();

  /**
   * @return the edge table label column depending on the configuration type
  **/
  String getEdgesLabelColumn();
}
