/*
 * Checks PgxConfig parsed from a pgx.json resource, from an empty JSON object and from Properties,
 * and built through its builder. It also covers its sections: authorization, memory limits,
 * scheduler tasks, graph builder, redaction rules and UDFs. parseResource reads the resource anew
 * on each call, so tests that use it get no shared config object. Round trips parse toString
 * output back into an equal config.
 */
package oracle.pgx.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import oracle.pgx.common.auth.PgxGeneralPermission;
import oracle.pgx.common.auth.PgxResourcePermission;
import oracle.pgx.common.types.PropertyType;

import org.junit.jupiter.api.Test;

/**
 * The engine config and its sections: parsing with defaults, the builder, permissions and limits.
 */
class EngineConfigTest {

  private static PgxConfig parseResource() throws Exception {
    // getResourceAsStream finds "pgx.json" in this class's package, and try-with-resources closes
    // the stream once parse returns.
    try (InputStream is = EngineConfigTest.class.getResourceAsStream("pgx.json")) {
      return PgxConfig.parse(is, true, null);
    }
  }

  @Test
  void parsesSectionsAndKeepsDefaults() throws Exception {
    PgxConfig config = parseResource();
    assertEquals(8, config.getMaxActiveSessions());
    // NUM_SPIN_LOCKS has no typed getter here and is read from the raw value map instead.
    assertEquals(1024, config.getValues().get(PgxConfig.Field.NUM_SPIN_LOCKS));
    assertEquals(SchedulerStrategy.BASIC_SCHEDULER, config.getScheduler());
    assertEquals("oracle.pgx.BasicRealm", config.getPgxRealm().getImplementation());
    assertEquals("oracle.pgx.Audit", config.getPgxAudit().getImplementation());
    assertEquals(600, config.getStrictTransportSecurityConfig().getMaxAgeSeconds());
    assertEquals(List.of("https"), config.getAllowedRemoteLoadingLocations());
    assertEquals("/data", config.getFileLocations().get(0).getLocation());

    // toString(false) gives JSON that parses back to an equal config.
    assertEquals(config, PgxConfig.parse(ConfigParserTestSupport.raw(config.toString(false)), true, null));
  }

  @Test
  void parsesFromPropertiesWithTheDefaultsJsonGets() throws Exception {
    // An empty Properties set and an empty JSON object must give equal configs, so both paths fill
    // in the same defaults.
    assertEquals(PgxConfig.parse(ConfigParserTestSupport.raw("{}"), true, null),
        PgxConfig.parse(new Properties(), true));
    Properties props = new Properties();
    // A dotted key reaches into nested sections, from enterprise_scheduler_config through
    // fast_analysis_task_config down to priority, and "low" maps to TaskPriority.LOW.
    props.setProperty("enterprise_scheduler_config.fast_analysis_task_config.priority", "low");
    AnalysisTaskConfig fast = PgxConfig.parse(props, true).getEnterpriseSchedulerConfig().getFastAnalysisTaskConfig();
    assertEquals(TaskPriority.LOW, fast.getPriority());
    // The weight was never set in the properties, so 1 is the value the parser fills in.
    assertEquals(1, fast.getWeight());
  }

  @Test
  void turnsAuthorizationIntoPermissionsAndLimits() throws Exception {
    PgxConfig config = parseResource();
    AuthorizationEntityConfig analyst = config.getAuthorization().get(0);
    // getAllPermissions splits an entity's permissions into a list of general ones and maps keyed
    // by graph and by storage location.
    AbstractAuthorizationEntityConfig.Permissions permissions = analyst.getAllPermissions();
    assertEquals(List.of(PgxGeneralPermission.SESSION_CREATE), permissions.getGeneralPermissions());
    assertEquals(Map.of("hr", PgxResourcePermission.READ), permissions.getGraphPermissions());
    assertEquals(Map.of("data", PgxResourcePermission.WRITE), permissions.getStoragePermissions());
    assertEquals(List.of(PgxGeneralPermission.SERVER_MANAGE), config.getAuthorization().get(1).getGeneralPermissions());

    // The analyst limit comes to 512 << 20 bytes, 512 MiB, with 0 passed to toBytes.
    assertEquals(512L << 20, config.getRoleMaxMemoryLimits().get("analyst").toBytes(0));
    // For bob, toBytes returns exactly the 500 it is given.
    assertEquals(500, config.getUserMaxMemoryLimits().get("bob").toBytes(500));
    DataMemoryLimitsConfig limits = config.getDataMemoryLimits();
    assertEquals(2L << 30, limits.getMaxDataMemoryLimit(DataMemoryLimitType.MAX_TOTAL_DATA_MEMORY).toBytes(0));
    // The total limit is 2L << 30 bytes, 2 GiB, given 0, while the per-user limit gives 50 for
    // 100, half of the value passed.
    assertEquals(50, limits.getMaxDataMemoryLimit(DataMemoryLimitType.MAX_PER_USER_DATA_MEMORY).toBytes(100));
  }

  @Test
  void rejectsInvalidSections() {
    // Each of these is rejected: an authorization entry naming both pgx_user and pgx_role, the "*"
    // wildcard listed with another location, and a memory size given as "lots".
    assertThrows(IllegalArgumentException.class, () -> PgxConfig.parse(ConfigParserTestSupport.raw(
        "{\"authorization\": [{\"pgx_user\": \"a\", \"pgx_role\": \"b\", \"pgx_permissions\": []}]}"), true, null));
    assertThrows(IllegalArgumentException.class, () -> PgxConfig.parse(ConfigParserTestSupport.raw(
        "{\"allowed_remote_loading_locations\": [\"*\", \"http\"]}"), true, null));
    assertThrows(IllegalArgumentException.class, () -> PgxConfig.parse(ConfigParserTestSupport.raw(
        "{\"data_memory_limits\": {\"max_total_data_memory_size\": \"lots\"}}"), true, null));
  }

  @Test
  void buildsEngineConfigAndSections() throws Exception {
    // buildPgxConfig takes a lambda over the builder, and nested sections such as audit and HSTS
    // are set through lambdas of their own.
    PgxConfig config = PgxConfigBuilder.buildPgxConfig(builder -> builder.setMaxActiveSessions(3)
        .setPgxAudit(audit -> audit.setImplementation("x.Audit"))
        .setStrictTransportSecurityConfig(hsts -> hsts.setMaxAgeSeconds(60)));
    assertEquals(3, config.getMaxActiveSessions());
    assertEquals("x.Audit", config.getPgxAudit().getImplementation());
    assertEquals(60, config.getStrictTransportSecurityConfig().getMaxAgeSeconds());

    AnalysisTaskConfig task = AnalysisTaskConfigBuilder.buildAnalysisTaskConfig(b -> b.setPriority(TaskPriority.HIGH)
        .setWeight(2).setMaxThreads(4));
    assertEquals(TaskPriority.HIGH, task.getPriority());

    // retain_vertex_id false, with the auto_generated id strategy, parses into a config that
    // reports not keeping vertex ids.
    GraphBuilderConfig graphBuilder = GraphBuilderConfig.parse(ConfigParserTestSupport.raw(
        "{\"retain_vertex_id\": false, \"vertex_id_generation_strategy\": \"auto_generated\"}"), true, null);
    assertFalse(graphBuilder.isRetainVertexId());
  }

  @Test
  void parsesRedactionRulesAndUdfs() throws Exception {
    PgxRedactionRuleConfig rule = PgxRedactionRuleConfigBuilder.buildPgxRedactionRuleConfig(b -> b.setRuleName("r")
        .setRedactVertex("vertex.secret = true"));
    assertEquals("r", rule.getRuleName());

    // Each UDF entry gives a namespace, name, language, implementation class, return type and
    // typed arguments; "integer" maps to PropertyType.INTEGER.
    UdfConfig udfs = UdfConfig.parse(ConfigParserTestSupport.raw("{\"user_defined_functions\": [{"
        + "\"namespace\": \"my\", \"function_name\": \"twice\", \"language\": \"java\","
        + " \"implementation_reference\": \"my.Udfs\", \"return_type\": \"integer\","
        + " \"arguments\": [{\"name\": \"x\", \"type\": \"integer\"}]}]}"), true, null);
    UdfFunctionConfig udf = udfs.getUserDefinedFunctions().get(0);
    assertEquals(PropertyType.INTEGER, udf.getReturnType());
    assertEquals("x", udf.getArguments().get(0).getName());

    // This entry, which has no namespace and returns "vertex", is rejected.
    assertThrows(IllegalArgumentException.class, () -> UdfConfig.parse(ConfigParserTestSupport.raw(
        "{\"user_defined_functions\": [{\"function_name\": \"f\", \"language\": \"java\","
            + " \"implementation_reference\": \"my.Udfs\", \"return_type\": \"vertex\"}]}"), true, null));
    // The function name must appear in toString output.
    assertTrue(udfs.toString().contains("twice"));
  }
}
