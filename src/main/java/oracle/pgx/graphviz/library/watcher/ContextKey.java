package oracle.pgx.graphviz.library.watcher;

/**
 * Identifies a context by the identity of its interpreter instance together with a string id.
 */
public final class ContextKey {
  private final String id;
  private final int interpreter;

  public ContextKey(Object interpreter, String id) {
    // Only the identity hash is kept, not the interpreter, so keys from different interpreters
    // match if their hashes collide.
    this.interpreter = System.identityHashCode(interpreter);
    this.id = id;
  }

  public static String makeContextKeyId(String paragraphId, String noteId) {
    return paragraphId + ";" + noteId;
  }

  @Override
  public String toString() {
    // Use base 36 encoding to keep it compact.
    return Integer.toString(interpreter, 36) + ";" + id;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof ContextKey)) {
      return false;
    }
    ContextKey other = (ContextKey) o;
    if (this.interpreter != other.interpreter) {
      return false;
    }
    // id must be non-null here and in hashCode.
    return this.id.equals(other.id);
  }

  @Override
  public int hashCode() {
    return interpreter + 47 * id.hashCode();
  }
}
