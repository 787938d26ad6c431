/*
 * Reads the label and property metadata of one property graph from the database while the object
 * is being constructed. It groups property names per label into separate vertex and edge maps,
 * which the getters then only read. The constructor takes one of two routes. For the graph named
 * PROPERTY_GRAPH_METADATA it runs two PGQL queries over that metadata graph. For any other graph
 * it first checks that the graph's element table exists, then joins the graph's label and property
 * tables with SQL. A static helper lists the available graphs by scanning table names that end in
 * the element-table postfix.
 */
package oracle.pg.rdbms.pgql.pgview;

import jakarta.annotation.Nonnull;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.stream.Collectors;

import oracle.pg.rdbms.pgql.PgProperty;
import oracle.pg.rdbms.pgql.PgqlConnection;
import oracle.pg.rdbms.pgql.PgqlPreparedStatement;
import oracle.pg.rdbms.pgql.PgqlResultSet;
import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.ir.SchemaQualifiedName;
import oracle.pgx.graphviz.driver.GraphInformation;
import oracle.pgx.graphviz.driver.GraphName;
import oracle.pgx.graphviz.driver.Property;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An abstract class for providing information about PG Views. This is done by accessing the Metadata
 * Tables that are part of Oracle Database.
 */
public abstract class PgViewMetadataInformation implements GraphInformation {
    private static final String PG_VIEW_POSTFIX = "_ELEM_TABLE$";
    /**
     * SUBSTR drops the last 12 characters, the length of the postfix, so a table named
     * MYGRAPH_ELEM_TABLE$ yields the graph name MYGRAPH.
     */
    private static final String PGVIEW_NAMES_QUERY = "SELECT OWNER, SUBSTR(TABLE_NAME, 1, LENGTH(TABLE_NAME) - 12)" +
        " FROM SYS.ALL_TABLES WHERE TABLE_NAME LIKE '%ELEM_TABLE$'";
    /**
     * The first parameter binds the graph name and the second binds the owner. This query follows
     * has_edge_table, while the vertex query below follows has_vertex_table, so the two differ
     * only in the kind of element table they reach.
     */
    private static final String EDGE_QUERY_WITH_SCHEMA_PGM =
        "SELECT DISTINCT l.label_name, p.property_name" +
        " FROM MATCH (g:property_graph)-[:has_edge_table]->(v)-[:has_label]->(l:label)-[:has_property]->(p:property)" +
        " ON property_graph_metadata" +
        " WHERE g.graph_name = ? AND " +
        "g.owner = ?";
    private static final String VERTEX_QUERY_WITH_SCHEMA_PGM =
        "SELECT DISTINCT l.label_name, p.property_name" +
        " FROM MATCH (g:property_graph)-[:has_vertex_table]->(v)-[:has_label]->(l:label)-[:has_property]->(p:property)" +
        " ON property_graph_metadata" +
        " WHERE g.graph_name = ? " +
        "AND g.owner = ?";
    /**
     * The two placeholders take the schema-qualified label and property tables. The LEFT JOIN
     * keeps labels that have no properties, returning a null property name for them. ET_TYPE tells
     * vertex labels from edge labels.
     */
    private static final String LABELS_PROPERTIES_QUERY = "SELECT l.LABEL_NAME, p.PROPERTY_NAME, l.ET_TYPE" +
        " FROM %s l" +
        " LEFT JOIN %s p" +
        " ON l.LABEL_NAME = p.LABEL_NAME";

    private final Connection conn;
    private final String graphName;
    private final String schemaName;
    /**
     * Each key is a one-element set holding a single label name, so a lookup through
     * getVertexProperties(Set) must pass an equal one-element set.
     */
    private final Map<Set<String>, Set<String>> vertexPropertiesPerLabel = new HashMap<>();
    private final Map<Set<String>, Set<String>> edgePropertiesPerLabel = new HashMap<>();

    private static final Logger LOG = LoggerFactory.getLogger(PgViewMetadataInformation.class);

    /**
     * Sets up the class
     *
     * @param schemaName schemaName (owner) of the graph
     * @param graphName  name of the graph
     * @param connection JDBC connection
     * @throws NoSuchElementException if no PG View with this graph name is found in database
     * @throws PgqlException          if there is a problem reading the metadata
     * @throws SQLException           if connection problem occurs
     */
    public PgViewMetadataInformation(String schemaName, String graphName, Connection connection)
    throws PgqlException, SQLException {
        this.conn = connection;
        // A null schema falls back to the connection's current schema, and the queries below read
        // this field.
        this.schemaName = (schemaName == null) ? conn.getSchema() : schemaName;
        this.graphName = graphName;

        // The comparison is exact and case-sensitive, so only this upper-case spelling takes the
        // metadata-graph route.
        if ("PROPERTY_GRAPH_METADATA".equals(graphName)) {
            // Special handling of the metadata graph
            getGraphMetadataFromPropertyGraphMetadata(EDGE_QUERY_WITH_SCHEMA_PGM, false);
            getGraphMetadataFromPropertyGraphMetadata(VERTEX_QUERY_WITH_SCHEMA_PGM, true);
        } else {
            checkIfGraphExists(schemaName, graphName);
            getGraphMetadataFromPgViewMetadataTables(LABELS_PROPERTIES_QUERY);
        }
    }

    private void checkIfGraphExists(String schema, String graphName) throws SQLException {
        String query = "";
        /*
         * A graph exists if a table named after it (plus this postfix) exists.
         */
        if (schemaName == null) {
            query = "SELECT TABLE_NAME FROM SYS.ALL_TABLES WHERE TABLE_NAME LIKE ? OR OWNER = ?";
        } else {
            query = "SELECT TABLE_NAME FROM SYS.ALL_TABLES WHERE TABLE_NAME LIKE ? AND OWNER = ?";
        }

        try (
            PreparedStatement preparedStatement = conn.prepareStatement(query);
        ) {
            // The graph name plus the postfix is bound as the LIKE pattern, and the owner is bound
            // from the schemaName field.
            preparedStatement.setString(1, graphName + PG_VIEW_POSTFIX);
            preparedStatement.setString(2, schemaName);
            try (ResultSet rs = preparedStatement.executeQuery()) {
                // Any returned row counts as proof that the graph exists. An empty result throws
                // NoSuchElementException, which aborts the constructor before any metadata is
                // loaded.
                if (!rs.next()) {
                    throw new NoSuchElementException(String.format("no graph named %s found in database", graphName));
                }
            }
        }

    }

    private void getGraphMetadataFromPropertyGraphMetadata(String query, boolean isVertex) throws PgqlException {

        // Wraps the same JDBC connection so that PGQL queries can run on it.
        PgqlConnection pgqlConnection = PgqlConnection.getConnection(conn);

        try (
            PgqlPreparedStatement statement = pgqlConnection.prepareStatement(query);
        ) {
            // fetch data
            statement.setString(1, graphName);
            // The owner parameter is bound only when a schema is known.
            if (schemaName != null) {
                statement.setString(2, schemaName);
            }

            try (PgqlResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    Set<String> label = Set.of(rs.getString(1));
                    String property = rs.getString(2);

                    if (label == null || property == null) {
                        continue;
                    }

                    if (isVertex) {
                        // putIfAbsent guarantees a set exists before get adds to it. Repeated
                        // property names for the same label collapse inside the HashSet.
                        vertexPropertiesPerLabel.putIfAbsent(label, new HashSet<>());
                        vertexPropertiesPerLabel.get(label).add(property);
                    } else {
                        edgePropertiesPerLabel.putIfAbsent(label, new HashSet<>());
                        edgePropertiesPerLabel.get(label).add(property);
                    }
                    LOG.debug("Included property {} for label {}", property, label);
                }
            }
        }

    }

    private void getGraphMetadataFromPgViewMetadataTables(String query) throws SQLException {

        try (
            Statement stmnt = conn.createStatement();
        ) {
            // The label table name is the graph name plus _LABEL$, and the property table name is
            // the graph name plus _PROPERTY$, both qualified by the schema.
            SchemaQualifiedName schemaQualifiedNameLabel =
                new SchemaQualifiedName(schemaName, graphName + "_LABEL$");

            SchemaQualifiedName schemaQualifiedNameProperty =
                new SchemaQualifiedName(schemaName, graphName + "_PROPERTY$");

            String queryWithTableName =
                String.format(query, schemaQualifiedNameLabel.toString(),
                    schemaQualifiedNameProperty.toString());

            try (ResultSet rs = stmnt.executeQuery(queryWithTableName)) {
                while (rs.next()) {
                    Set<String> label = Set.of(rs.getString(1));
                    String property = rs.getString(2);
                    String type = rs.getString(3);

                    // Rows without a label or an element type are skipped. A null property is
                    // allowed through, because it marks a label that has no properties.
                    if (label == null || type == null) {
                        continue;
                    }

                    // Only the exact value VERTEX is filed as a vertex label; every other type is
                    // filed as an edge label.
                    if (type.equals("VERTEX")) {
                        vertexPropertiesPerLabel.putIfAbsent(label, new HashSet<>());
                        // The label entry is created even when the property is null, so labels
                        // without properties still appear in getVertexLabels and getEdgeLabels,
                        // each with an empty set.
                        if (property != null)
                            vertexPropertiesPerLabel.get(label).add(property);
                    } else {
                        edgePropertiesPerLabel.putIfAbsent(label, new HashSet<>());
                        if (property != null)
                            edgePropertiesPerLabel.get(label).add(property);
                    }

                    LOG.debug("Included property {} for label {}, which is type {}", property, label, type);
                }
            }
        }
    }

    /**
     * Gives back all PG Views available as a set of Graph name objects. This is done by reading all
     * tables.
     *
     * @param conn the connection
     * @return the graph names
     * @throws SQLException if SQL fails
     */
    public static Set<GraphName> getPgViewNames(Connection conn) throws SQLException {
        Set<GraphName> pgViews = new HashSet<>();
        try (
            Statement stmnt = conn.createStatement();
        ) {
            // Each row gives an owner and a graph name that has already had the postfix removed by
            // the query.
            ResultSet rs = stmnt.executeQuery(PGVIEW_NAMES_QUERY);

            while (rs.next()) {
                String schema = rs.getString(1);
                String graphName = rs.getString(2);

                // Rows missing either part are skipped rather than turned into a partial
                // GraphName.
                if (schema == null || graphName == null) {
                    continue;
                }

                GraphName graphNameObject = new GraphName(schema, graphName);
                LOG.debug("PG View name added to the list: {}", graphNameObject.toString());
                pgViews.add(graphNameObject);
            }
        }

        return pgViews;
    }

    @Override
    public String getSchema() {
        return schemaName;
    }

    @Override
    public String getGraphName() {
        return graphName;
    }

    @Nonnull
    public Set<Property> getVertexProperties() {
        // Merges the per-label property sets into one stream and wraps each name in a PgProperty
        // before collecting them into a set.
        return vertexPropertiesPerLabel.values().stream().flatMap(Collection::stream).map(PgProperty::new)
            .collect(Collectors.toSet());
    }

    @Nonnull
    public Set<Property> getEdgeProperties() {
        return edgePropertiesPerLabel.values().stream().flatMap(Collection::stream).map(PgProperty::new)
            .collect(Collectors.toSet());
    }

    @Nonnull
    public Set<String> getEdgeLabels() {
        // Unions the label names held in the one-element keys.
        return edgePropertiesPerLabel.keySet().stream().flatMap(Collection::stream).collect(Collectors.toSet());
    }

    @Nonnull
    public Set<String> getVertexLabels() {
        return vertexPropertiesPerLabel.keySet().stream().flatMap(Collection::stream)
            .collect(Collectors.toSet());
    }

    /** Get the properties for all vertices that have the given label */
    public Set<String> getVertexProperties(Set<String> label) {
        // A plain map lookup, so a label set that was never loaded returns null rather than an
        // empty set.
        return vertexPropertiesPerLabel.get(label);
    }

    /** Get the properties for all edges that have the given label */
    public Set<String> getEdgeProperties(Set<String> label) {
        return edgePropertiesPerLabel.get(label);
    }
}
