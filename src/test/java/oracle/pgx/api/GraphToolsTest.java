/*
 * Builds one partitioned graph from two frames once for the class and shares it and its session
 * across tests. The graph has Person vertices keyed by pid (1 and 2) and two knows edges, both
 * 1→2, with weights 0.5 and 2.0. Tests form partitioned ids from provider keys and build picking
 * strategies for the multi-edge. They then drive graph expansion, subgraph reading and reading by
 * name against database sources the engine refuses, checking that the error text carries the
 * source graph, schema or config.
 */
package oracle.pgx.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import oracle.pgx.api.frames.PgxFrame;
import oracle.pgx.api.frames.PgxGraphFromFramesCreator;
import oracle.pgx.api.frames.schema.ColumnDescriptor;
import oracle.pgx.api.frames.schema.datatypes.DataTypes;
import oracle.pgx.common.mutations.EdgeStrategy;
import oracle.pgx.common.mutations.MutationStrategy;
import oracle.pgx.common.mutations.PickByProperty;
import oracle.pgx.common.mutations.PickingStrategyFunction;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.QueryArgumentType;
import oracle.pgx.config.ClientConfigBuilder;
import oracle.pgx.config.GraphConfigBuilder;
import oracle.pgx.config.GraphOptimizedFor;
import oracle.pgx.config.OnMissingVertex;
import oracle.pgx.config.PartitionedGraphConfig;
import oracle.pgx.config.RdbmsEntityProviderConfigBuilder;
import oracle.pgx.config.ReadGraphOption;
import oracle.pgx.config.SourceType;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The engine client: partitioned ids, the picking strategy builder, the graph expansion builder and the subgraph
 * readers, on graphs made through the embedded (stand-in) engine; database graph locations and subgraph configs
 * up to the engine, which refuses database loading.
 */
class GraphToolsTest {

  private static PgxSession session;
  private static PgxGraph graph;

  @BeforeAll
  static void createGraph() throws Exception {
    ServerInstance instance = ServerInstanceHelper.getInstance(ClientConfigBuilder.forBaseUrl(null).build());
    session = instance.createSession("graph-tools-test");
    PgxFrame persons = frame("persons", List.of(ColumnDescriptor.columnDescriptor("pid", DataTypes.INTEGER_TYPE)),
        Arrays.asList(1, 2));
    // LinkedHashMap keeps the columns in the order they're put, the same order as the schema list
    // below.
    Map<String, Iterable<?>> knows = new LinkedHashMap<>();
    knows.put("eid", Arrays.asList(10L, 11L));
    knows.put("src", Arrays.asList(1, 1));
    // Both edges go from 1 to 2, forming the multi-edge that the picking strategies choose between
    // by weight or label.
    knows.put("dst", Arrays.asList(2, 2));
    knows.put("weight", Arrays.asList(0.5, 2.0));
    PgxFrame edges = session.createFrame(List.of(ColumnDescriptor.columnDescriptor("eid", DataTypes.LONG_TYPE),
        ColumnDescriptor.columnDescriptor("src", DataTypes.INTEGER_TYPE),
        ColumnDescriptor.columnDescriptor("dst", DataTypes.INTEGER_TYPE),
        ColumnDescriptor.columnDescriptor("weight", DataTypes.DOUBLE_TYPE)), knows, "knows");
    PgxGraphFromFramesCreator creator = session.createGraphFromFrames("tools");
    // Vertex keys come from pid and edge keys from eid; these are the key columns the partitioned
    // id builder checks against.
    creator.vertexProvider("Person", persons).vertexKeyColumn("pid");
    creator.edgeProvider("knows", "Person", "Person", edges).sourceVertexKeyColumn("src")
        .destinationVertexKeyColumn("dst").edgeKeyColumn("eid");
    creator.partitioned(true);
    graph = creator.create();
  }

  /**
   * Builds a one-column frame: only the first descriptor's name labels the data, so it fits
   * schemas with a single column.
   */
  private static PgxFrame frame(String name, List<ColumnDescriptor> schema, List<?> column) throws Exception {
    Map<String, Iterable<?>> data = new LinkedHashMap<>();
    data.put(schema.get(0).getColumnName(), column);
    return session.createFrame(schema, data, name);
  }

  @AfterAll
  static void closeSession() {
    session.close();
  }

  @Test
  void buildsPartitionedIdsFromTheProviderKeys() {
    PartitionedIdBuilderFactory factory = PartitionedIdBuilderFactory.forGraph(graph);
    // An id prints as provider name with its key in parentheses: Person and key 2 give Person(2).
    assertEquals("Person(2)", factory.newId().withTableName("Person").withKeyValue("pid", 2).build().toString());
    // name isn't Person's key column and Company isn't a provider; each throws
    // IllegalArgumentException at the step that names it, before build.
    assertThrows(IllegalArgumentException.class,
        () -> factory.newId().withTableName("Person").withKeyValue("name", 2));
    assertThrows(IllegalArgumentException.class, () -> factory.newId().withTableName("Company"));
  }

  @Test
  void picksMultiEdgesByAnEdgeProperty() throws Exception {
    EdgeProperty<Double> weight = graph.<Double>getEdgePropertyAsync("weight").get();
    // MAX on weight; the strategy records the property's id both as its edge strategy's property
    // and among the edge properties it carries.
    MutationStrategy strategy = graph.createPickingStrategyBuilder()
        .setPickByProperty(weight, PickingStrategyFunction.MAX).build();
    EdgeStrategy edgeStrategy = strategy.getEdgeStrategy();
    assertInstanceOf(PickByProperty.class, edgeStrategy);
    assertEquals(weight.getPropertyId(), ((PickByProperty) edgeStrategy).getEdgePropertyId());
    assertTrue(strategy.getEdgePropIds().contains(weight.getPropertyId()));

    // Picking by label stores the IS_LABEL marker in place of a property index.
    PickByProperty byLabel = (PickByProperty) graph.createPickingStrategyBuilder()
        .setPickByLabel(PickingStrategyFunction.MIN).build().getEdgeStrategy();
    assertEquals(PickByProperty.IS_LABEL, byLabel.getEdgePropertyIndex());
  }

  @Test
  void expandsAGraphUpToTheEngine() {
    // The expansion reaches the engine and fails there; the cause's message names SOCIAL, showing
    // the source graph was passed through.
    ExecutionException e = assertThrows(ExecutionException.class, () -> graph.expandGraph().withPgql()
        .fromPgPgql("HR", "SOCIAL").queryPgql("SELECT v FROM MATCH (v)").expandNewSnapshot());
    assertTrue(e.getCause().getMessage().contains("SOCIAL"), e.getCause().getMessage());
  }

  @Test
  void readsASubgraphUpToTheEngine() {
    // The one placeholder is bound at position 1 as a long 7 before load.
    ExecutionException e = assertThrows(ExecutionException.class, () -> session.readSubgraph()
        .fromPgSql("HR", "SOCIAL").preparedPgqlQuery("SELECT v FROM MATCH (v) WHERE v.id = ?")
        .withArg(1, QueryArgumentType.LONG, 7L).load());
    assertTrue(e.getCause().getMessage().contains("SOCIAL"), e.getCause().getMessage());
  }

  @Test
  void readsADatabaseGraphByNameUpToTheEngine() {
    // Reading by name fails with a RuntimeException whose message holds the graph and schema names
    // as given.
    RuntimeException e = assertThrows(RuntimeException.class, () -> session.readGraphByName("HR", "SOCIAL",
        GraphSource.PG_SQL, ReadGraphOption.optimizeFor(GraphOptimizedFor.READ)));
    assertTrue(e.getMessage().contains("sourceGraphName='SOCIAL', schemaName='HR'"), e.getMessage());
    // Two onMissingVertex options in one call are rejected with IllegalArgumentException.
    assertThrows(IllegalArgumentException.class, () -> session.readGraphByName("SOCIAL", GraphSource.PG_PGQL,
        ReadGraphOption.onMissingVertex(OnMissingVertex.ERROR), ReadGraphOption.onMissingVertex(OnMissingVertex.IGNORE_EDGE)));
  }

  @Test
  void aSubgraphConfigMustMapKeysAndBeForTheGraphRead() {
    // A provider without key mapping is rejected as soon as the config is passed to withConfig.
    PartitionedGraphConfig unmapped = GraphConfigBuilder.forPartitioned().setName("social").addVertexProvider(
        new RdbmsEntityProviderConfigBuilder().setName("PERSONS").setKeyColumn("ID").createKeyMapping(false)).build();
    assertThrows(IllegalArgumentException.class, () -> session.readSubgraph().fromPgSql("HR", "SOCIAL").withConfig(unmapped));

    PartitionedGraphConfig social = GraphConfigBuilder.forPartitioned().setName("social").setSourceType(SourceType.PG_SQL)
        .setSourceName("SOCIAL").setSchema("HR").addVertexProvider(new RdbmsEntityProviderConfigBuilder().setName("PERSONS")
            .setDatabaseTableName("PERSONS").setKeyColumn("ID").setKeyType(IdType.INTEGER)).build();
    // The config names source SOCIAL in schema HR, so reading from OTHER fails with
    // DB_GRAPH_SOURCE_MISMATCH; with the matching source the engine refuses the config itself and
    // names it in the message.
    ExecutionException other = assertThrows(ExecutionException.class, () -> session.readSubgraph().fromPgSql("HR", "OTHER")
        .withConfig(social).queryPgql("SELECT v FROM MATCH (v)").load());
    assertTrue(other.getCause().getMessage().startsWith("DB_GRAPH_SOURCE_MISMATCH"), other.getCause().getMessage());
    ExecutionException refused = assertThrows(ExecutionException.class, () -> session.readSubgraph().fromPgSql("HR", "SOCIAL")
        .withConfig(social).queryPgql("SELECT v FROM MATCH (v)").load());
    assertTrue(refused.getCause().getMessage().contains("PartitionedGraphConfig social"), refused.getCause().getMessage());
  }
}
