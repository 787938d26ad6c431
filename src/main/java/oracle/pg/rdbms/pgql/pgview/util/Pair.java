package oracle.pg.rdbms.pgql.pgview.util;

/**
 * Two values side by side.
 */
public class Pair<A, B> {

  public A first;

  public B second;

  public Pair(A first, B second) {
    this.first = first;
    this.second = second;
  }
}
