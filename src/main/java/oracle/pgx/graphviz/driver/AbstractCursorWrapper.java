/*
 * Holds the per-cursor paging state that every cursor wrapper shares: the connection id, a read
 * position and two separate done flags. The position starts at -1 to mean nothing has been read
 * yet, so callers clamp it to 0 before using it as an offset. The table path and the graph path
 * each set their own done flag.
 */
package oracle.pgx.graphviz.driver;

public abstract class AbstractCursorWrapper implements CursorWrapper {
    private String connectionId;
    private long cursorPosition;
    private boolean isResultSetDone;
    private boolean isCursorDone;

    public AbstractCursorWrapper(String connectionId) {
        this.connectionId = connectionId;
        this.cursorPosition = -1;
    }

    @Override
    public String getConnectionId() {
        return connectionId;
    }

    @Override
    public long getCursorPosition() {
        return cursorPosition;
    }

    @Override
    public void setCursorPosition(long cursorPosition) {
        this.cursorPosition = cursorPosition;
    }

    @Override
    public boolean isResultSetDone() {
        return isResultSetDone;
    }

    @Override
    public void setIsResultSetDone(boolean isResultSetDone) {
        this.isResultSetDone = isResultSetDone;
    }

    @Override
    public boolean isCursorDone() {
        return isCursorDone;
    }

    @Override
    public void setIsCursorDone(boolean isCursorDone) {
        this.isCursorDone = isCursorDone;
    }
}
