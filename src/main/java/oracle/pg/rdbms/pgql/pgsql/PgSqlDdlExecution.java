/*
 * Builds SQL DDL text for creating and dropping a property graph, whose schema and graph names are
 * fixed at construction, and runs it over the JDBC connection exposed by the PgqlConnection.
 * createPg turns a parsed CreatePropertyGraph into one statement through translateCPG, which emits
 * a vertex-table block and then an optional edge-table block. The static helpers build each table,
 * key, label and property clause. Every identifier goes through PgqlUtils.printIdentifier, and
 * SQLExceptions from execution are rethrown wrapped in PgqlToSqlException.
 */
package oracle.pg.rdbms.pgql.pgsql;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.stream.Collectors;

import oracle.pg.rdbms.pgql.PgqlConnection;
import oracle.pg.rdbms.pgql.PgqlToSqlException;
import oracle.pgql.lang.ddl.propertygraph.CreatePropertyGraph;
import oracle.pgql.lang.ddl.propertygraph.EdgeTable;
import oracle.pgql.lang.ddl.propertygraph.ElementTable;
import oracle.pgql.lang.ddl.propertygraph.Key;
import oracle.pgql.lang.ddl.propertygraph.Label;
import oracle.pgql.lang.ddl.propertygraph.Property;
import oracle.pgql.lang.ddl.propertygraph.VertexTable;
import oracle.pgql.lang.ir.PgqlUtils;
import oracle.pgql.lang.ir.QueryExpression;
import oracle.pgql.lang.ir.SchemaQualifiedName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main pgsql ddl execution class for create/drop property graph statements.
 */
public class PgSqlDdlExecution {

  private static final Logger ms_log = LoggerFactory.getLogger(PgSqlDdlExecution.class);

  private final PgqlConnection pgqlConn;

  private final String schemaName;

  private final String graphName;

  public PgSqlDdlExecution(PgqlConnection pgqlConnection, String schemaName, String graphName) {

    this.pgqlConn = pgqlConnection;

    this.schemaName = schemaName;
    this.graphName = graphName;
  }

  /**
   * The whole statement is translated before a Statement is opened, so a PgqlToSqlException from
   * translateProperty surfaces without touching the connection.
   */
  public void createPg(CreatePropertyGraph cpg) {

    String cpgQuery = translateCPG(cpg);

    if (ms_log.isDebugEnabled()) {
      ms_log.debug("\nCreate statement: " + cpgQuery);
    }

    // Try-with-resources closes the Statement whether execute succeeds or fails.
    try (Statement stmt = pgqlConn.getJdbcConnection().createStatement()) {

      stmt.execute(cpgQuery);

    } catch (SQLException ex) {

      throw new PgqlToSqlException(ex);

    }

  }

  public void dropPg() {
    try (Statement stmt = pgqlConn.getJdbcConnection().createStatement()) {

      // Dropping needs no parse tree, only the schema and graph names given to the constructor.
      stmt.execute("DROP PROPERTY GRAPH " + PgqlUtils.printIdentifier(schemaName) + "." + PgqlUtils.printIdentifier(graphName));

    } catch (SQLException ex) {

      throw new PgqlToSqlException(ex);
    }
  }

  private String translateCPG(CreatePropertyGraph cpg) {

    // The VERTEX TABLES block is always opened, even for an empty vertex list. The final ")"
    // closes whichever block was opened last.
    String query = "CREATE PROPERTY GRAPH " + PgqlUtils.printIdentifier(schemaName) + "." + PgqlUtils.printIdentifier(graphName) + "\n";
    query += "VERTEX TABLES ( \n";

    List<VertexTable> vts = cpg.getVertexTables();
    for (int i = 0; i < vts.size(); i++) {
      // Each entry gets a trailing ", " except the last one. With three tables, indices 0 and 1
      // get a comma and index 2 gets none.
      query += "  " + translateElementTables(vts.get(i), false) + getComma(i, vts.size() - 1) + "\n";
    }

    List<EdgeTable> ets = cpg.getEdgeTables();
    if (ets.size() > 0) {
      // The leading ")" closes the vertex block before the edge block opens. The edge block is
      // emitted only when at least one edge table exists.
      query += ")\nEDGE TABLES (\n";
      for (int i = 0; i < ets.size(); i++) {
        query += "  " + translateElementTables(ets.get(i), true) + getComma(i, ets.size() - 1) + "\n";
      }
    }

    query += ")";

    return query;
  }

  /**
   * A null schema yields an unqualified name. Otherwise the result is "schema"."name" form.
   */
  private static String printSchemaQualifiedName(SchemaQualifiedName schemaQualifiedName) {
    if (schemaQualifiedName.getSchemaName() == null) {
      return PgqlUtils.printIdentifier(schemaQualifiedName.getName());
    }

    return PgqlUtils.printIdentifier(schemaQualifiedName.getSchemaName()) + "." + PgqlUtils.printIdentifier(schemaQualifiedName.getName());
  }

  private static String translateElementTables(ElementTable et, boolean isEdgeTable) {

    // Each table starts as "name AS alias", followed by optional KEY, SOURCE/DESTINATION and LABEL
    // clauses.
    String query = printSchemaQualifiedName(et.getTableName()) + " AS " + PgqlUtils.printIdentifier(et.getTableAlias()) + "\n" ;

    if (et.getKey() != null) {

      query += "    KEY(";

      List<String> columnNames = et.getKey().getColumnNames();
      for (int i = 0; i < columnNames.size(); i++) {
        query += PgqlUtils.printIdentifier(columnNames.get(i)) + getComma(i, columnNames.size() - 1);
      }

      query += ")\n";
    }

    // The cast is valid only because callers pass true solely for elements taken from
    // getEdgeTables.
    if (isEdgeTable) {
      EdgeTable edgeTable = (EdgeTable)et;
      query += "    SOURCE " + getSourceDestinationTranslation(
          edgeTable.getSourceVertexTable(),
          edgeTable.getEdgeSourceKey(),
          edgeTable.getSourceVertexKey())
          + "\n";
      query += "    DESTINATION " + getSourceDestinationTranslation(
          edgeTable.getDestinationVertexTable(),
          edgeTable.getEdgeDestinationKey(),
          edgeTable.getDestinationVertexKey())
          + "\n";
    }

    List<Label> labels = et.getLabels();
    for (int i = 0; i < labels.size(); i++) {
      Label label = labels.get(i);
      query += "    LABEL " + PgqlUtils.printIdentifier(label.getName()) + "\n";

      if (label.isPropertiesAreAllColumns()) {
        query += "    PROPERTIES ARE ALL COLUMNS ";
      }

      // The EXCEPT list is appended straight after whatever text precedes it, with identifiers
      // joined by ", ".
      if (label.getPropertiesAreAllColumnsExcept() != null) {
        query += " EXCEPT (";
        query += label.getPropertiesAreAllColumnsExcept().stream().map(s -> PgqlUtils.printIdentifier(s)).collect(Collectors.joining(", "));
        query += ")";
      }

      // A null property list emits neither PROPERTIES nor NO PROPERTIES. An empty list emits NO
      // PROPERTIES.
      if (label.getProperties() != null && label.getProperties().size() > 0) {
        query += "    PROPERTIES(";
        query += label.getProperties().stream().map(PgSqlDdlExecution::translateProperty).collect(Collectors.joining(", "));
        query += ")";
      } else if (label.getProperties() != null && label.getProperties().size() == 0) {
        query += "    NO PROPERTIES";
      }
    }

    return query;
  }

  private static String translateProperty(Property property) {
    QueryExpression valueExpression = property.getValueExpression();
    // Only a plain variable reference maps to a column. Any other expression type aborts the whole
    // translation.
    if (valueExpression.getExpType() != QueryExpression.ExpressionType.VARREF) {
      throw new PgqlToSqlException(
          "SQL property graphs support only column references as explicit property values: " + property.getPropertyName());
    }

    // The output has the form column AS property, for example "col" AS "prop".
    return PgqlUtils.printIdentifier(((QueryExpression.VarRef)valueExpression).getVariable().getName()) + " AS "
        + PgqlUtils.printIdentifier(property.getPropertyName());
  }

  /**
   * Create the source or destination vertex table reference
   */
  private static String getSourceDestinationTranslation(VertexTable vt, Key edgeKey, Key srcDstKey) {
    String query = "";

    // With both keys present the result is KEY(e1, e2) REFERENCES alias (v1, v2). Without keys it
    // is just the vertex table alias.
    if (edgeKey != null) {
      query += "KEY(" + getKeyTranslation(edgeKey) + ")";
      query += " REFERENCES ";
    }
    query += PgqlUtils.printIdentifier(vt.getTableAlias());
    if (srcDstKey != null) {
      query += " (" + getKeyTranslation(srcDstKey) + ")";
    }

    return query;
  }

  private static String getKeyTranslation(Key key) {
    return key.getColumnNames().stream()
      .map(s -> PgqlUtils.printIdentifier(s))
      .collect(Collectors.joining(", "));
  }

  /**
   * The parameter named size receives the last index, not the length, so the comma is omitted only
   * for the final element.
   */
  private static String getComma(int index, int size) {
    if (index != size) {
      return ", ";
    }
    return "";
  }
}
