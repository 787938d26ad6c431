/*
 * Checks that GraphConfigFactory parses graph configs from JSON text, a File, a path string and
 * Properties, for file, partitioned, two-tables and RDF formats. It also checks that configs from
 * GraphConfigBuilder survive JSON round trips and builder copies. The resources graph.json and
 * graph.properties are read from this class's package. Property defaults are checked after
 * conversion to typed Java values such as Integer, Float, LocalDate and Point2D.
 */
package oracle.pgx.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.List;
import java.util.Properties;

import oracle.pgql.lang.spatial.Point2D;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;

import org.junit.jupiter.api.Test;

/**
 * Parsing graph configs in all their input forms and formats, building them and round trips.
 */
class GraphConfigTest {

  @Test
  void parsesFileConfigFromJsonWithTypedDefaults() throws Exception {
    String json = new String(getClass().getResourceAsStream("graph.json").readAllBytes());
    // forAnyFormat picks the config class from the content, here a FileGraphConfig.
    GraphConfig config = GraphConfigFactory.forAnyFormat().fromJson(json);

    FileGraphConfig fileConfig = assertInstanceOf(FileGraphConfig.class, config);
    assertEquals(Format.CSV, fileConfig.getFormat());
    assertEquals(IdType.LONG, fileConfig.getVertexIdType());
    assertEquals(List.of("vertices.csv"), fileConfig.getVertexUris());
    // getNodePropertyType takes a position, so 1 is the second vertex property.
    assertEquals(PropertyType.LOCAL_DATE, config.getNodePropertyType(1));
    // getParsedDefaultValue gives the default already converted to the property's type: 18, a
    // LocalDate, then a Point2D.
    assertEquals(18, config.getVertexProps().get(0).getParsedDefaultValue());
    assertEquals(LocalDate.of(2000, 1, 31), config.getVertexProps().get(1).getParsedDefaultValue());
    assertEquals(new Point2D(1.5, 2.0), config.getVertexProps().get(2).getParsedDefaultValue());
    assertEquals(PropertyType.DOUBLE, config.getEdgePropertyTypes().get("weight"));
  }

  @Test
  void parsesFromFileResolvingRelativeUrisAgainstItsFolder() throws Exception {
    File file = Paths.get(getClass().getResource("graph.json").toURI()).toFile();
    // Parsing from a File resolves the relative "vertices.csv" against that file's folder.
    FileGraphConfig config = (FileGraphConfig) GraphConfigFactory.forFileFormats().fromFile(file);
    String expected = file.toPath().resolveSibling("vertices.csv").toString();
    assertEquals(List.of(expected), config.getVertexUris());

    // fromPath on the same file must give a config equal to the one from fromFile.
    GraphConfig byPath = GraphConfigFactory.forAnyFormat().fromPath(file.getPath());
    assertEquals(config, byPath);
  }

  @Test
  void parsesFromProperties() throws Exception {
    Properties props = new Properties();
    try (InputStream is = getClass().getResourceAsStream("graph.properties")) {
      props.load(is);
    }
    FileGraphConfig config = (FileGraphConfig) GraphConfigFactory.forAnyFormat().fromProperties(props);
    assertEquals(Format.ADJ_LIST, config.getFormat());
    assertEquals(List.of("graph.adj"), config.getUris());
    assertEquals(PropertyType.FLOAT, config.getNodePropertyType(0));
    // The float default 120.75 and the '|' delimiter both come from graph.properties.
    assertEquals(120.75f, config.getVertexProps().get(0).getParsedDefaultValue());
    assertEquals('|', config.getVectorComponentDelimiter());
  }

  @Test
  void parsesPartitionedTwoTablesAndRdfConfigs() throws Exception {
    // The edge provider names "person" as both source and destination, matching the only vertex
    // provider.
    PartitionedGraphConfig partitioned = GraphConfigFactory.forPartitioned().fromJson("{\"name\": \"g\","
        + " \"vertex_providers\": [{\"name\": \"person\", \"format\": \"csv\", \"uris\": [\"p.csv\"],"
        + " \"key_type\": \"long\", \"props\": [{\"name\": \"name\", \"type\": \"string\"}]}],"
        + " \"edge_providers\": [{\"name\": \"knows\", \"format\": \"csv\", \"uris\": [\"k.csv\"],"
        + " \"source_vertex_provider\": \"person\", \"destination_vertex_provider\": \"person\"}]}");
    assertEquals("person", partitioned.getVertexProviders().get(0).getName());
    assertEquals(IdType.LONG, partitioned.getVertexProviders().get(0).getKeyType());

    TwoTablesTextGraphConfig twoTables = GraphConfigFactory.forTwoTablesText().fromJson(
        "{\"format\": \"two_tables\", \"datastore\": \"file\", \"vertex_uris\": [\"v.csv\"],"
            + " \"edge_uris\": [\"e.csv\"]}");
    assertEquals(List.of("e.csv"), twoTables.getEdgeUris());

    RdfGraphConfig rdf = GraphConfigFactory.forRdf().fromJson("{\"format\": \"rdf\", \"name\": \"MODEL_1\","
        + " \"jdbc_url\": \"jdbc:oracle:thin:@db:1521/orcl\", \"username\": \"scott\", \"keystore_alias\": \"db\"}");
    assertEquals("MODEL_1", rdf.getName());
    // The same config with the model name "MODEL; DROP" is rejected.
    assertThrows(IllegalArgumentException.class, () -> GraphConfigFactory.forRdf().fromJson("{\"format\": \"rdf\","
        + " \"name\": \"MODEL; DROP\", \"jdbc_url\": \"jdbc:oracle:thin:@db:1521/orcl\", \"username\": \"scott\", \"keystore_alias\": \"db\"}"));
  }

  @Test
  void missingRequiredFieldsGiveTheIntendedErrors() {
    // Each input lacks or clashes on one field, and the message must carry the matching key.
    IllegalArgumentException noUris = assertThrows(IllegalArgumentException.class,
        () -> GraphConfigFactory.forAnyFormat().fromJson("{\"format\": \"adj_list\"}"));
    assertTrue(noUris.getMessage().contains("uri"), noUris.getMessage());

    IllegalArgumentException noFormat = assertThrows(IllegalArgumentException.class,
        () -> GraphConfigFactory.forFileFormats().fromJson("{\"uris\": [\"g.adj\"]}"));
    assertTrue(noFormat.getMessage().contains("EXPECTED_FILE_FORMAT"), noFormat.getMessage());

    // A comma as vector component delimiter is rejected for this CSV config.
    IllegalArgumentException clash = assertThrows(IllegalArgumentException.class,
        () -> GraphConfigFactory.forAnyFormat().fromJson("{\"format\": \"csv\", \"vertex_uris\": [\"v.csv\"],"
            + " \"edge_uris\": [\"e.csv\"], \"vector_component_delimiter\": \",\"}"));
    assertTrue(clash.getMessage().contains("INVALID_VECTOR_COMPONENT_DELIMITER"), clash.getMessage());
  }

  @Test
  void builtConfigsSurviveJsonRoundTripAndCopies() throws Exception {
    FileGraphConfig config = GraphConfigBuilder.forFileFormat(Format.CSV)
        .addVertexUri("v.csv").addEdgeUri("e.csv").setVertexIdType(IdType.STRING)
        .addVertexProperty("since", PropertyType.TIMESTAMP, "2020-01-01 10:00:00")
        .addEdgeProperty("cost", PropertyType.FLOAT).setCreateLabelHistogram(true)
        .build();
    assertTrue(config.getLoadingOptions().isCreateLabelHistogram());
    // The JSON from toString parses back into an equal config, and toGraphConfigBuilder().build()
    // reproduces it too.
    GraphConfig parsed = GraphConfigFactory.forAnyFormat().fromJson(config.toString());
    assertEquals(config, parsed);
    assertEquals(config, ((FileGraphConfig) parsed).toGraphConfigBuilder().build());

    // A partitioned config built from provider builders must also parse back equal from its
    // toString.
    PartitionedGraphConfig partitioned = GraphConfigBuilder.forPartitioned().setName("g")
        .addVertexProvider(new FileEntityProviderConfigBuilder(ProviderFormat.CSV).setName("v").setUris("v.csv")
            .addProperty("x", PropertyType.INTEGER))
        .build();
    assertEquals(partitioned, GraphConfigFactory.forPartitioned().fromJson(partitioned.toString()));
  }
}
