package oracle.pgx.api.internal;

/**
 * The graph elements on which the redaction rules of a query trigger. The default redaction manager answers an
 * empty one.
 */
public class RedactionRulesTriggers {
}
