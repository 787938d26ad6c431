/*
 * Handles rule management when redaction is off. Adding or removing a rule throws
 * UnsupportedOperationException with the REDACTION_DISABLED message. Every lookup reports no
 * rules, and copying or clearing does nothing. Both addRedactionRulesFromConfig overloads pass
 * only when the config defines no rules, which checkRedactionFreeConfig checks.
 */
package oracle.pgx.api.redaction;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import oracle.pgx.common.auth.PgxUser;
import oracle.pgx.common.types.AuthorizationType;
import oracle.pgx.common.types.EntityType;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.common.util.Versions;
import oracle.pgx.config.AbstractPartitionedGraphConfig;
import oracle.pgx.config.GraphConfig;
import oracle.pgx.config.PgxRedactionRuleConfig;

/**
 * Default implementation of a redaction rule handler with redaction disabled. Should not be instantiated but retrieved via
 * {@link RedactionRuleHandler}.getNewInstance.
 */
public class DefaultRedactionRuleHandler implements RedactionRuleHandler {

    /**
     * default constructor.
     */
    public DefaultRedactionRuleHandler() {
    }

    @Override
    public RedactionRuleHandler getNewInstance() {
        // Returns a new instance each time; instances hold no state, so any one can stand in for
        // another.
        return new DefaultRedactionRuleHandler();
    }

    @Override
    public void addRedactionRule(GraphRedactionCacheClearer cacheClearer, PgxRedactionRuleConfig ruleConfig, AuthorizationType type, List<String> vertexProperties, List<String> edgeProperties, String... names) {
        throw new UnsupportedOperationException(ErrorMessages.getMessage("REDACTION_DISABLED"));
    }

    @Override
    public void addRedactionRulesFromConfig(GraphConfig graphconfig, List<String> vertexProperties, List<String> edgeProperties) {
        // The property lists are ignored; only the config is checked, and it throws if it defines
        // rules.
        checkRedactionFreeConfig(graphconfig);
    }

    @Override
    public void addRedactionRulesFromConfig(GraphRedactionCacheClearer cacheClearer, GraphConfig graphconfig, List<String> vertexProperties, List<String> edgeProperties) {
        checkRedactionFreeConfig(graphconfig);
    }

    private void checkRedactionFreeConfig(GraphConfig graphconfig) {
        // Only AbstractPartitionedGraphConfig is inspected. Any other config type returns here
        // without a check, and so does null, because instanceof is false for null.
        if (!(graphconfig instanceof AbstractPartitionedGraphConfig)) {
            return;
        }
        AbstractPartitionedGraphConfig config = (AbstractPartitionedGraphConfig) graphconfig;
        // Either list on its own is enough to reject, so a config with no rules but one rule
        // mapping still throws.
        if (!config.getRedactionRules().isEmpty() || !config.getRulesMapping().isEmpty()) {
            throw new UnsupportedOperationException(ErrorMessages.getMessage("REDACTION_DISABLED"));
        }
    }

    @Override
    public void removeRedactionRule(GraphRedactionCacheClearer cacheClearer, PgxRedactionRuleConfig ruleConfig, AuthorizationType type, String... names) {
        throw new UnsupportedOperationException(ErrorMessages.getMessage("REDACTION_DISABLED"));
    }

    @Override
    public List<PgxRedactionRuleConfig> getRedactionRules(AuthorizationType type, String name) {
        // The type and name are ignored; no rule is ever stored.
        return Collections.emptyList();
    }

    @Override
    public Set<PgxRedactionRuleConfig> getRedactionRules(PgxUser user) {
        return Collections.emptySet();
    }

    @Override
    public boolean hasRedactionRules(PgxUser user) {
        // Always false, in line with the empty rule sets returned above.
        return false;
    }

    @Override
    public boolean hasEntityRedactionRules(EntityType entityType, PgxUser user) {
        return false;
    }

    @Override
    public boolean hasRedactionRulesForProperty(EntityType entityType, String propName, PgxUser user) {
        return false;
    }

    @Override
    public void copyRedactionRules(RedactionRuleHandler previousRedactionRules) {
    }

    @Override
    public void clear() {
    }

    public String getVersion() {
        return Versions.getVersionOf(getClass());
    }
}
