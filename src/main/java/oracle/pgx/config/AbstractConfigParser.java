/*
 * Base for config parsers holding the fields to parse and a strict flag: in strict mode errors
 * throw IllegalArgumentException built from an ErrorMessages key, in lenient mode they are only
 * logged.
 */
package oracle.pgx.config;

import oracle.pgx.common.util.ErrorMessages;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractConfigParser<F extends ConfigField> {
    private static final Logger LOG = LoggerFactory.getLogger(AbstractConfigParser.class);

    protected final F[] fields;
    protected final boolean strict;

    protected AbstractConfigParser(F[] fields, boolean strict) {
        this.fields = fields;
        this.strict = strict;
    }

    /**
     * In lenient mode this returns normally, so callers must be able to continue after reporting.
     */
    protected void error(String key, Object... params) {
        if (strict) {
            throw criticalError(key, params);
        } else {
            LOG.error(ErrorMessages.getMessage(key, params));
        }
    }

    protected void error(String key, Throwable cause, Object... params) {
        if (strict) {
            throw criticalError(key, cause, params);
        } else {
            LOG.error(ErrorMessages.getMessage(key, params), cause);
        }
    }

    /**
     * Returns rather than throws, so callers can write throw criticalError(...) and the branch
     * visibly ends.
     */
    protected RuntimeException criticalError(String key, Object... params) {
        return new IllegalArgumentException(ErrorMessages.getMessage(key, params));
    }

    protected RuntimeException criticalError(String key, Throwable cause, Object... params) {
        return new IllegalArgumentException(ErrorMessages.getMessage(key, params), cause);
    }
}
