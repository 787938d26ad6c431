package oracle.pgx.common;

/**
 * How a {@link Link} relates to the resource that carries it.
 */
public enum LinkRel {
  /** the resource itself */
  SELF,
  /** the resource that contains this one */
  PARENT,
  /** a resource that belongs to this one, e.g. the value of a map key */
  RELATED,
  /** the resource to delete in order to cancel this one */
  ABORT
}
