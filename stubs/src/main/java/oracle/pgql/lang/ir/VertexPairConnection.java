/*
 * Stand-in for the PGQL parser library (which cannot be had): an edge or path between two vertices.
 * For a directed edge src and dst are its real source and destination, whatever way the pattern
 * was written; for an edge of any direction and for a path they are the left and right vertex.
 */
package oracle.pgql.lang.ir;

public abstract class VertexPairConnection extends QueryVariable {

  private QueryVertex src;

  private QueryVertex dst;

  private final Direction direction;

  protected VertexPairConnection(String name, boolean anonymous, QueryVertex src, QueryVertex dst,
      Direction direction) {
    super(name, anonymous);
    this.src = src;
    this.dst = dst;
    this.direction = direction;
  }

  public QueryVertex getSrc() {
    return src;
  }

  public void setSrc(QueryVertex src) {
    this.src = src;
  }

  public QueryVertex getDst() {
    return dst;
  }

  public void setDst(QueryVertex dst) {
    this.dst = dst;
  }

  /**
   * The way the pattern was written: OUTGOING for -&gt;, INCOMING for &lt;-, ANY for -.
   */
  public Direction getDirection() {
    return direction;
  }
}
