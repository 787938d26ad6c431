/*
 * Stand-in for the point type of the PGQL library (which cannot be had): a point of two
 * coordinates, x (longitude) and y (latitude).
 */
package oracle.pgql.lang.spatial;

import java.util.Objects;

public class Point2D {

  private final double x;

  private final double y;

  public Point2D(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Point2D)) {
      return false;
    }
    Point2D other = (Point2D) o;
    return Double.compare(x, other.x) == 0 && Double.compare(y, other.y) == 0;
  }

  @Override
  public int hashCode() {
    return Objects.hash(x, y);
  }

  @Override
  public String toString() {
    return "POINT(" + x + " " + y + ")";
  }
}
