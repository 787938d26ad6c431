/*
 * Runs PgqlDriver over a RecordingConnection, whose Statement.execute only records text, and
 * compares the exact DDL text the connection recorded with the expected SQL.
 */
package oracle.pg.rdbms.pgql.pgsql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.pg.rdbms.RdbmsDriver;
import oracle.pg.rdbms.RecordingConnection;
import oracle.pg.rdbms.pgql.PgqlDriver;
import oracle.pgql.lang.PgqlException;

import org.junit.jupiter.api.Test;

/**
 * PGQL CREATE and DROP PROPERTY GRAPH on a database with SQL property graphs become SQL/PGQ DDL,
 * recorded as the database is given it.
 */
class PgSqlDdlExecutionTest {

  @Test
  void createAndDropPropertyGraphBecomeSqlPropertyGraphDdl() throws Exception {
    RecordingConnection db = new RecordingConnection("pgsql-ddl");
    // Makes the connection's metadata report major version 23 instead of H2's own, and is set
    // before the driver is built.
    db.databaseMajorVersion = 23;
    Map<String, Object> props = new HashMap<>(Map.of(RdbmsDriver.DATASOURCE_ATTRIBUTE, db.dataSource()));
    PgqlDriver driver = new PgqlDriver(props);

    driver.create("CREATE PROPERTY GRAPH social VERTEX TABLES (persons KEY (id) LABEL person PROPERTIES (name, age AS years))"
        + " EDGE TABLES (knows KEY (id) SOURCE KEY (src) REFERENCES persons (id) DESTINATION KEY (dst) REFERENCES persons (id)"
        + " NO PROPERTIES)", props);
    driver.drop("DROP PROPERTY GRAPH hr.social", props);

    // The create gained the schema PUBLIC and an AS alias for every table and property, while the
    // qualified drop text was recorded unchanged.
    assertEquals(List.of("CREATE PROPERTY GRAPH PUBLIC.social\n"
        + "VERTEX TABLES ( \n"
        + "  persons AS persons\n    KEY(id)\n    LABEL person\n    PROPERTIES(name AS name, age AS years)\n"
        + ")\nEDGE TABLES (\n"
        + "  knows AS knows\n    KEY(id)\n    SOURCE KEY(src) REFERENCES persons (id)\n"
        + "    DESTINATION KEY(dst) REFERENCES persons (id)\n    LABEL knows\n    NO PROPERTIES\n"
        + ")", "DROP PROPERTY GRAPH hr.social"), db.statements);

    // Property expressions other than plain column references are refused with a PgqlException.
    PgqlException expression = assertThrows(PgqlException.class, () -> driver.create(
        "CREATE PROPERTY GRAPH g VERTEX TABLES (persons KEY (id) PROPERTIES (age + 1 AS older))", props));
    assertTrue(expression.getMessage().contains("only column references"));
  }
}
