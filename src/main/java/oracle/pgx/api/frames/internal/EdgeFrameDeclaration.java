package oracle.pgx.api.frames.internal;

import oracle.pgx.api.internal.FrameMetaData;

/**
 * Describes one edge table for graph creation: the edge frame, the vertex tables its source and
 * destination refer to, and the key columns that link them. Every field may be null; nothing here
 * checks that the names match an actual frame.
 */
public class EdgeFrameDeclaration {
  private String edgeTableName;
  private String sourceVertexTableName;
  private String sourceVertexKeyColumnName;
  private String destinationVertexTableName;
  private String destinationVertexKeyColumnName;
  private FrameMetaData frameMetaData;
  private String label;
  private String keyColumnName;

  /**
   * All fields stay null until set through the setters.
   */
  public EdgeFrameDeclaration() {}

  /**
   * The {@code EdgeFrameDeclaration} is used to specify edge frames from which a graph will be
   * built. It holds the data related to an edge {@link oracle.pgx.api.frames.PgxEdgeFrame}.
   *
   * @param edgeTableName name of the edge table
   * @param sourceVertexTableName name of the source vertex table
   * @param sourceVertexKeyColumnName name of the column that is the key for the source vertex
   * @param destinationVertexTableName name of the destination vertex table
   * @param destinationVertexKeyColumnName name of the column that is the key for the destination
   *        vertex
   * @param frameMetaData metadata related to the edge frame
   */
  public EdgeFrameDeclaration(
      String edgeTableName,
      String sourceVertexTableName,
      String sourceVertexKeyColumnName,
      String destinationVertexTableName,
      String destinationVertexKeyColumnName,
      FrameMetaData frameMetaData) {
    // Delegates with keyColumnName and label both null, so an edge declared this way has no key
    // column and no label.
    this(
        edgeTableName,
        sourceVertexTableName,
        sourceVertexKeyColumnName,
        destinationVertexTableName,
        destinationVertexKeyColumnName,
        frameMetaData,
        null,
        null);
  }

  /**
   * @param frameMetaData metadata related to the edge frame
   * @param sourceVertexTableName name of the source vertex table
   * @param sourceVertexKeyColumnName name of the column that is the key for the source vertex
   * @param edgeTableName name of the edge table
   * @param keyColumnName key of the edge table
   * @param destinationVertexTableName name of the destination vertex table
   * @param destinationVertexKeyColumnName name of the column that is the key for the destination
   *        vertex
   * @param label edge table label
   */
  public EdgeFrameDeclaration(
      String edgeTableName,
      String sourceVertexTableName,
      String sourceVertexKeyColumnName,
      String destinationVertexTableName,
      String destinationVertexKeyColumnName,
      FrameMetaData frameMetaData,
      String keyColumnName,
      String label) {
    // keyColumnName comes before label in the parameter list, unlike the Javadoc listing. Both are
    // Strings, so swapping them at a call site still compiles.
    this.edgeTableName = edgeTableName;
    this.sourceVertexTableName = sourceVertexTableName;
    this.sourceVertexKeyColumnName = sourceVertexKeyColumnName;
    this.destinationVertexTableName = destinationVertexTableName;
    this.destinationVertexKeyColumnName = destinationVertexKeyColumnName;
    this.frameMetaData = frameMetaData;
    this.keyColumnName = keyColumnName;
    this.label = label;
  }

  public String getEdgeTableName() {
    return edgeTableName;
  }

  /**
   * GraphFrameDeclaration keys edge frames by this name when they are added. Changing it
   * afterwards does not move the map entry.
   */
  public void setEdgeTableName(String edgeTableName) {
    this.edgeTableName = edgeTableName;
  }

  public String getSourceVertexTableName() {
    return sourceVertexTableName;
  }

  public void setSourceVertexTableName(String sourceVertexTableName) {
    this.sourceVertexTableName = sourceVertexTableName;
  }

  public String getSourceVertexKeyColumnName() {
    return sourceVertexKeyColumnName;
  }

  public void setSourceVertexKeyColumnName(String sourceVertexKeyColumnName) {
    this.sourceVertexKeyColumnName = sourceVertexKeyColumnName;
  }

  public String getDestinationVertexTableName() {
    return destinationVertexTableName;
  }

  public void setDestinationVertexTableName(String destinationVertexTableName) {
    this.destinationVertexTableName = destinationVertexTableName;
  }

  public String getDestinationVertexKeyColumnName() {
    return destinationVertexKeyColumnName;
  }

  public void setDestinationVertexKeyColumnName(String destinationVertexKeyColumnName) {
    this.destinationVertexKeyColumnName = destinationVertexKeyColumnName;
  }

  public FrameMetaData getFrameMetaData() {
    return frameMetaData;
  }

  public void setFrameMetaData(FrameMetaData frameMetaData) {
    this.frameMetaData = frameMetaData;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getKeyColumnName() {
    return keyColumnName;
  }

  public void setKeyColumnName(String keyColumnName) {
    this.keyColumnName = keyColumnName;
  }

}
