package oracle.pg.rdbms.pgql.pgview.metadata;

/**
 * A column of a table an element table is defined on, as the database dictionary describes it.
 */
public class Column {

  private final String name;

  private final String type;

  private final Integer length;

  private final boolean mandatory;

  public Column(String name, String type, Integer length, boolean mandatory) {
    this.name = name;
    this.type = type;
    this.length = length;
    this.mandatory = mandatory;
  }

  public String getName() {
    return name;
  }

  /**
   * The database type name, such as NUMBER or VARCHAR2.
   */
  public String getType() {
    return type;
  }

  /**
   * The length (characters or digits) the column allows; null when the type has none.
   */
  public Integer getLength() {
    return length;
  }

  /**
   * True when the column does not accept null.
   */
  public boolean isMandatory() {
    return mandatory;
  }
}
