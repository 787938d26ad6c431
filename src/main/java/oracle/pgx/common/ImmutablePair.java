package oracle.pgx.common;

/**
 * A {@link Pair} meant as a value, e.g. as a map key; it cannot be extended.
 *
 * @param <A> type of the first value
 * @param <B> type of the second value
 */
public final class ImmutablePair<A, B> extends Pair<A, B> {

  public ImmutablePair(A first, B second) {
    super(first, second);
  }

  public static <A, B> ImmutablePair<A, B> of(A first, B second) {
    return new ImmutablePair<>(first, second);
  }
}
