package oracle.pgx.api.internal;

import java.util.LinkedHashMap;
import java.util.List;

import oracle.pgx.common.PgxId;

/**
 * What the engine returns for a frame: its id and its columns. The column map keeps the column
 * order of the frame.
 */
public class FrameMetaData {
  private final PgxId frameUid;
  private final LinkedHashMap<String, FrameColumnMetaData> columnMetaDataMap;

  /**
   * @param frameUid the id of the frame in the engine
   * @param columns the columns of the frame, in frame order
   */
  public FrameMetaData(PgxId frameUid, List<FrameColumnMetaData> columns) {
    this.frameUid = frameUid;
    this.columnMetaDataMap = new LinkedHashMap<>();
    for (FrameColumnMetaData column : columns) {
      columnMetaDataMap.put(column.getColumnName(), column);
    }
  }

  public PgxId getFrameUid() {
    return frameUid;
  }

  /**
   * @return the columns by name, in frame order
   */
  public LinkedHashMap<String, FrameColumnMetaData> getColumnMetaDataMap() {
    return columnMetaDataMap;
  }
}
