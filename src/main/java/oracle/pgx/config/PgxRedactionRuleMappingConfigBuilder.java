package oracle.pgx.config;

import java.io.IOError;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import oracle.pgx.common.util.ConfigJsonUtil;
import oracle.pgx.config.PgxRedactionRuleMappingConfig.Field;

/**
 * Same pattern as the rule builder: raw values are collected, then build() serializes them to JSON
 * and re-parses them strictly.
 */
public final class PgxRedactionRuleMappingConfigBuilder {
    private final Map<Field, Object> values = new HashMap<>();

    public static PgxRedactionRuleMappingConfig buildPgxRedactionRuleMappingConfig(Consumer<PgxRedactionRuleMappingConfigBuilder> builderSetup) {
        PgxRedactionRuleMappingConfigBuilder builder = new PgxRedactionRuleMappingConfigBuilder();
        builderSetup.accept(builder);
        return builder.build();
    }

    public PgxRedactionRuleMappingConfigBuilder() { }

    /**
     * Copies the entries. Array values remain shared with the caller's map.
     */
    public PgxRedactionRuleMappingConfigBuilder(Map<Field, Object> values) {
        putAll(values);
    }

    /**
     * Takes only explicitly set values, so defaults are re-derived on build.
     */
    public PgxRedactionRuleMappingConfigBuilder(PgxRedactionRuleMappingConfig config) {
        putAll(config);
    }

    public PgxRedactionRuleMappingConfigBuilder(PgxRedactionRuleMappingConfigBuilder builder) {
        putAll(builder.values);
    }

    public PgxRedactionRuleMappingConfigBuilder putAll(Map<Field, Object> values) {
        this.values.putAll(values);
        return this;
    }

    public PgxRedactionRuleMappingConfigBuilder putAll(PgxRedactionRuleMappingConfig config) {
        putAll(config.getValuesWithoutDefaults());
        return this;
    }

    public PgxRedactionRuleMappingConfigBuilder clear() {
        values.clear();
        return this;
    }

    public PgxRedactionRuleMappingConfig build(String parentPath) {
        try {
            // Strict parse, so unknown keys fail. The IOException is wrapped in IOError, which
            // escapes catch blocks for Exception.
            return PgxRedactionRuleMappingConfig.parse(toInputStream(), true, parentPath);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    public PgxRedactionRuleMappingConfig build() {
        return build(null);
    }

    public InputStream toInputStream() {
        try {
            return ConfigJsonUtil.toJsonInputStream(values);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    /**
     * Read-only live view of the builder's map, not a snapshot.
     */
    public Map<Field, Object> getValues() {
        return Collections.unmodifiableMap(values);
    }

    @Override
    public String toString() {
        return "PgxRedactionRuleMappingConfigBuilder" + values;
    }

    /**
     * Sets the name to give to the redaction rule.
     * <p>
     * The rule name is used to refer to the rule in the JSON config file.
     *
     * @param ruleName  the name to give to the redaction rule.
     *                  Please read the notes on valid identifiers in graph names in {@link GraphConfig}.
     * @return the same builder instance
     */
    public PgxRedactionRuleMappingConfigBuilder setRuleName(String ruleName) {
        values.put(Field.RULE_NAME, ruleName);
        return this;
    }

    /**
     * Sets the user names applied to the redaction rule.
     *
     * <p>Please read the notes on valid identifiers in portions of graphs in
     * {@link BasicFilteredSubGraphConfig}.
     *
     * @param users  the user names applied to the redaction rule.
     * @return the same builder instance
     */
    public PgxRedactionRuleMappingConfigBuilder setUsers(String... users) {
        // The varargs array is stored as-is and turned into JSON only at build(), so changes to
        // the caller's array before then are picked up.
        values.put(Field.USERS, users);
        return this;
    }

    /**
     * Sets the user names which the redaction rule should exclude to apply.
     *
     * <p>Please read the notes on valid identifiers in portions of graphs in
     * {@link BasicFilteredSubGraphConfig}.
     *
     * @param usersExcluded  the user names which the redaction rule should exclude to apply.
     * @return the same builder instance
     */
    public PgxRedactionRuleMappingConfigBuilder setUsersExcluded(String... usersExcluded) {
        values.put(Field.USERS_EXCLUDED, usersExcluded);
        return this;
    }

    /**
     * Sets the roles to which the redaction rule applies.
     *
     * @param roles  the roles to which the redaction rule applies.
     * @return the same builder instance
     */
    public PgxRedactionRuleMappingConfigBuilder setRoles(String... roles) {
        values.put(Field.ROLES, roles);
        return this;
    }

    /**
     * Sets the roles to which the redaction rule should exclude to apply.
     *
     * @param rolesExcluded  the roles to which the redaction rule should exclude to apply.
     * @return the same builder instance
     */
    public PgxRedactionRuleMappingConfigBuilder setRolesExcluded(String... rolesExcluded) {
        values.put(Field.ROLES_EXCLUDED, rolesExcluded);
        return this;
    }
}
