package oracle.pgx.api.redaction;

import java.util.List;
import java.util.Set;

import oracle.pgx.common.auth.PgxUser;
import oracle.pgx.common.types.AuthorizationType;
import oracle.pgx.common.types.EntityType;
import oracle.pgx.config.GraphConfig;
import oracle.pgx.config.PgxRedactionRuleConfig;

/**
 * Holds the redaction rules of a graph and answers which of them apply to a user.
 */
public interface RedactionRuleHandler {

  /** @return a new, empty handler of the same kind */
  RedactionRuleHandler getNewInstance();

  /** Adds a rule for the given users or roles. */
  void addRedactionRule(GraphRedactionCacheClearer cacheClearer, PgxRedactionRuleConfig ruleConfig,
      AuthorizationType type, List<String> vertexProperties, List<String> edgeProperties, String... names);

  /** Adds the rules of the graph config. */
  void addRedactionRulesFromConfig(GraphConfig graphconfig, List<String> vertexProperties,
      List<String> edgeProperties);

  /** Adds the rules of the graph config, clearing cached redacted data. */
  void addRedactionRulesFromConfig(GraphRedactionCacheClearer cacheClearer, GraphConfig graphconfig,
      List<String> vertexProperties, List<String> edgeProperties);

  /** Removes a rule for the given users or roles. */
  void removeRedactionRule(GraphRedactionCacheClearer cacheClearer, PgxRedactionRuleConfig ruleConfig,
      AuthorizationType type, String... names);

  /** @return the rules of the given user or role */
  List<PgxRedactionRuleConfig> getRedactionRules(AuthorizationType type, String name);

  /** @return the rules that apply to the user */
  Set<PgxRedactionRuleConfig> getRedactionRules(PgxUser user);

  /** @return whether any rule applies to the user */
  boolean hasRedactionRules(PgxUser user);

  /** @return whether any rule on vertices or edges applies to the user */
  boolean hasEntityRedactionRules(EntityType entityType, PgxUser user);

  /** @return whether any rule on the property applies to the user */
  boolean hasRedactionRulesForProperty(EntityType entityType, String propName, PgxUser user);

  /** Takes over the rules of the other handler. */
  void copyRedactionRules(RedactionRuleHandler previousRedactionRules);

  /** Removes all rules. */
  void clear();
}
