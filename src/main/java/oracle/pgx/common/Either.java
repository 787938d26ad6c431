package oracle.pgx.common;

import java.util.Optional;

/**
 * Holds either a left or a right value, never both.
 *
 * @param <L> type of the left value
 * @param <R> type of the right value
 */
public final class Either<L, R> {

  private final L left;
  private final R right;

  private Either(L left, R right) {
    this.left = left;
    this.right = right;
  }

  public static <L, R> Either<L, R> left(L value) {
    return new Either<>(value, null);
  }

  public static <L, R> Either<L, R> right(R value) {
    return new Either<>(null, value);
  }

  /**
   * The left value, empty if this holds a right value.
   */
  public Optional<L> getLeft() {
    return Optional.ofNullable(left);
  }

  @Override
  public String toString() {
    return left != null ? "Left(" + left + ")" : "Right(" + right + ")";
  }
}
