package oracle.pgx.api.frames.internal;

import oracle.pgx.api.internal.FrameMetaData;

/**
 * Describes one vertex table for graph creation: its frame metadata, the key column that
 * identifies vertices, and an optional label.
 */
public class VertexFrameDeclaration {
  private String vertexTableName;
  private String keyColumnName;
  private FrameMetaData frameMetaData;
  private String label;

  public VertexFrameDeclaration() {}

  public VertexFrameDeclaration(
      String vertexTableName, String keyColumnName, FrameMetaData frameMetaData) {
    // Delegates with the label left null.
    this(vertexTableName, keyColumnName, frameMetaData, null);
  }

  /**
   * The {@code VertexFrameDeclaration} is used to specify vertex frames from which a graph will be
   * built. It holds the data related to a vertex {@link oracle.pgx.api.frames.PgxVertexFrame}.
   * @param vertexTableName name of the table the vertices are in
   * @param keyColumnName name of the key column for the vertices
   * @param frameMetaData metadata related to the frame
   * @param label vertex table label
   */
  public VertexFrameDeclaration(
      String vertexTableName, String keyColumnName, FrameMetaData frameMetaData, String label) {
    this.vertexTableName = vertexTableName;
    this.keyColumnName = keyColumnName;
    this.frameMetaData = frameMetaData;
    this.label = label;
  }

  public String getVertexTableName() {
    return vertexTableName;
  }

  public String getKeyColumnName() {
    return keyColumnName;
  }

  public FrameMetaData getFrameMetaData() {
    return frameMetaData;
  }

  /**
   * GraphFrameDeclaration keys vertex frames by this name when they are added. Renaming afterwards
   * does not move the map entry.
   */
  public void setVertexTableName(String vertexTableName) {
    this.vertexTableName = vertexTableName;
  }

  public void setKeyColumnName(String columnName) {
    this.keyColumnName = columnName;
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
}
