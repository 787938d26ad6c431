/*
 * Stand-in for the PGQL parser library (which cannot be had): a name with an optional schema, such as
 * the graph of an ON clause. toString() prints it with identifiers quoted where needed.
 */
package oracle.pgql.lang.ir;

public class SchemaQualifiedName {

  private final String schemaName;

  private final String name;

  public SchemaQualifiedName(String schemaName, String name) {
    this.schemaName = schemaName;
    this.name = name;
  }

  /**
   * Null when no schema was given.
   */
  public String getSchemaName() {
    return schemaName;
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    String printedName = PgqlUtils.printIdentifier(name);
    return schemaName == null ? printedName : PgqlUtils.printIdentifier(schemaName) + "." + printedName;
  }
}
