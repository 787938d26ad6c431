package oracle.pgx.config;

import java.io.IOError;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import oracle.pgx.common.util.ConfigJsonUtil;

/**
 * Collects raw field values and turns them into an AuditConfig by writing them as JSON and parsing
 * that JSON back.
 */
public final class AuditConfigBuilder {
    private final Map<AuditConfig.Field, Object> values;

    public AuditConfigBuilder() {
        values = new HashMap<>();
    }

    public AuditConfig build() {
        try {
            return AuditConfig.parse(ConfigJsonUtil.toJsonInputStream(values), true, null);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    public AuditConfigBuilder setImplementation(String implementation) {
        values.put(AuditConfig.Field.IMPLEMENTATION, implementation);
        return this;
    }

    public AuditConfigBuilder setOptions(Object options) {
        values.put(AuditConfig.Field.OPTIONS, options);
        return this;
    }
}
