package oracle.pgx.api.frames.internal;

import oracle.pgx.api.frames.PgxFrame;
import oracle.pgx.api.internal.FrameMetaData;
import oracle.pgx.common.PgxId;

/**
 * A frame that lives in the engine and is addressed by its id.
 */
public abstract class PgxFrameInternal extends PgxFrame {

  /**
   * @return the metadata (id and columns) the engine returned for this frame
   */
  public abstract FrameMetaData getMetaData();

  /**
   * @return the id of this frame in the engine
   */
  public abstract PgxId getFrameId();
}
