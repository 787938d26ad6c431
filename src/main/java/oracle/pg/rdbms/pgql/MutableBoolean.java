package oracle.pg.rdbms.pgql;

/**
 * A boolean that can be set from inside a lambda.
 */
public class MutableBoolean {

  private boolean value;

  public MutableBoolean(boolean value) {
    this.value = value;
  }

  public boolean isTrue() {
    return value;
  }

  public void setTrue() {
    value = true;
  }
}
