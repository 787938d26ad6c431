/*
 * Reads the vertex and edge labels and property names of one SQL property graph from the database
 * dictionary views in a single query. The UNION query returns both label and property rows, and
 * each row is sorted into one of four lists by its element kind and entry kind. The four lists,
 * together with the resolved owner, are returned in a DatabaseGraphInformation in DATABASE state.
 * No state is kept between calls.
 */
package oracle.pg.rdbms.sqlpgq;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.gvt.models.DatabaseGraphInformation;
import oracle.gvt.models.GraphInformation;
import oracle.gvt.models.GraphState;

/**
 * Reads the labels and property names of a SQL property graph from the database dictionary.
 */
class SqlGraphInformation {

  /**
   * One row per distinct element kind (VERTEX or EDGE), entry kind and name, the labels first.
   */
  private static final String QUERY_LABELS_AND_PROPERTIES =
      "SELECT e.ELEMENT_KIND, 'LABEL' AS KIND, l.LABEL_NAME AS NAME FROM SYS.ALL_PG_ELEMENTS e"
          + " JOIN SYS.ALL_PG_ELEMENT_LABELS l ON l.OWNER = e.OWNER AND l.GRAPH_NAME = e.GRAPH_NAME"
          + " AND l.ELEMENT_NAME = e.ELEMENT_NAME WHERE e.OWNER = ? AND e.GRAPH_NAME = ?"
          + " UNION SELECT e.ELEMENT_KIND, 'PROPERTY' AS KIND, p.PROPERTY_NAME AS NAME FROM SYS.ALL_PG_ELEMENTS e"
          + " JOIN SYS.ALL_PG_PROP_DEFINITIONS p ON p.OWNER = e.OWNER AND p.GRAPH_NAME = e.GRAPH_NAME"
          + " AND p.ELEMENT_NAME = e.ELEMENT_NAME WHERE e.OWNER = ? AND e.GRAPH_NAME = ?"
          + " ORDER BY 1, 2, 3";

  private SqlGraphInformation() {
  }

  /**
   * @param schema the owner of the graph; the connection's schema when null
   */
  static GraphInformation getSqlGraphInformation(String schema, String graph, Connection conn) throws SQLException {
    // A null schema falls back to the connection's current schema, and that resolved owner is also
    // what the result reports as its schema.
    String owner = schema == null ? conn.getSchema() : schema;
    // Because UNION drops duplicate rows and ORDER BY 1, 2, 3 sorts by kind and then name, each
    // list ends up sorted with no repeats; two vertex tables both labeled PERSON give one PERSON
    // entry.
    List<String> vertexLabels = new ArrayList<>();
    List<String> vertexProperties = new ArrayList<>();
    List<String> edgeLabels = new ArrayList<>();
    List<String> edgeProperties = new ArrayList<>();
    try (PreparedStatement statement = conn.prepareStatement(QUERY_LABELS_AND_PROPERTIES)) {
      // Parameters 1 and 2 bind the label branch of the UNION, and 3 and 4 bind the property
      // branch, so both must get the same owner and graph.
      statement.setString(1, owner);
      statement.setString(2, graph);
      statement.setString(3, owner);
      statement.setString(4, graph);
      try (ResultSet rs = statement.executeQuery()) {
        while (rs.next()) {
          // Any element kind other than VERTEX is treated as an edge, and any entry kind other
          // than LABEL as a property.
          boolean vertex = "VERTEX".equals(rs.getString(1));
          boolean label = "LABEL".equals(rs.getString(2));
          if (label) {
            (vertex ? vertexLabels : edgeLabels).add(rs.getString(3));
          } else {
            (vertex ? vertexProperties : edgeProperties).add(rs.getString(3));
          }
        }
      }
    }
    // An unknown graph yields no rows, so all four lists come back empty rather than raising an
    // error.
    DatabaseGraphInformation information = new DatabaseGraphInformation();
    information.setState(GraphState.DATABASE);
    information.setSchema(owner);
    information.setVertexLabels(vertexLabels);
    information.setVertexProperties(vertexProperties);
    information.setEdgeLabels(edgeLabels);
    information.setEdgeProperties(edgeProperties);
    return information;
  }
}
